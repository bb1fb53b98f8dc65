/*
 * Waits for the fade-out started by ExportTabClickListener to finish, then asks the parent tab
 * host to select tab index 4.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class ExportTabAnimationListener implements Animation.AnimationListener {
    final ExportTabClickListener owner;

    ExportTabAnimationListener(ExportTabClickListener owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        ((TabsActivity) owner.activity.getParent()).selectTab(4);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
