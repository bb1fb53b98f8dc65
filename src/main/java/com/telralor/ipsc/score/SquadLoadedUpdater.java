/*
 * Swaps the results list to the newly loaded squad cursor with a slide-in, hides the division
 * spinner and firearms group, then closes the old cursor.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.view.View;
import android.view.animation.AnimationUtils;

// Runs on UI thread
class SquadLoadedUpdater implements Runnable
{
    final SquadLoadTask task;
    private final Cursor oldCursor;

    SquadLoadedUpdater(SquadLoadTask squadloadtask, Cursor cursor)
    {
        task = squadloadtask;
        oldCursor = cursor;
    }

    public void run()
    {
        task.activity.matchNameView.setText(ScoreDatabase.currentMatch.name);
        task.activity.listView.setAdapter(new ShooterCursorAdapter(task.activity, task.activity.resultsCursor));
        task.activity.listView.startAnimation(AnimationUtils.loadAnimation(task.activity, R.anim.anim_in_from_left));
        task.activity.divisionSpinner.setVisibility(View.GONE);
        task.activity.firearmsGroup.setVisibility(View.GONE);
        task.activity.listView.setVisibility(View.VISIBLE);
        // The old cursor is closed only after the list has its new adapter, so the list is not
        // left on a closed cursor; it is null when there were no earlier results.
        if (oldCursor != null)
            oldCursor.close();
        task.activity.unlockControls();
    }
}
