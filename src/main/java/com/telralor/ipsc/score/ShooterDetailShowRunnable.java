/*
 * Finishes showing a shooter's detail page: sets the current match name, reveals the web view with
 * the given animation set and then unlocks controls.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationSet;

class ShooterDetailShowRunnable implements Runnable
{
    final ShooterDetailLoader loader;
    private final AnimationSet animationSet;

    ShooterDetailShowRunnable(ShooterDetailLoader shooterdetailloader, AnimationSet animationset)
    {
        loader = shooterdetailloader;
        animationSet = animationset;
    }

    public void run()
    {
        loader.activity.matchNameView.setText(ScoreDatabase.currentMatch.name);
        loader.activity.webView.setVisibility(View.VISIBLE);
        loader.activity.webView.startAnimation(animationSet);
        // Controls are unlocked only after the view is visible and animating.
        loader.activity.unlockControls();
    }
}
