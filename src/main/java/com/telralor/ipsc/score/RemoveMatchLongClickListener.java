/*
 * A long press deletes the current match by its id, shows the message that deleteMatch returns,
 * stamps shootersChangedTime and closes the dialog.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Toast;

class RemoveMatchLongClickListener implements View.OnLongClickListener {
    final MatchEditorDialog owner;

    RemoveMatchLongClickListener(MatchEditorDialog owner) {
        this.owner = owner;
    }

    public boolean onLongClick(View v) {
        Toast.makeText(owner.context, ScoreDatabase.deleteMatch(ScoreDatabase.currentMatch.matchId), Toast.LENGTH_SHORT).show();
        // shootersChangedTime is stamped after every delete attempt.
        ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
        owner.dismissDialog();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
