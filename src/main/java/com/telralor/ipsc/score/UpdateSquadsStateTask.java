/*
 * Runs the bulk squad state change started by SquadDialogs.updateSquadsState. After a short delay
 * it walks the cursor from its current row, writes the new state for each squad through
 * ScoreDatabase.updateSquadState, and moves the progress bar by row position. When the walk ends
 * or is cancelled, it closes the tracker, posts the owner's refresh action to the handler and
 * records the change time.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;

/**
 * Sets every squad in the cursor to state on a worker thread. Rows already in that state are
 * skipped.
 */
class UpdateSquadsStateTask implements Runnable {
    final SquadDialogs owner;
    private final Handler handler;
    private final int state;
    private final Cursor squads;
    private final ProgressTracker progress;

    UpdateSquadsStateTask(final SquadDialogs squadDialogs, ProgressTracker progressHelper, Cursor cursor, final int state, final Handler handler) {
        owner = squadDialogs;
        progress = progressHelper;
        squads = cursor;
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
        // The do-while reads the current row before advancing, so the cursor must already be on a
        // valid row.
        do {
            if (squads.getInt(squads.getColumnIndex("STATE")) != state) {
                ScoreDatabase.updateSquadState(ScoreDatabase.currentMatch.matchId, squads.getInt(squads.getColumnIndex("SQUAD_ID")), state);
                // Progress is the row position, not a count of changes: updating row 4 sets the
                // bar to 4.
                progress.setProgress(squads.getPosition());
            }
        }
        while (squads.moveToNext() && !progress.cancelled);
        // When the cursor runs out, its position is one past the last row (the row count), so the
        // bar ends full; after a cancel it shows the row reached.
        progress.setProgress(squads.getPosition());
        progress.dismiss();
        // Refresh is posted even when no row changed or the run was cancelled.
        handler.post(owner.refreshAction);
        ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
    }
}
