package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.Animation;

class AnimationThenPoster implements Runnable {
	private final boolean waitForAnimation;
	private final Animation animation;
	private final Handler handler;
	private final Runnable multi, single;
	final ResultsActivity owner;
	
	AnimationThenPoster(ResultsActivity owner, boolean waitForAnimation, Animation animation, Handler handler, Runnable multi, Runnable single) {
		this.owner = owner;
		this.waitForAnimation = waitForAnimation;
		this.animation = animation;
		this.handler = handler;
		this.multi = multi;
		this.single = single;
	}
	
	/**
	 * Sleeps, so it must run off the UI thread. When waitForAnimation is set, posting waits out the
	 * animation's duration.
	 */
	public void run() {
		long start = System.currentTimeMillis();
		if(waitForAnimation) {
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
