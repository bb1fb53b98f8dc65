/*
 * Fills activity.squadsCursor before posting SquadCursorUpdater, so the updater always finds the
 * new cursor in place. The loader never touches the adapter itself.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

/**
 * Queries the squads in run() and passes the adapter update to the handler's thread.
 */
class SquadCursorLoader implements Runnable {
	
	final EditScoresActivity activity;
	private final Handler handler;
	
	SquadCursorLoader(EditScoresActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		activity.squadsCursor = ScoreDatabase.querySquads(activity.matchId, true);
		// Leaves the first row current for later reads.
		activity.squadsCursor.moveToFirst();
		handler.post(new SquadCursorUpdater(this));
	}

}
