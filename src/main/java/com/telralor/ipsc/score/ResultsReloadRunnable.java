/*
 * Unlocks the controls, shows the list, closes any results cursor, and lists stages for the
 * match's firearms code parsed as a number.
 */
package com.telralor.ipsc.score;

import android.view.View;

class ResultsReloadRunnable implements Runnable {
	final ResultsActivity owner;
	
	ResultsReloadRunnable(ResultsActivity owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.unlockControls();
		owner.listView.setVisibility(View.VISIBLE);
		if(owner.resultsCursor != null)
			owner.resultsCursor.close();
		owner.listStages(Integer.parseInt(ScoreDatabase.currentMatch.firearms));
	}
}
