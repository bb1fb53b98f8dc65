/*
 * Moves a shooter save off the calling thread: run() only starts a new thread running
 * ShooterSaveWorker with the same edit data, message builder, tracker and handler, and returns at
 * once without waiting for the result.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class ShooterSaveRunner implements Runnable {
	final ShooterSaveListener parent;
	private final ShooterData shooterEdit;
	private final StringBuilder message;
	private final ProgressTracker progress;
	private final Handler handler;

	ShooterSaveRunner(ShooterSaveListener p, ShooterData shooterEdit,
			StringBuilder message, ProgressTracker progress, Handler handler) {
		parent = p;
		this.shooterEdit = shooterEdit;
		this.message = message;
		this.progress = progress;
		this.handler = handler;
	}

	@Override
	public void run() {
		Thread updater = new Thread(new ShooterSaveWorker(this,
				shooterEdit, message, progress, handler));
		updater.start();
	}
}
