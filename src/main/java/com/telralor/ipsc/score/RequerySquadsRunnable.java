/*
 * Refresh of squadsCursor alone. squadsCursor must already be set, as LoadSquadListRunnable does,
 * or requery throws.
 */
package com.telralor.ipsc.score;

/**
 * Requeries squadsCursor only, leaving the buttons and busy untouched.
 */
class RequerySquadsRunnable
	implements Runnable
{

	RequerySquadsRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.squadsCursor.requery();
	}

	final EditMatchesActivity owner;
}
