/*
 * Shows progress, pauses one second, then walks the list from row 0. It deletes each checked
 * shooter and advances progress. Afterwards it closes progress; if anything was deleted, it posts
 * the dialog dismissal and ShooterDialogs.onDone and stamps shootersChangedTime.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;
import android.widget.ListView;

/**
 * Deletes each checked shooter, with its scores, on a worker thread. List row i is mapped to cursor
 * row i to get SHOOTER_ID. Cancelling stops before the next row; shooters already deleted stay
 * deleted.
 */
class RemoveShootersTask implements Runnable {
	final RemoveShootersLongClickListener owner;
	private final ProgressTracker progress;
	private final ListView list;
	private final Cursor shooters;
	private final Handler handler;
	private final Runnable dismiss;

	RemoveShootersTask(RemoveShootersLongClickListener owner, ProgressTracker progress, ListView list, Cursor shooters,
			Handler handler, Runnable dismiss) {
		this.owner = owner;
		this.progress = progress;
		this.list = list;
		this.shooters = shooters;
		this.handler = handler;
		this.dismiss = dismiss;
	}

	@Override
	public void run() {
		progress.show();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException interruptedexception) {
		}
		boolean removed = false;
		for (int i = 0; i < list.getCount() && !progress.cancelled; i++) {
			if (list.isItemChecked(i)) {
				shooters.moveToPosition(i);
				// The match id comes from ScoreDatabase.currentMatch as read at each delete; only
				// the shooter id comes from the cursor row.
				ScoreDatabase.deleteShooter(ScoreDatabase.currentMatch.matchId, shooters.getInt(shooters.getColumnIndex("SHOOTER_ID")));
				progress.increment();
				removed = true;
			}
		}
		progress.dismiss();
		// If nothing was deleted, nothing is posted and the dialog stays open.
		if (removed) {
			handler.post(dismiss);
			handler.post(owner.owner.onDone);
			// Set on the worker thread after both posts are queued, so the posted callbacks may
			// run before this timestamp changes.
			ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
		}
	}
}
