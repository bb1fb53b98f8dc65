/*
 * When the animation ends, selects the stored tab index on the parent activity. The parent must be
 * a TabsActivity, or the cast throws ClassCastException.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class TabSwitchOnAnimationEnd implements Animation.AnimationListener {
	private final int tabIndex;
	final ResultsActivity owner;
	
	TabSwitchOnAnimationEnd(ResultsActivity owner, int tabIndex) {
		this.owner = owner;
		this.tabIndex = tabIndex;
	}
	
	public void onAnimationEnd(Animation animation) {
		((TabsActivity)owner.getParent()).selectTab(tabIndex);
	}

	public void onAnimationRepeat(Animation animation) {
		// no-op
	}

	public void onAnimationStart(Animation animation) {
		// no-op
	}
}
