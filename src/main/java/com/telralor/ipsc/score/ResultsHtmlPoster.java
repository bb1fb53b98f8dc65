/*
 * On the UI thread, loads the built HTML into the web view, shows it with the animation, sets the
 * match name, and unlocks the controls.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationSet;

class ResultsHtmlPoster implements Runnable {
	private final String html;
	private final AnimationSet animationSet;
	final ResultsHtmlLoader owner;
	
	ResultsHtmlPoster(ResultsHtmlLoader owner, String html, AnimationSet animationSet) {
		this.owner = owner;
		this.html = html;
		this.animationSet = animationSet;
	}
	
	public void run() {
		owner.owner.webView.loadDataWithBaseURL("", html, "", "", "");
		owner.owner.webView.setVisibility(View.VISIBLE);
		owner.owner.webView.startAnimation(animationSet);
		owner.owner.matchNameView.setText(ScoreDatabase.currentMatch.name);
		// Unlocking comes last, after the page and title are in place.
		owner.owner.unlockControls();
	}
}
