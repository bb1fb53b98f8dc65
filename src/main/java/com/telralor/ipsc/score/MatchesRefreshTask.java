/*
 * Runnable that requeries the activity's matches cursor so the adapter reloads its rows from the
 * database.
 */
package com.telralor.ipsc.score;

class MatchesRefreshTask implements Runnable {
    final MatchesActivity activity;

    MatchesRefreshTask(MatchesActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.matchCursor.requery();
    }
}
