/*
 * Animation listener for the reset path. It acts only at animation end, in a fixed order: select
 * tab 0 first, then release busy.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

/**
 * Always returns to tab 0, then clears busy so WaitAndPostRunnable can continue.
 */
class FadeOutTabResetListener
	implements android.view.animation.Animation.AnimationListener
{

	FadeOutTabResetListener(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation)
	{
		((TabsActivity)owner.getParent()).selectTab(0);
		// Cleared after selectTab, so busy stays set until the tab has switched.
		owner.busy = false;
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}

	final EditMatchesActivity owner;
}
