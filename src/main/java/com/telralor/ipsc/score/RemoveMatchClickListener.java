/*
 * A short tap on the remove button only shows a toast asking for a long press; nothing is deleted.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Toast;

class RemoveMatchClickListener implements View.OnClickListener {
    final MatchEditorDialog owner;

    RemoveMatchClickListener(MatchEditorDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Toast.makeText(this.owner.context, R.string.long_press_for_remove, Toast.LENGTH_SHORT).show();
    }
}
