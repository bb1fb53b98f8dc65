package com.telralor.ipsc.score;

/**
 * Closes the activity's cursors through closeCursors.
 */
class RefreshRunnable
	implements Runnable
{

	RefreshRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.closeCursors();
	}

	final EditMatchesActivity owner;
}
