/*
 * Runnable that requeries the activity's matches cursor, letting the bound list pick up database
 * changes.
 */
package com.telralor.ipsc.score;

class MatchesRequeryTask implements Runnable {
    final MatchesActivity activity;

    MatchesRequeryTask(MatchesActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.matchCursor.requery();
    }
}
