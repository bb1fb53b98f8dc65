/*
 * When an animation ends, clears the busy flag and asks the parent tab host to select tab index 1;
 * start and repeat events are ignored.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class MatchesTabAnimationListener implements Animation.AnimationListener {
    final MatchesActivity activity;

    MatchesTabAnimationListener(MatchesActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.busy = false;
        ((TabsActivity) activity.getParent()).selectTab(1);
    }
}
