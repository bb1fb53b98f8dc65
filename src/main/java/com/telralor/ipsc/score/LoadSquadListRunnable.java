/*
 * Worker-thread loader for the squad list. It stores the query result in owner.squadsCursor on its
 * first row, optionally waits, then posts ShowSquadListRunnable to mHandler so the cursor is shown
 * on the Handler's thread.
 */
package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Loads squads into squadsCursor off the UI thread, waiting out the animation when flag is set.
 */
class LoadSquadListRunnable
	implements Runnable
{

	LoadSquadListRunnable(EditMatchesActivity owner, boolean flag, Animation animation, Handler mHandler)
	{
		this.owner = owner;
		this.flag = flag;
		this.animation = animation;
		this.mHandler = mHandler;
	}

	public void run()
	{
		long start = System.currentTimeMillis();
		// Passes false to querySquads; the spinner loader passes true for the same match.
		owner.squadsCursor = ScoreDatabase.querySquads(owner.matchId, false);
		owner.squadsCursor.moveToFirst();
		// The result is shown no sooner than the animation duration after the start. Without flag
		// it is posted at once.
		if (flag)
		{
			// let the running animation finish before showing the result
			while (System.currentTimeMillis() < start + animation.getDuration())
			{
				try
				{
					// Polling in 50 ms steps can overrun the duration by up to about 50 ms. An
					// interrupt is ignored and polling continues.
					Thread.sleep(50L);
				} catch (InterruptedException interruptedexception)
				{
				}
			}
		}
		mHandler.post(new ShowSquadListRunnable(this));
	}

	final EditMatchesActivity owner;
	private final boolean flag;
	private final Animation animation;
	private final Handler mHandler;
}
