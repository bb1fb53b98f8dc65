/*
 * Requeries the activity's shooters cursor and then its squad spinner cursor, so both views pick
 * up changed data.
 */
package com.telralor.ipsc.score;

class RequeryBothRunnable
	implements Runnable
{

	RequeryBothRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.shootersCursor.requery();
		owner.spinnerCursor.requery();
	}

	final EditMatchesActivity owner;
}
