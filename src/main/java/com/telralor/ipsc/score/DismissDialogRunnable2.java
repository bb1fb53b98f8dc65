package com.telralor.ipsc.score;

import android.app.AlertDialog;

/**
 * Posted after removal to close the stage dialog.
 */
class DismissDialogRunnable2
	implements Runnable
{

	DismissDialogRunnable2(LongClickRemoveListener owner, AlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	public void run()
	{
		dialog.dismiss();
	}

	final LongClickRemoveListener owner;
	private final AlertDialog dialog;
}
