package com.telralor.ipsc.score;

/**
 * Requeries squadsCursor only, leaving the buttons and busy untouched.
 */
class RequeryScoresRunnable
	implements Runnable
{

	RequeryScoresRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.squadsCursor.requery();
	}

	final EditMatchesActivity owner;
}
