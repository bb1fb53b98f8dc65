package com.telralor.ipsc.score;

import android.os.Handler;

class BusyWaitRunnable implements Runnable {
	final ResultsActivity owner;
	private final Handler handler;
	private final Runnable task;
	
	BusyWaitRunnable(ResultsActivity owner, Handler handler, Runnable task) {
		this.owner = owner;
		this.handler = handler;
		this.task = task;
	}
	
	/**
	 * Sleeps at least once, then polls every 50 ms until busy clears, and posts the task.
	 */
	public void run() {
		try {
			do {
				Thread.sleep(50);
			} while(owner.busy);
			handler.post(task);
		} catch (InterruptedException e) {
			// no-op
		}
	}
}
