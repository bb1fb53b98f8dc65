/*
 * Deletes each checked squad on a worker thread. List row i is matched to cursor row i, so the
 * dialog's items must have been built from this cursor in its order, and that row's SQUAD_ID is
 * passed to ScoreDatabase.deleteSquad. Progress advances once per deletion, cancellation stops the
 * loop, and when anything was removed the dismiss runnable and the owner's refresh action are
 * posted to the handler.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;
import android.widget.ListView;

class RemoveSquadsTask implements Runnable {
    final RemoveSquadsLongClickListener owner;
    private final Runnable onDone;
    private final ProgressTracker progress;
    private final Handler handler;
    private final Cursor cursor;
    private final ListView listView;

    RemoveSquadsTask(final RemoveSquadsLongClickListener removeSquadsLongClickListener, ProgressTracker progress, final ListView listView, Cursor cursor, final Handler handler, final Runnable onDone) {
        owner = removeSquadsLongClickListener;
        this.progress = progress;
        this.listView = listView;
        this.cursor = cursor;
        this.handler = handler;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        progress.show();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException interruptedexception) {
        }
        boolean refresh = false;
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i) && !progress.cancelled) {
                // Repositions the cursor shared with the dialog; it is left on the last row
                // deleted.
                cursor.moveToPosition(i);
                ScoreDatabase.deleteSquad(ScoreDatabase.currentMatch.matchId, cursor.getInt(cursor.getColumnIndex("SQUAD_ID")));
                progress.increment();
                refresh = true;
            } else if (progress.cancelled) {
                break;
            }
        }
        progress.dismiss();
        if (refresh) {
            handler.post(onDone);
            handler.post(owner.owner.refreshAction);
            ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
        }
    }
}
