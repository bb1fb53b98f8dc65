/*
 * Handles the Save button of the edit-squad dialog, whose mode is chosen by whether the shooter
 * list is visible. With the list hidden it saves the edited number and name through
 * ScoreDatabase.updateSquad and closes the dialog on the squad_saved message. With the list
 * visible, the number field names a target squad, and any checked shooters are moved there by a
 * MoveShootersTask on a worker thread.
 */
package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

class SaveSquadClickListener implements View.OnClickListener {
    final SquadDialogs owner;
    private final EditText etSquadName;
    private final EditText etSquadNo;
    private final ArrayList<Integer> idList;
    private final ListView theList;
    /**
     * Id of the squad being edited; updateSquad is keyed on it, so the number itself may change.
     */
    private final int squadId;
    /**
     * The squad's number when the dialog opened, used to skip a move into the same squad.
     */
    private final int squadNo;

    SaveSquadClickListener(final SquadDialogs squadDialogs, final ListView listView, final EditText editText,
            final EditText editText1, int squadId, int squadNo, final ArrayList<Integer> idList) {
        owner = squadDialogs;
        theList = listView;
        etSquadNo = editText;
        etSquadName = editText1;
        this.squadId = squadId;
        this.squadNo = squadNo;
        this.idList = idList;
    }

    @Override
    public void onClick(View view) {
        if (theList.getVisibility() != View.VISIBLE) {
            String squadNoText = etSquadNo.getText().toString().trim();
            String squadName = etSquadName.getText().toString().trim();
            if (squadNoText.length() > 0) {
                int newSquadNo = Integer.parseInt(squadNoText);
                String toastText = ScoreDatabase.updateSquad(ScoreDatabase.currentMatch.matchId, squadId, newSquadNo, squadName);
                Toast.makeText(owner.context, toastText, Toast.LENGTH_SHORT).show();
                // The dialog closes only on success; any other returned message is shown and the
                // dialog stays open.
                if (toastText.equals(ScoreDatabase.resources.getString(R.string.squad_saved))) {
                    owner.refreshAction.run();
                    owner.dialog.dismiss();
                    ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
                }
            } else {
                Toast.makeText(owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
            }
        } else {
            // In move mode the number field holds the number of the target squad. A blank number is
            // refused.
            String squadNoText = etSquadNo.getText().toString().trim();
            if (squadNoText.length() == 0) {
                Toast.makeText(owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
                return;
            }
            int newSquadNo = Integer.parseInt(squadNoText);
            // Entering the squad's own number does nothing: no squad is looked up and no shooters
            // move.
            if (newSquadNo != squadNo) {
                // The target id is fetched before checked rows are counted, so this call runs even
                // when no shooter is checked.
                int newSquadId = ScoreDatabase.getOrCreateSquadId(ScoreDatabase.currentMatch.matchId, newSquadNo);
                int checked = 0;
                for (int i = 0; i < theList.getCount(); i++) {
                    if (theList.isItemChecked(i)) {
                        checked++;
                    }
                }
                if (checked > 0) {
                    ProgressTracker ph = new ProgressTracker(owner.context, R.string.moving_shooters_, checked);
                    Handler h = new Handler();
                    Runnable r = new DismissMoveDialogRunnable(this);
                    new Thread(new MoveShootersTask(this, ph, theList, idList, newSquadId, h, r)).start();
                }
            }
        }
    }
}
