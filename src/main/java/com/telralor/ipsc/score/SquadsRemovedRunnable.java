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
        Toast.makeText(activity, R.string.squads_removed, Toast.LENGTH_SHORT).show();
        // Refreshes the squad list so the removed squads drop out.
        activity.squadsCursor.requery();
    }
}
