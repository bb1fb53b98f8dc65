/*
 * Button handler on MatchesActivity. It builds a MosImportDialog whose completion task is a
 * MatchesDialogRequeryTask wrapping this listener. The activity's busy flag is read anew on every
 * click.
 */
package com.telralor.ipsc.score;

import android.view.View;

/**
 * Opens the import dialog and requeries the match list when it finishes.
 */
class MosImportClickListener implements View.OnClickListener {
    final MatchesActivity activity;

    MosImportClickListener(MatchesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.busy) {
            return;
        }
        // Taps are ignored while busy.
        new MosImportDialog(activity, new MatchesDialogRequeryTask(this)).showImportDialog();
    }
}
