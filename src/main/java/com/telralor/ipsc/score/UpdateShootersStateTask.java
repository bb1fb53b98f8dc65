/*
 * Writes each changed state through ScoreDatabase.updateShooterState under
 * ScoreDatabase.currentMatch, not a match taken from the cursor, while driving the
 * ProgressTracker. onDone goes back through the handler, and the shooters change time is stamped
 * afterwards.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;

/**
 * Sets every shooter in the cursor to state on a worker thread, skipping rows already in that
 * state. The cursor must sit on its first row. onDone is posted even when nothing changed or the
 * run was cancelled.
 */
class UpdateShootersStateTask implements Runnable {
	final ShooterDialogs owner;
	private final ProgressTracker progress;
	private final Cursor shooters;
	private final int state;
	private final Handler handler;

	UpdateShootersStateTask(ShooterDialogs owner, ProgressTracker progress, Cursor shooters, int state, Handler handler) {
		this.owner = owner;
		this.progress = progress;
		this.shooters = shooters;
		this.state = state;
		this.handler = handler;
	}

	@Override
	public void run() {
		progress.show();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException interruptedexception) {
		}
		// Cancellation is checked only after moving on, so the current row always finishes.
		// Example: with five rows, a cancel while row 2 runs stops with the position at 3, which
		// becomes the final progress.
		do {
			// Unchanged rows set no progress, so the bar jumps to the zero-based position of the
			// next changed row.
			if (shooters.getInt(shooters.getColumnIndex("STATE")) != state) {
				ScoreDatabase.updateShooterState(ScoreDatabase.currentMatch.matchId,
						shooters.getInt(shooters.getColumnIndex("SHOOTER_ID")), state);
				progress.setProgress(shooters.getPosition());
			}
		} while (shooters.moveToNext() && !progress.cancelled);
		// Past the last row the position equals the row count, which fills the bar.
		progress.setProgress(shooters.getPosition());
		progress.dismiss();
		handler.post(owner.onDone);
		ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
	}
}
