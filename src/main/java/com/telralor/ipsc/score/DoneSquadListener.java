/*
 * Closes the create-squad dialog held by the owning SquadDialogs when its Done button is pressed.
 */
package com.telralor.ipsc.score;

import android.view.View;

class DoneSquadListener implements View.OnClickListener {
    final SquadDialogs owner;

    DoneSquadListener(final SquadDialogs squadDialogs) {
        owner = squadDialogs;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
