package com.telralor.ipsc.score;

class BusyWaitRunnable implements Runnable {
	final ResultsActivity owner;
	
	BusyWaitRunnable(ResultsActivity owner) {
		this.owner = owner;
	}
	
	/**
	 * Sleeps at least once, then polls every 50 ms until busy clears.
	 */
	public void run() {
		try {
			do {
				Thread.sleep(50);
			} while(owner.busy);
		} catch (InterruptedException e) {
			// no-op
		}
	}
}
