/*
 * Cancel handler for the create dialog; it closes the dialog and runs the owner's completion
 * callback.
 */
package com.telralor.ipsc.score;

import android.view.View;

class CreateMatchCancelClickListener implements View.OnClickListener {
    final MatchEditorDialog owner;

    CreateMatchCancelClickListener(MatchEditorDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.dismissDialog();
    }
}
