package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.Animation;

class AnimationThenPosterAlt implements Runnable {
	private final boolean danger;
	private final Animation animation;
	private final Handler handler;
	private final Runnable multi, single;
	final ResultsActivity owner;
	
	AnimationThenPosterAlt(ResultsActivity owner, boolean danger, Animation animation, Handler handler, Runnable multi, Runnable single) {
		this.owner = owner;
		this.danger = danger;
		this.animation = animation;
		this.handler = handler;
		this.multi = multi;
		this.single = single;
	}
	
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
		if(ScoreDatabase.currentMatch.firearms.length() > 1) {
			handler.post(multi);
		} else
			handler.post(single);
	}
}
