/*
 * Long-press handler for removing stages. It counts the checked rows, then sets up a
 * ProgressTracker sized to that count, a Handler and a DismissRemoveStagesRunnable for the remove
 * dialog. It starts RemoveStagesWorker on a new thread with the list and the stage cursor.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

/**
 * Long press removes all checked stages on a background thread.
 */
class RemoveStagesLongClickListener
	implements android.view.View.OnLongClickListener
{

	RemoveStagesLongClickListener(StageDialogs owner, ListView listView, AlertDialog dialog, Cursor cursor)
	{
		this.owner = owner;
		this.listView = listView;
		this.dialog = dialog;
		this.cursor = cursor;
	}

	public boolean onLongClick(View view)
	{
		int i = 0;
		for (int j = 0; j < listView.getCount(); j++)
			if (listView.isItemChecked(j))
				i++;

		// The checked count becomes the progress maximum. With nothing checked, nothing happens.
		if (i > 0)
		{
			final ProgressTracker progress = new ProgressTracker(owner.context, R.string.removing_stages_, i);
			// Built here on the UI thread, so the worker's posts come back to it.
			final Handler mHandler = new Handler();
			Runnable r = new DismissRemoveStagesRunnable(this, dialog);
			(new Thread(new RemoveStagesWorker(this, progress, listView, cursor, mHandler, r))).start();
		}
		// Returning true consumes the long press, even when nothing was removed.
		return true;
	}

	final StageDialogs owner;
	private final ListView listView;
	private final AlertDialog dialog;
	private final Cursor cursor;
}
