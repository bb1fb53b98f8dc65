package com.telralor.ipsc.score;

import android.widget.Toast;

class SquadsRemovedRunnable implements Runnable
{
    final EditMatchesActivity activity;

    SquadsRemovedRunnable(EditMatchesActivity editmatchesactivity)
    {
        activity = editmatchesactivity;
    }

    public void run()
    {
        Toast.makeText(activity, R.string.squads_removed, 0).show();
        // Refreshes the squad list so the removed squads drop out; 0 is Toast.LENGTH_SHORT.
        activity.squadsCursor.requery();
    }
}
