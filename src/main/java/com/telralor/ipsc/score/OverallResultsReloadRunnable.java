/*
 * Refreshes the overall results. It unlocks controls, shows the list, closes the old cursor and
 * calls listOverall with firearms parsed as one integer, so "02" becomes 2.
 */
package com.telralor.ipsc.score;

import android.view.View;

class OverallResultsReloadRunnable implements Runnable
{
    final ResultsActivity activity;

    OverallResultsReloadRunnable(ResultsActivity resultsactivity)
    {
        activity = resultsactivity;
    }

    public void run()
    {
        activity.unlockControls();
        activity.listView.setVisibility(View.VISIBLE);
        // Closed before listOverall replaces it; firearms must hold digits or parseInt throws.
        if (activity.resultsCursor != null)
            activity.resultsCursor.close();
        activity.listOverall(Integer.parseInt(ScoreDatabase.currentMatch.firearms));
    }
}
