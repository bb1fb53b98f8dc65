/*
 * UI-thread runnable that dismisses the tracker's progress dialog.
 */
package com.telralor.ipsc.score;

class ProgressDismisser implements Runnable {
	final ProgressTracker owner;
	
	ProgressDismisser(ProgressTracker owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.dialog.dismiss();
	}
}
