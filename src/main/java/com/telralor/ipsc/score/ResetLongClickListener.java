/*
 * Long-press handler holding a ScoringPanel. The whole-field clear lives in clearField; this class
 * only routes the long press to it.
 */
package com.telralor.ipsc.score;

import android.view.View;

/**
 * Long press on the numpad clear key empties the whole field being edited.
 */
class ResetLongClickListener implements View.OnLongClickListener {

    ResetLongClickListener(ScoringPanel scoringPanel) {
        panel = scoringPanel;
    }

    @Override
    public boolean onLongClick(View view) {
        panel.clearField();
        // Consumed, so no click follows the long press.
        return true;
    }

    final ScoringPanel panel;
}
