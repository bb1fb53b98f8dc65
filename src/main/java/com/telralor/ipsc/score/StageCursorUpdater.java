/*
 * Applies, on the handler's thread, the cursors that StageCursorLoader loaded. It re-enables the
 * squad spinner, shows the current match name, swaps the shooter and stage cursors into their
 * adapters, fades both lists in and clears busy.
 */
package com.telralor.ipsc.score;

import android.view.animation.AnimationUtils;

class StageCursorUpdater implements Runnable {
	
	final StageCursorLoader loader;

	StageCursorUpdater(StageCursorLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		loader.activity.squadSpinner.setClickable(true);
		loader.activity.matchNameView.setText(ScoreDatabase.currentMatch.name);
		// CursorAdapter.changeCursor also closes the cursor the adapter held before.
		loader.activity.shootersAdapter.changeCursor(loader.activity.shootersCursor);
		loader.activity.stagesAdapter.changeCursor(loader.activity.stagesCursor);
		// Start lists fade-in
		loader.activity.shootersList.startAnimation(AnimationUtils.loadAnimation(loader.activity, R.anim.fade_in));
		loader.activity.stagesList.startAnimation(AnimationUtils.loadAnimation(loader.activity, R.anim.fade_in));
		// Release busy lock
		loader.activity.busy = false;
	}

}
