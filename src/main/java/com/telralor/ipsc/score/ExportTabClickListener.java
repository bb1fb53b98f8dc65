/*
 * Handles the export tab button. It is ignored while the screen is busy and shows a toast when
 * retryCount is zero; otherwise it fades out the main layout before switching tabs.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

class ExportTabClickListener implements View.OnClickListener {
    final MatchesActivity activity;

    ExportTabClickListener(MatchesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.busy) {
            return;
        }
        if(ScoreDatabase.retryCount == 0) {
            Toast.makeText(activity, R.string.not_reg_exp_imp, Toast.LENGTH_SHORT).show();
        } else {
            Animation out = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            // The tab switch happens in the animation listener, so it waits until the fade-out
            // ends.
            out.setAnimationListener(new ExportTabAnimationListener(this));
            activity.mainLayout.startAnimation(out);
        }
    }
}
