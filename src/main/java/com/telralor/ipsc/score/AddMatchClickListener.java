/*
 * Handles the add button of the create-match dialog. It copies the name, the spinner position and
 * the ticked firearm boxes into the shared current match. Incomplete input is rejected with a
 * toast; otherwise the match is stored and, on success, the dialog closes.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

class AddMatchClickListener implements View.OnClickListener {
    final MatchEditorDialog owner;
    private final EditText nameField;
    private final Spinner typeSpinner;
    private final String[] firearmOptions;
    private final RadioGroup firearmGroup;

    AddMatchClickListener(MatchEditorDialog owner, EditText nameField, Spinner typeSpinner, String[] firearmOptions, RadioGroup firearmGroup) {
        this.owner = owner;
        this.nameField = nameField;
        this.typeSpinner = typeSpinner;
        this.firearmOptions = firearmOptions;
        this.firearmGroup = firearmGroup;
    }

    public void onClick(View v) {
        ScoreDatabase.currentMatch.name = this.nameField.getText().toString().trim();
        ScoreDatabase.currentMatch.type = this.typeSpinner.getSelectedItemPosition();
        // Firearms are stored as the joined indexes of the ticked boxes. For example, ticking the
        // first and third of three boxes gives "02".
        ScoreDatabase.currentMatch.firearms = "";
        boolean firearmsChecked = false;
        for (int i = 0; i < this.firearmOptions.length; i++) {
            // Child i of the group must be the check box built for firearmOptions[i], in the same
            // order.
            if (((CheckBox) this.firearmGroup.getChildAt(i)).isChecked()) {
                ScoreDatabase.currentMatch.firearms += i;
                firearmsChecked = true;
            }
        }
        if (ScoreDatabase.currentMatch.name.length() == 0 || !firearmsChecked) {
            Toast.makeText(this.owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
            return;
        }
        String s = ScoreDatabase.addMatch(ScoreDatabase.currentMatch);
        Toast.makeText(this.owner.context, s, Toast.LENGTH_SHORT).show();
        // Success is detected by comparing the returned message with the match-added string, so
        // any other message keeps the dialog open.
        if (s.equals(ScoreDatabase.resources.getString(R.string.match_added))) {
            this.owner.dismissDialog();
        }
    }
}
