/*
 * Sets the dialog's progress to the value fixed when the update was posted.
 */
package com.telralor.ipsc.score;

class ProgressValueUpdater implements Runnable {
	private final int value;
	final ProgressTracker owner;
	
	ProgressValueUpdater(ProgressTracker owner, int value) {
		this.owner = owner;
		this.value = value;
	}
	
	public void run() {
		owner.dialog.setProgress(value);
	}
}
