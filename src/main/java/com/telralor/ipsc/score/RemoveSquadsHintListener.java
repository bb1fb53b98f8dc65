/*
 * Click handler for the Remove button of the squad remove dialog. It shows the long-press toast
 * through the owner's context.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

/**
 * A short press on Remove only tells the user to long-press. Nothing is deleted here.
 */
class RemoveSquadsHintListener implements View.OnClickListener {
    final SquadDialogs owner;
    private final ListView theList;

    RemoveSquadsHintListener(final SquadDialogs squadDialogs, final ListView listView) {
        owner = squadDialogs;
        theList = listView;
    }

    @Override
    public void onClick(View view) {
        boolean anyChecked = false;
        // The loop never breaks, so every row is read even after a checked one is found. The toast
        // still shows at most once.
        for (int i = 0; i < theList.getCount(); i++) {
            if (theList.isItemChecked(i)) {
                anyChecked = true;
            }
        }

        // When nothing is checked, no hint is shown.
        if (anyChecked) {
            Toast.makeText(owner.context, R.string.long_press_for_remove, Toast.LENGTH_SHORT).show();
        }
    }
}
