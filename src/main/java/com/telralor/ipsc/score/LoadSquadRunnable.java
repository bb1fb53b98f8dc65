/*
 * Loads the shooters of the squad selected in the activity's spinner, then hands display over to
 * ShowSquadRunnable through the given handler.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class LoadSquadRunnable
	implements Runnable
{

	LoadSquadRunnable(EditMatchesActivity owner, Handler mHandler)
	{
		this.owner = owner;
		this.mHandler = mHandler;
	}

	public void run()
	{
		// SQUAD_ID is read from the spinner cursor's current row, so that cursor must already sit
		// on the selected squad.
		owner.shootersCursor = ScoreDatabase.queryShooters(owner.matchId, owner.spinnerCursor.getInt(owner.spinnerCursor.getColumnIndex("SQUAD_ID")));
		owner.shootersCursor.moveToFirst();
		mHandler.post(new ShowSquadRunnable(this));
	}

	final EditMatchesActivity owner;
	private final Handler mHandler;
}
