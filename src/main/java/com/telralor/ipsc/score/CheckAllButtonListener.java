/*
 * Toggles every row of a multi-choice list at once, using the button's own label as the state.
 * When the label reads check_all, all rows are checked and the label becomes uncheck; otherwise
 * all rows are cleared and the label goes back to check_all.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

class CheckAllButtonListener implements View.OnClickListener {
    final SquadDialogs owner;
    private final Button checkAllButton;
    private final ListView theList;

    CheckAllButtonListener(final SquadDialogs squadDialogs, final Button button, final ListView listView) {
        owner = squadDialogs;
        checkAllButton = button;
        theList = listView;
    }

    @Override
    public void onClick(View view) {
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
