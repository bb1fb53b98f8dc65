/*
 * Runs the blocking shooter update on the runner's new thread and posts its result text through
 * the handler as a ShooterSaveResultRunnable, which touches the dialog and so needs the dialog's
 * own thread.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class ShooterSaveWorker implements Runnable {
	final ShooterSaveRunner parent;
	private final ShooterData shooterEdit;
	private final StringBuilder message;
	private final ProgressTracker progress;
	private final Handler handler;

	ShooterSaveWorker(ShooterSaveRunner p, ShooterData shooterEdit,
			StringBuilder message, ProgressTracker progress, Handler handler) {
		parent = p;
		this.shooterEdit = shooterEdit;
		this.message = message;
		this.progress = progress;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The builder's length at the moment the worker runs decides this: non-empty passes the
		// tracker, empty passes null.
		String result = ScoreDatabase
				.updateShooter(parent.parent.dialog.shooter, shooterEdit,
						message.length() > 0 ? progress : null);
		handler.post(new ShooterSaveResultRunnable(this, result));
	}
}
