/*
 * Does nothing when called; it fills the remove-squads dialog's Check all slot, whose click
 * handling SquadDialogs then replaces with CheckAllButtonListener.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class NoOpNegativeListener implements DialogInterface.OnClickListener {
    final SquadDialogs owner;

    NoOpNegativeListener(final SquadDialogs squadDialogs) {
        owner = squadDialogs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
