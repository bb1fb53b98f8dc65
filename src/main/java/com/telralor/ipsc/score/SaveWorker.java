/*
 * Runs ScoreDatabase.updateStage with the original stage, the edited data and the progress
 * tracker. It then posts the returned message string through the handler to
 * StageSaveResultRunnable.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class SaveWorker
	implements Runnable
{

	SaveWorker(SaveThreadStarter owner, StageData stage, StageData data, ProgressTracker progress, Handler mHandler)
	{
		this.owner = owner;
		this.stage = stage;
		this.data = data;
		this.progress = progress;
		this.mHandler = mHandler;
	}

	public void run()
	{
		String s = ScoreDatabase.updateStage(stage, data, progress);
		mHandler.post(new StageSaveResultRunnable(this, s));
	}

	final SaveThreadStarter owner;
	private final StageData stage;
	private final StageData data;
	private final ProgressTracker progress;
	private final Handler mHandler;
}
