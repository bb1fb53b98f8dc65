/*
 * Cancel handler for the edit dialog; it closes the dialog and runs the owner's completion
 * callback.
 */
package com.telralor.ipsc.score;

import android.view.View;

class EditMatchCancelClickListener implements View.OnClickListener {
    final MatchEditorDialog owner;

    EditMatchCancelClickListener(MatchEditorDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.dismissDialog();
    }
}
