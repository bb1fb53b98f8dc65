/*
 * When the animation ends, asks the parent TabsActivity to select the tab index given at
 * construction; unlike TabReturnListener, it leaves the activity's busy flag untouched.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class TabSwitchListener implements Animation.AnimationListener {

	final EditScoresActivity activity;
	private final int tabIndex;
	
	TabSwitchListener(EditScoresActivity activity, int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		((TabsActivity) activity.getParent()).selectTab(tabIndex);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	
}
