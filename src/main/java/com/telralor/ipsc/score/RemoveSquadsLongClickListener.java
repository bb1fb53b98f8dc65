/*
 * Starts squad removal when the Remove button of the remove-squads dialog is long-pressed. It
 * counts the checked rows to size a progress tracker, then hands the list, the squads cursor and a
 * dismiss runnable to RemoveSquadsTask on a new thread. The Handler is created here on the calling
 * thread so the task can post results back to it.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

class RemoveSquadsLongClickListener implements View.OnLongClickListener {
    final SquadDialogs owner;
    private final Cursor squads;
    private final AlertDialog removeDialog;
    private final ListView lv;

    RemoveSquadsLongClickListener(final SquadDialogs squadDialogs, final ListView listView, final AlertDialog alertDialog, Cursor cursor) {
        owner = squadDialogs;
        lv = listView;
        removeDialog = alertDialog;
        squads = cursor;
    }

    @Override
    public boolean onLongClick(View view) {
        int checked = 0;
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.isItemChecked(i)) {
                checked++;
            }
        }
        if (checked > 0) {
            Handler h = new Handler();
            ProgressTracker ph = new ProgressTracker(owner.context, R.string.removing_squads_, checked);
            Runnable r = new DismissRemoveSquadsRunnable(this, removeDialog);
            new Thread(new RemoveSquadsTask(this, ph, lv, squads, h, r)).start();
        }
        // The long press is consumed even when nothing is checked.
        return true;
    }
}
