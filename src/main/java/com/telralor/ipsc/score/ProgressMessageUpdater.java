/*
 * Sets the dialog message from a string resource id, resolving the text on the UI thread when it
 * runs.
 */
package com.telralor.ipsc.score;

class ProgressMessageUpdater implements Runnable {
	private final int message;
	final ProgressTracker owner;
	
	ProgressMessageUpdater(ProgressTracker owner, int message) {
		this.owner = owner;
		this.message = message;
	}
	
	public void run() {
		owner.dialog.setMessage(ScoreDatabase.resources.getString(message));
	}
}
