/*
 * Toasts each stage save result on the handler's thread. A successful save also refreshes the
 * owner's list through its refresh callback and then stamps ScoreDatabase.stagesChangedTime, while
 * other texts keep the dialog open for another try.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

/**
 * The chain owner.owner.owner.owner walks SaveWorker, then SaveThreadStarter, then
 * StageSaveListener, then StageDialogs.
 */
class StageSaveResultRunnable
	implements Runnable
{

	StageSaveResultRunnable(SaveWorker owner, String s)
	{
		this.owner = owner;
		this.s = s;
	}

	public void run()
	{
		Toast.makeText(owner.owner.owner.owner.context, s, Toast.LENGTH_SHORT).show();
		// The dialog closes only when the text equals stage_saved.
		if (s.equals(ScoreDatabase.resources.getString(R.string.stage_saved)))
		{
			owner.owner.owner.owner.dialog.dismiss();
			owner.owner.owner.owner.refresh.run();
			ScoreDatabase.stagesChangedTime = System.currentTimeMillis();
		}
	}

	final SaveWorker owner;
	private final String s;
}
