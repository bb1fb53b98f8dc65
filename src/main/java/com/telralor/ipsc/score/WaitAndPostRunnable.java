/*
 * Polls the activity's busy flag every 50 ms and posts the given runnable through the handler once
 * the flag is false. It sleeps at least once even when the activity is not busy.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class WaitAndPostRunnable
	implements Runnable
{

	WaitAndPostRunnable(EditMatchesActivity owner, Handler mHandler, Runnable r)
	{
		this.owner = owner;
		this.mHandler = mHandler;
		this.r = r;
	}

	public void run()
	{
		do
		{
			try
			{
				Thread.sleep(50L);
			} catch (InterruptedException interruptedexception)
			{
			}
		} while (owner.busy);
		mHandler.post(r);
	}

	final EditMatchesActivity owner;
	private final Handler mHandler;
	private final Runnable r;
}
