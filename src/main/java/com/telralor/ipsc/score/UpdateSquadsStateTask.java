package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;

/**
 * Sets every squad in the cursor to iState on a worker thread. Rows already in that state are
 * skipped.
 */
class UpdateSquadsStateTask implements Runnable {
    final SquadDialogs owner;
    private final Handler iHandler;
    private final int iState;
    private final Cursor iSquads;
    private final ProgressTracker iProgressHelper;

    UpdateSquadsStateTask(final SquadDialogs squadDialogs, ProgressTracker progressHelper, Cursor cursor, final int state, final Handler handler) {
        owner = squadDialogs;
        iProgressHelper = progressHelper;
        iSquads = cursor;
        iState = state;
        iHandler = handler;
    }

    @Override
    public void run() {
        iProgressHelper.show();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException interruptedexception) {
        }
        // The current row is read before the first move, so the caller must pass a cursor already
        // positioned on its first row.
        do {
            if (iSquads.getInt(iSquads.getColumnIndex("STATE")) != iState) {
                ScoreDatabase.updateSquadState(ScoreDatabase.currentMatch.matchId, iSquads.getInt(iSquads.getColumnIndex("SQUAD_ID")), iState);
                // Progress is set to the row position, so skipped rows are counted when the next
                // changed row is reached.
                iProgressHelper.setProgress(iSquads.getPosition());
            }
        }
        while (iSquads.moveToNext() && !iProgressHelper.cancelled);
        // After the loop the cursor is past the last row, or on the row reached at cancel. This
        // moves the bar to that point.
        iProgressHelper.setProgress(iSquads.getPosition());
        iProgressHelper.dismiss();
        // The refresh is posted even when nothing changed or the run was cancelled.
        iHandler.post(owner.refreshAction);
        ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
    }
}
