/*
 * When the animation ends, selects the first tab of the parent activity; start and repeat are
 * ignored. The parent must be a TabsActivity or the cast throws.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class TabResetOnAnimationEnd implements Animation.AnimationListener {
	final ResultsActivity owner;
	
	TabResetOnAnimationEnd(ResultsActivity owner) {
		this.owner = owner;
	}
	
	public void onAnimationEnd(Animation animation) {
		((TabsActivity)owner.getParent()).selectTab(0);
	}

	public void onAnimationRepeat(Animation animation) {
		// no-op
	}

	public void onAnimationStart(Animation animation) {
		// no-op
	}
}
