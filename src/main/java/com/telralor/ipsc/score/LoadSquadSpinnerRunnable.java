/*
 * Worker-thread loader for the squad spinner. It runs querySquads with true for owner.matchId and
 * stores the result in owner.spinnerCursor on its first row. After the optional wait, it posts
 * ShowSquadSpinnerRunnable with the cursor that was passed in at construction.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.os.Handler;
import android.view.animation.Animation;

/**
 * Loads squads for the spinner off the UI thread.
 */
class LoadSquadSpinnerRunnable
	implements Runnable
{

	LoadSquadSpinnerRunnable(EditMatchesActivity owner, boolean flag, Animation animation, Handler mHandler, Cursor cursor)
	{
		this.owner = owner;
		this.flag = flag;
		this.animation = animation;
		this.mHandler = mHandler;
		this.cursor = cursor;
	}

	public void run()
	{
		long start = System.currentTimeMillis();
		owner.spinnerCursor = ScoreDatabase.querySquads(owner.matchId, true);
		owner.spinnerCursor.moveToFirst();
		// The total time is kept at least the animation length. For example, a 300 ms animation
		// and a 120 ms query add about 180 ms of waiting.
		if (flag)
		{
			// let the running animation finish before showing the result
			while (System.currentTimeMillis() < start + animation.getDuration())
			{
				try
				{
					// Polling in 50 ms steps can overrun the duration by up to about 50 ms. An
					// interrupt is swallowed and polling just continues.
					Thread.sleep(50L);
				} catch (InterruptedException interruptedexception)
				{
				}
			}
		}
		// The passed cursor is handed on to be closed on the UI thread after the swap.
		mHandler.post(new ShowSquadSpinnerRunnable(this, cursor));
	}

	final EditMatchesActivity owner;
	private final boolean flag;
	private final Animation animation;
	private final Handler mHandler;
	private final Cursor cursor;
}
