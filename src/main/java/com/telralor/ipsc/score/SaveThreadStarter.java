/*
 * Starts a new thread that runs SaveWorker with the stage, the edited data, the progress tracker
 * and the handler. The stage update therefore runs off the thread that triggered the save, such as
 * a button or dialog click.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class SaveThreadStarter
	implements Runnable
{

	SaveThreadStarter(StageSaveListener owner, StageData stage, StageData data, ProgressTracker progress, Handler mHandler)
	{
		this.owner = owner;
		this.stage = stage;
		this.data = data;
		this.progress = progress;
		this.mHandler = mHandler;
	}

	public void run()
	{
		new Thread(new SaveWorker(this, stage, data, progress, mHandler)).start();
	}

	final StageSaveListener owner;
	private final StageData stage;
	private final StageData data;
	private final ProgressTracker progress;
	private final Handler mHandler;
}
