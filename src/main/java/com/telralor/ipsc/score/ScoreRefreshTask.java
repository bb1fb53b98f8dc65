/*
 * Runnable that calls adjustScoringLayout on the given EditScoresActivity each time it runs.
 */
package com.telralor.ipsc.score;

class ScoreRefreshTask implements Runnable {
	
	final EditScoresActivity activity;

	ScoreRefreshTask(EditScoresActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.adjustScoringLayout();
	}

}
