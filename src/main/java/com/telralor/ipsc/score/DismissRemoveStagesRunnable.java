/*
 * Keeps the AlertDialog passed in by RemoveStagesLongClickListener and dismisses it when run.
 * RemoveStagesWorker receives it as its completion action.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;

/**
 * Posted after removal to close the stage dialog.
 */
class DismissRemoveStagesRunnable
	implements Runnable
{

	DismissRemoveStagesRunnable(RemoveStagesLongClickListener owner, AlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	public void run()
	{
		dialog.dismiss();
	}

	final RemoveStagesLongClickListener owner;
	private final AlertDialog dialog;
}
