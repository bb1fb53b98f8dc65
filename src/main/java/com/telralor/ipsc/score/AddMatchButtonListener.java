/*
 * Click handler for the add-match button. It ignores taps while the matches screen is busy, and
 * otherwise either shows a toast or opens the create-match dialog.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Toast;

class AddMatchButtonListener implements View.OnClickListener {
    final MatchesActivity activity;

    AddMatchButtonListener(MatchesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.busy) {
            return;
        }
        // A toast replaces the dialog only when matches already exist and retryCount is zero.
        if(activity.matchCursor.getCount() > 0 && ScoreDatabase.retryCount == 0) {
            Toast.makeText(activity, R.string.not_reg_match, Toast.LENGTH_SHORT).show();
        } else
            activity.showCreateMatchDialog();
    }
}
