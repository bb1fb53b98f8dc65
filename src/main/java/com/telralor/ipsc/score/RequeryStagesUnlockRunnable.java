/*
 * Requeries the stages cursor and makes both toggle buttons clickable again. It then clears the
 * activity's busy flag, which ends the polling in WaitAndPostRunnable.
 */
package com.telralor.ipsc.score;

class RequeryStagesUnlockRunnable
	implements Runnable
{

	RequeryStagesUnlockRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.stagesCursor.requery();
		owner.toggleOnButton.setClickable(true);
		owner.toggleOffButton.setClickable(true);
		owner.busy = false;
	}

	final EditMatchesActivity owner;
}
