/*
 * Pushes the tracker's counter to its dialog, reading the value when it runs.
 */
package com.telralor.ipsc.score;

class ProgressIncrementUpdater implements Runnable {
	final ProgressTracker owner;
	
	ProgressIncrementUpdater(ProgressTracker owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.dialog.setProgress(owner.progressValue);
	}
}
