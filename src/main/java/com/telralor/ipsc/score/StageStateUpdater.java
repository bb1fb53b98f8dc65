/*
 * Sets each stage row of the given cursor to one state, starting from the cursor's current row.
 * Rows already in that state get no database write. When the loop ends it dismisses progress,
 * posts the dialog's refresh through the handler and records stagesChangedTime.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;

class StageStateUpdater implements Runnable
{

	StageStateUpdater(StageDialogs owner, ProgressTracker progress, Cursor cursor, int state, Handler mHandler)
	{
		this.owner = owner;
		this.progress = progress;
		this.cursor = cursor;
		newState = state;
		this.mHandler = mHandler;
	}

	public void run()
	{
		progress.show();
		try
		{
			Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception)
		{
		}
		// The do-while reads the current row before moving, so the caller must place the cursor on
		// a row first. A cancel stops the loop before the next row.
		do
		{
			if (cursor.getInt(cursor.getColumnIndex("STATE")) != newState)
			{
				ScoreDatabase.updateStageState(ScoreDatabase.currentMatch.matchId, cursor.getInt(cursor.getColumnIndex("STAGE_ID")), newState);
				progress.setProgress(cursor.getPosition());
			}
		} while (cursor.moveToNext() && !progress.cancelled);
		// After moveToNext fails the position is one past the last row, so for five rows the final
		// progress is 5.
		progress.setProgress(cursor.getPosition());
		progress.dismiss();
		mHandler.post(owner.refresh);
		ScoreDatabase.stagesChangedTime = System.currentTimeMillis();
	}

	final StageDialogs owner;
	private final ProgressTracker progress;
	private final Cursor cursor;
	private final int newState;
	private final Handler mHandler;
}
