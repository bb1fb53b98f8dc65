/*
 * Wraps the activity's closeCursors call in a Runnable, so it can be passed anywhere a Runnable is
 * expected.
 */
package com.telralor.ipsc.score;

/**
 * Closes the activity's cursors through closeCursors.
 */
class CloseCursorsRunnable
	implements Runnable
{

	CloseCursorsRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.closeCursors();
	}

	final EditMatchesActivity owner;
}
