/*
 * On the UI thread, loads the stage HTML into the web view, shows it with the animation, sets the
 * match name, and then unlocks the controls.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationSet;

class StageHtmlPoster implements Runnable {
	private final String html;
	private final AnimationSet animationSet;
	final StageHtmlLoader owner;
	
	StageHtmlPoster(StageHtmlLoader owner, String html, AnimationSet animationSet) {
		this.owner = owner;
		this.html = html;
		this.animationSet = animationSet;
	}
	
	public void run() {
		owner.owner.webView.loadDataWithBaseURL("", html, "", "", "");
		owner.owner.webView.setVisibility(View.VISIBLE);
		owner.owner.webView.startAnimation(animationSet);
		owner.owner.matchNameView.setText(ScoreDatabase.currentMatch.name);
		owner.owner.unlockControls();
	}
}
