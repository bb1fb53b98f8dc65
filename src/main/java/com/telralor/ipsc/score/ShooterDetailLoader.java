/*
 * Loads one shooter's detail page. It reads the row at the given position from the activity's
 * results cursor into a ShooterData, renders that to HTML through ScoreDatabase.buildShooterPage
 * and loads it into the web view. Showing the view is handed to ShooterDetailShowRunnable, which
 * is posted to the given handler and receives this loader so it can reach the activity.
 */
package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.AnimationSet;

class ShooterDetailLoader implements Runnable
{
    final ResultsActivity activity;
    private final int position;
    private final Handler handler;
    private final AnimationSet animationSet;

    ShooterDetailLoader(ResultsActivity resultsactivity, int i, Handler handler, AnimationSet animationset)
    {
        activity = resultsactivity;
        position = i;
        this.handler = handler;
        animationSet = animationset;
    }

    public void run()
    {
        // The results cursor must be open and must hold this position, because every read below
        // takes its value from this row.
        activity.resultsCursor.moveToPosition(position);
        ShooterData shooterdata = new ShooterData();
        shooterdata.matchId = activity.matchId;
        shooterdata.categoryIndex = activity.resultsCursor.getInt(activity.resultsCursor.getColumnIndex("CAT"));
        shooterdata.division = activity.resultsCursor.getString(activity.resultsCursor.getColumnIndex("DIV"));
        shooterdata.minorFlags = activity.resultsCursor.getString(activity.resultsCursor.getColumnIndex("FAC"));
        shooterdata.firearms = activity.resultsCursor.getString(activity.resultsCursor.getColumnIndex("FIREARMS"));
        shooterdata.last = activity.resultsCursor.getString(activity.resultsCursor.getColumnIndex("LAST"));
        shooterdata.name = activity.resultsCursor.getString(activity.resultsCursor.getColumnIndex("NAME"));
        shooterdata.squadNo = activity.resultsCursor.getInt(activity.resultsCursor.getColumnIndex("SQUAD_ID"));
        shooterdata.shooterId = activity.resultsCursor.getInt(activity.resultsCursor.getColumnIndex("SHOOTER_ID"));
        String s = ScoreDatabase.buildShooterPage(shooterdata);
        // The page is loaded with an empty base URL and empty MIME type and encoding arguments.
        activity.webView.loadDataWithBaseURL("", s, "", "", "");
        handler.post(new ShooterDetailShowRunnable(this, animationSet));
    }
}
