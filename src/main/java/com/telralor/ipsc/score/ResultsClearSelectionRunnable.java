/*
 * Resets the results screen: clears the firearms group's choice and shows it, shows the list,
 * unlocks controls and closes any results cursor.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationUtils;

class ResultsClearSelectionRunnable implements Runnable
{
    final ResultsActivity activity;

    ResultsClearSelectionRunnable(ResultsActivity resultsactivity)
    {
        activity = resultsactivity;
    }

    public void run()
    {
        activity.firearmsGroup.check(-1);
        // The fade-in plays only when the group was hidden, so a group that is already visible
        // does not flash.
        if (activity.firearmsGroup.getVisibility() != View.VISIBLE)
        {
            activity.firearmsGroup.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
            activity.firearmsGroup.setVisibility(View.VISIBLE);
        }
        activity.listView.setVisibility(View.VISIBLE);
        activity.unlockControls();
        if (activity.resultsCursor != null)
            activity.resultsCursor.close();
    }
}
