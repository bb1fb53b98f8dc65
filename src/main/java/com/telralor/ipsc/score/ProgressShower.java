/*
 * UI-thread runnable that shows the tracker's progress dialog.
 */
package com.telralor.ipsc.score;

class ProgressShower implements Runnable {
	final ProgressTracker owner;
	
	ProgressShower(ProgressTracker owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.dialog.show();
	}
}
