package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.Animation;

class AnimationThenPoster implements Runnable {
	private final boolean danger;
	private final Animation animation;
	private final Handler handler;
	private final Runnable multi, single;
	final ResultsActivity owner;
	
	AnimationThenPoster(ResultsActivity owner, boolean danger, Animation animation, Handler handler, Runnable multi, Runnable single) {
		this.owner = owner;
		this.danger = danger;
		this.animation = animation;
		this.handler = handler;
		this.multi = multi;
		this.single = single;
	}
	
	/**
	 * Sleeps, so it must run off the UI thread. When danger is set, posting waits out the
	 * animation's duration.
	 */
	public void run() {
		long start = System.currentTimeMillis();
		if(danger) {
			while (animation.getDuration() + start > System.currentTimeMillis()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// no-op
				}
			}
		}
		// A firearms string longer than one character means a multi-firearm match.
		if(ScoreDatabase.currentMatch.firearms.length() > 1) {
			handler.post(multi);
		} else
			handler.post(single);
	}
}
