/*
 * Requeries spinnerCursor, then shootersCursor. Both must already be assigned, or the call throws
 * NullPointerException.
 */
package com.telralor.ipsc.score;

class RequerySpinnerAndShootersTask implements Runnable {

	final EditMatchesActivity activity;
	
	RequerySpinnerAndShootersTask(EditMatchesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		// Re-runs both the spinner and shooters queries so each cursor reflects current data.
		activity.spinnerCursor.requery();
		activity.shootersCursor.requery();
	}
}
