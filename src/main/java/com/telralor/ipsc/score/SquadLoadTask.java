/*
 * Loads the shooters of the squad chosen in the squad spinner into a new results cursor. It then
 * posts SquadLoadedUpdater to the handler along with the previous cursor, so that cursor can be
 * closed there. When animating, it first waits until the outgoing animation's duration has passed
 * since the task started.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;
import android.view.animation.Animation;

class SquadLoadTask implements Runnable
{
    private final boolean animate;
    private final Animation animation;
    private final Handler handler;
    final ResultsActivity activity;

    SquadLoadTask(ResultsActivity resultsactivity, boolean flag, Animation animation, Handler handler)
    {
        activity = resultsactivity;
        this.animate = flag;
        this.animation = animation;
        this.handler = handler;
    }

    public void run()
    {
        long l = System.currentTimeMillis();
        ScoreDatabase.countStagesByFirearm(activity.matchId);
        // Get current cursor for closing
        Cursor cursor = activity.resultsCursor;
        activity.squadsCursor.moveToPosition(activity.squadSpinner.getSelectedItemPosition());
        // The squadsCursor row order must match the squadSpinner positions.
        activity.resultsCursor = ScoreDatabase.queryShootersWithSquads(activity.matchId, activity.squadsCursor.getInt(activity.squadsCursor.getColumnIndex("SQUAD_ID")));
        activity.resultsCursor.moveToFirst();
        if (animate)
        {
            // Wait until the outgoing animation has finished
            while (animation.getDuration() + l > System.currentTimeMillis())
                try
                {
                    // Polls in 50 ms steps; with a 300 ms animation and a 120 ms query, it sleeps
                    // about four times. Interrupts are ignored and the wait goes on.
                    Thread.sleep(50L);
                }
                catch (InterruptedException interruptedexception) { }
        }
        handler.post(new SquadLoadedUpdater(this, cursor));
    }
}
