/*
 * Handles the Add button of the create-squad dialog. It reads the trimmed squad number and name,
 * asks ScoreDatabase.addSquad to store the squad under the current match, and shows the returned
 * message as a toast. Only when that message equals the squad_added string does it reset the form
 * for the next entry and run the owner's refresh action.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class AddSquadListener implements View.OnClickListener {
    final SquadDialogs owner;
    private final EditText etSquadNo;
    private final EditText etSquadName;

    AddSquadListener(final SquadDialogs squadDialogs, final EditText editText, final EditText editText1) {
        owner = squadDialogs;
        etSquadNo = editText;
        etSquadName = editText1;
    }

    @Override
    public void onClick(View view) {
        String squadNo = etSquadNo.getText().toString().trim();
        String squadName = etSquadName.getText().toString().trim();
        if (squadNo.length() > 0) {
            int intSquadNo = Integer.parseInt(squadNo);
            String toastText = ScoreDatabase.addSquad(ScoreDatabase.currentMatch.matchId, intSquadNo, squadName, 1);
            Toast.makeText(owner.context, toastText, Toast.LENGTH_SHORT).show();
            // Success is detected only by comparing the returned text with the squad_added
            // resource, so any other message leaves the form untouched for correction.
            if (toastText.equals(ScoreDatabase.resources.getString(R.string.squad_added))) {
                // Suggests the next number: after adding squad 7 the field reads "8", while after
                // 99 it wraps to "0" rather than showing 100.
                etSquadNo.setText(intSquadNo + 1 == 100 ? "0" : "" + (intSquadNo + 1));
                etSquadName.setText("");
                etSquadName.requestFocus();
                owner.refreshAction.run();
                // Records when the squad list last changed, after the list has been refreshed.
                ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
            }
        } else {
            Toast.makeText(owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
        }
    }
}
