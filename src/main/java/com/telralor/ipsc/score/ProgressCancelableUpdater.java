/*
 * UI-thread runnable that applies the requested cancelable setting to the tracker's dialog.
 */
package com.telralor.ipsc.score;

class ProgressCancelableUpdater implements Runnable {
	private final boolean cancelable;
	final ProgressTracker owner;
	
	ProgressCancelableUpdater(ProgressTracker owner, boolean b) {
		this.owner = owner;
		this.cancelable = b;
	}
	
	public void run() {
		owner.dialog.setCancelable(cancelable);
	}
}
