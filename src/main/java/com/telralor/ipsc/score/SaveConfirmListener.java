/*
 * Handles OK in the panel's confirm dialog by calling saveScore directly, skipping the empty-field
 * check that trySave made before asking.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class SaveConfirmListener implements DialogInterface.OnClickListener {
    SaveConfirmListener(ScoringPanel scoringPanel) {
        panel = scoringPanel;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.saveScore();
    }
    
    final ScoringPanel panel;
}
