/*
 * Squad-list counterpart of RequeryShootersUnlockRunnable. Busy is cleared last, after the requery
 * and after both toggle buttons are clickable again.
 */
package com.telralor.ipsc.score;

/**
 * Requeries squadsCursor, re-enables both toggle buttons and clears busy.
 */
class RequerySquadsUnlockRunnable
	implements Runnable
{

	RequerySquadsUnlockRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.squadsCursor.requery();
		owner.toggleOnButton.setClickable(true);
		owner.toggleOffButton.setClickable(true);
		owner.busy = false;
	}

	final EditMatchesActivity owner;
}
