/*
 * Moves the checked shooters of the edit-squad list into another squad on a worker thread. Row i
 * of the list is matched to shooter id idList.get(i), so both must come from the same query in the
 * same order. Progress advances once per moved shooter, the loop stops once the tracker reports
 * cancellation, and UI work is posted back through the handler.
 */
package com.telralor.ipsc.score;

import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;

class MoveShootersTask implements Runnable {
    final SaveSquadClickListener owner;
    private final Runnable onDone;
    private final Handler handler;
    private final ListView listView;
    private final ArrayList<Integer> idList;
    private final ProgressTracker progress;
    private final int squadId;

    MoveShootersTask(final SaveSquadClickListener saveSquadClickListener, ProgressTracker progress, final ListView listView, final ArrayList<Integer> arrayList, int squadId,
            final Handler handler, final Runnable onDone) {
        owner = saveSquadClickListener;
        this.progress = progress;
        this.listView = listView;
        idList = arrayList;
        this.squadId = squadId;
        this.handler = handler;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        progress.show();
        try {
            // Waits before starting; an interrupt only ends the wait early and the work still
            // runs.
            Thread.sleep(1000);
        } catch (InterruptedException interruptedexception) {
        }
        boolean refresh = false;
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i) && !progress.cancelled) {
                ScoreDatabase.updateShooterSquad(ScoreDatabase.currentMatch.matchId, idList.get(i), squadId);
                progress.increment();
                refresh = true;
            } else if (progress.cancelled) {
                break;
            }
        }
        progress.dismiss();
        // When no shooter was moved, nothing is posted, so the dialog stays open and the list is
        // not refreshed.
        if (refresh) {
            handler.post(onDone);
            handler.post(owner.owner.refreshAction);
            ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
        }
    }
}
