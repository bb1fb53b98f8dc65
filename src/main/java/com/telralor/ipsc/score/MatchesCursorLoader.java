/*
 * Loads the matches cursor, hands it to the activity to manage and moves to its first row. It then
 * posts MatchesCursorUiUpdater through the handler, so the adapter swap runs on the handler's
 * thread.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class MatchesCursorLoader implements Runnable {
    final MatchesActivity activity;
    private final Handler handler;

    MatchesCursorLoader(MatchesActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void run() {
        activity.matchCursor = ScoreDatabase.queryMatches();
        activity.startManagingCursor(activity.matchCursor);
        activity.matchCursor.moveToFirst();
        handler.post(new MatchesCursorUiUpdater(this));
    }
}
