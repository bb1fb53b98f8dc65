/*
 * Builds one stage's results page off the UI thread. It copies the stage row at pos into a
 * StageData, takes the division from the division spinner and the squad from the squad spinner,
 * then posts the HTML.
 */
package com.telralor.ipsc.score;

import android.os.Handler;
import android.view.animation.AnimationSet;

class StageHtmlLoader implements Runnable {
	private final AnimationSet animationSet;
	private final Handler handler;
	private final int pos;
	final ResultsActivity owner;

	StageHtmlLoader(ResultsActivity owner, int pos, Handler handler, AnimationSet animationSet) {
		this.owner = owner;
		this.pos = pos;
		this.handler = handler;
		this.animationSet = animationSet;
	}
	
	public void run() {
		owner.resultsCursor.moveToPosition(pos);
		owner.squadsCursor.moveToPosition(owner.squadSpinner.getSelectedItemPosition());
		// Only the fields the page builder is given are filled: match, stage id, firearm, rounds,
		// name and number.
		StageData sd = new StageData();
		sd.matchId = owner.matchId;
		sd.stageId = owner.resultsCursor.getInt(owner.resultsCursor.getColumnIndex("STAGE_ID"));
		sd.firearmsIndex = owner.resultsCursor.getInt(owner.resultsCursor.getColumnIndex("FIREARMS"));
		sd.rounds = owner.resultsCursor.getInt(owner.resultsCursor.getColumnIndex("ROUNDS"));
		sd.name = owner.resultsCursor.getString(owner.resultsCursor.getColumnIndex("NAME"));
		sd.number = owner.resultsCursor.getInt(owner.resultsCursor.getColumnIndex("NUMBER"));
		// The division comes from the division spinner's cursor here, while the overall page reads
		// DIV from the results cursor.
		owner.divisionCursor.moveToPosition(owner.divisionSpinner.getSelectedItemPosition());
		final String html = ScoreDatabase.buildStageResultsPage(
				sd,
				owner.divisionCursor.getInt(owner.divisionCursor.getColumnIndex("DIV")),
				owner.squadsCursor.getInt(owner.squadsCursor.getColumnIndex("SQUAD_ID")));
		handler.post(new StageHtmlPoster(this, html, animationSet));
	}

}
