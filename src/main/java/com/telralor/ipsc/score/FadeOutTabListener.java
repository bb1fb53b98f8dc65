/*
 * Animation listener that delays a tab switch. The target index is fixed at construction and
 * passed to the parent TabsActivity's selectTab in onAnimationEnd. The start and repeat callbacks
 * do nothing.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

/**
 * Switches the parent's tab only when the animation ends. The activity must be hosted in a
 * TabsActivity.
 */
class FadeOutTabListener
	implements android.view.animation.Animation.AnimationListener
{

	FadeOutTabListener(EditMatchesActivity owner, int i)
	{
		this.owner = owner;
		tab = i;
	}

	public void onAnimationEnd(Animation animation)
	{
		((TabsActivity)owner.getParent()).selectTab(tab);
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}

	final EditMatchesActivity owner;
	private final int tab;
}
