/*
 * Builds the overall results page off the UI thread for the division row at pos and the selected
 * squad. It then posts the HTML, with its animation, to the UI handler.
 */
package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.AnimationSet;

class ResultsHtmlLoader implements Runnable {
	private final int pos;
	private final Handler handler;
	private final AnimationSet animationSet;
	final ResultsActivity owner;
	
	ResultsHtmlLoader(ResultsActivity owner, int pos, Handler handler, AnimationSet animationSet) {
		this.owner = owner;
		this.pos = pos;
		this.handler = handler;
		this.animationSet = animationSet;
	}
	
	public void run() {
		owner.resultsCursor.moveToPosition(pos);
		owner.squadsCursor.moveToPosition(owner.squadSpinner.getSelectedItemPosition());
		int firearms = 1;
		// In a multi-firearm match the checked radio button picks the firearm: handgun 0, shotgun
		// 1, otherwise 2.
		if(ScoreDatabase.currentMatch.firearms.length() > 1) {
			if(owner.handgunButton.isChecked()) {
				firearms = 0;
			} else if(owner.shotgunButton.isChecked()) {
				firearms = 1;
			} else {
				firearms = 2;
			}
		} else
			firearms = Integer.parseInt(ScoreDatabase.currentMatch.firearms);
		// The division comes from the results cursor row at pos, and the squad from the squad
		// spinner's row.
		final String html = ScoreDatabase.buildOverallResultsPage(
				owner.matchId, 
				firearms,
				owner.resultsCursor.getInt(owner.resultsCursor.getColumnIndex("DIV")),
				owner.squadsCursor.getInt(owner.squadsCursor.getColumnIndex("SQUAD_ID")));
		handler.post(new ResultsHtmlPoster(this, html, animationSet));
	}
}
