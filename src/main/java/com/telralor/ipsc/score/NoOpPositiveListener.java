/*
 * Does nothing when called; it fills the remove-squads dialog's Remove slot, whose click and
 * long-click handling SquadDialogs then replaces.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class NoOpPositiveListener implements DialogInterface.OnClickListener {
    final SquadDialogs owner;

    NoOpPositiveListener(final SquadDialogs squadDialogs) {
        owner = squadDialogs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
