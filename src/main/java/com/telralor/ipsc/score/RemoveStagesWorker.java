/*
 * Deletes the stages whose rows are checked in a list view and advances the progress tracker for
 * each one. Afterwards it posts the caller's callback and then the dialog's refresh through the
 * handler. Checked list positions are used directly as cursor positions, so the list must show
 * that cursor's rows in the same order.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;
import android.widget.ListView;

class RemoveStagesWorker
	implements Runnable
{

	RemoveStagesWorker(RemoveStagesLongClickListener owner, ProgressTracker progress, ListView listView, Cursor cursor, Handler mHandler, Runnable r)
	{
		this.owner = owner;
		this.progress = progress;
		this.listView = listView;
		this.cursor = cursor;
		this.mHandler = mHandler;
		this.r = r;
	}

	public void run()
	{
		boolean flag = false;
		progress.show();
		try
		{
			// Keeps the progress display up for one second before work starts; an interrupt only
			// cuts the wait short.
			Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception)
		{
		}
		// A cancel on the tracker stops the loop before the next row, and stages already deleted
		// stay deleted.
		for (int i = 0; i < listView.getCount() && !progress.cancelled; i++)
			if (listView.isItemChecked(i))
			{
				cursor.moveToPosition(i);
				ScoreDatabase.deleteStage(ScoreDatabase.currentMatch.matchId, cursor.getInt(cursor.getColumnIndex("STAGE_ID")));
				progress.increment();
				flag = true;
			}

		progress.dismiss();
		// Nothing is posted and stagesChangedTime is left alone when no row was checked, or when
		// the loop was cancelled before any deletion.
		if (flag)
		{
			mHandler.post(r);
			mHandler.post(owner.owner.refresh);
			ScoreDatabase.stagesChangedTime = System.currentTimeMillis();
		}
	}

	final RemoveStagesLongClickListener owner;
	private final ProgressTracker progress;
	private final ListView listView;
	private final Cursor cursor;
	private final Handler mHandler;
	private final Runnable r;
}
