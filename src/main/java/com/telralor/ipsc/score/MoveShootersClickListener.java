/*
 * Drives the Move button of the edit-squad dialog. The first press, while the shooter list is
 * hidden, switches the dialog into move mode: it shows the list and its caption, hides the name
 * field, relabels the save button as Move and this button as Check all, and retitles the dialog.
 * Once the list is visible, each further press toggles all rows checked or unchecked, keyed on
 * this button's label. SaveSquadClickListener reads the same list visibility to decide whether
 * Save edits the squad or moves shooters.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

class MoveShootersClickListener implements View.OnClickListener {
    final SquadDialogs owner;
    private final ArrayList<Integer> idList;
    private final EditText etSquadName;
    private final LinearLayout theDialog;
    private final ListView theList;
    private final Button bPositive;
    private final Button checkAllButton;
    private final TextView tvMoveShooters;

    MoveShootersClickListener(final SquadDialogs squadDialogs, final ListView listView, ArrayList<Integer> arraylist,
            final TextView textView, final EditText editText, final Button positiveButton, final Button negativeButton, final LinearLayout linearLayout) {
        owner = squadDialogs;
        theList = listView;
        idList = arraylist;
        tvMoveShooters = textView;
        etSquadName = editText;
        bPositive = positiveButton;
        checkAllButton = negativeButton;
        theDialog = linearLayout;
    }

    @Override
    public void onClick(View view) {
        if (theList.getVisibility() != View.VISIBLE) {
            // A squad with no shooters stays in edit mode, since there would be nothing to select.
            if (idList.size() > 0) {
                tvMoveShooters.setVisibility(View.VISIBLE);
                etSquadName.setVisibility(View.GONE);
                theList.setVisibility(View.VISIBLE);
                bPositive.setText(R.string.move);
                checkAllButton.setText(R.string.check_all);
                ((TextView) theDialog.findViewById(R.id.tvTitle)).setText(R.string.move_shooters);
            }
        } else {
            boolean selected = false;
            if (checkAllButton.getText().toString().equals(ScoreDatabase.resources.getString(R.string.check_all))) {
                checkAllButton.setText(R.string.uncheck);
                selected = true;
            } else {
                checkAllButton.setText(R.string.check_all);
            }

            for (int i = 0; i < theList.getCount(); i++) {
                theList.setItemChecked(i, selected);
            }
        }
    }
}
