/*
 * When the animation ends, switches the parent TabsActivity to tab 0 and clears the activity's
 * busy flag; the activity must be hosted in a TabsActivity for the cast to hold.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class TabReturnListener implements Animation.AnimationListener {

	final EditScoresActivity activity;
	
	TabReturnListener(EditScoresActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		((TabsActivity) activity.getParent()).selectTab(0);
		activity.busy = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	
}
