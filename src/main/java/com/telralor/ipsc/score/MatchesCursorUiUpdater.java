/*
 * Swaps the freshly loaded cursor into the matches adapter, fades the main layout in and makes it
 * visible. It then clears the activity's busy flag so the buttons respond again.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class MatchesCursorUiUpdater implements Runnable {
    final MatchesCursorLoader owner;

    MatchesCursorUiUpdater(MatchesCursorLoader owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.matchAdapter.changeCursor(owner.activity.matchCursor);
        Animation in = AnimationUtils.loadAnimation(owner.activity, R.anim.fade_in);
        owner.activity.mainLayout.startAnimation(in);
        owner.activity.mainLayout.setVisibility(View.VISIBLE);
        owner.activity.busy = false;
    }
}
