/*
 * Closes the dialog held by the owning SquadDialogs when the edit-squad Cancel button is pressed,
 * saving nothing.
 */
package com.telralor.ipsc.score;

import android.view.View;

class CancelSquadListener implements View.OnClickListener {
    final SquadDialogs owner;

    CancelSquadListener(final SquadDialogs squadDialogs) {
        owner = squadDialogs;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
