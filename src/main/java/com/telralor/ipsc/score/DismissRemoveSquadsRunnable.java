/*
 * Holds the squad remove dialog captured at construction. When run, it dismisses exactly that
 * dialog, whatever dialogs the owner shows afterwards.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;

/**
 * Posted through the Handler after removal, so the remove dialog is closed on the UI thread.
 */
class DismissRemoveSquadsRunnable implements Runnable {
    final RemoveSquadsLongClickListener owner;
    private final AlertDialog removeDialog;

    DismissRemoveSquadsRunnable(final RemoveSquadsLongClickListener removeSquadsLongClickListener, final AlertDialog alertDialog) {
        owner = removeSquadsLongClickListener;
        removeDialog = alertDialog;
    }

    @Override
    public void run() {
        removeDialog.dismiss();
    }
}
