/*
 * Save handler for the edit dialog. It stores the trimmed name on the current match and rejects an
 * empty name with a toast. Otherwise it updates the match and shows the returned message.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveMatchClickListener implements View.OnClickListener {
    final MatchEditorDialog owner;
    private final EditText nameField;

    SaveMatchClickListener(MatchEditorDialog owner, EditText nameField) {
        this.owner = owner;
        this.nameField = nameField;
    }

    public void onClick(View v) {
        ScoreDatabase.currentMatch.name = this.nameField.getText().toString().trim();
        if (ScoreDatabase.currentMatch.name.length() == 0) {
            Toast.makeText(this.owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
        } else {
            String s = ScoreDatabase.updateMatch(ScoreDatabase.currentMatch);
            Toast.makeText(this.owner.context, s, Toast.LENGTH_SHORT).show();
            // The dialog closes only when the message equals the match-updated string; any other
            // message leaves it open for another try.
            if (s.equals(ScoreDatabase.resources.getString(R.string.match_updated))) {
                this.owner.dismissDialog();
            }
        }
    }
}
