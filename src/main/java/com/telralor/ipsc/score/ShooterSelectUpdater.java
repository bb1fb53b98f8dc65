/*
 * Second half of a shooter selection, run on the handler's thread after ShooterSelectLoader has
 * filled the activity fields. It binds scoreCursor to the stage list, titles it with the shooter's
 * name, slides the lists panel out to the left and the scoring panel in from the right, then
 * clears busy.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationUtils;

class ShooterSelectUpdater implements Runnable {
	
	final ShooterSelectLoader loader;

	ShooterSelectUpdater(ShooterSelectLoader shooterSelectLoader) {
		this.loader = shooterSelectLoader;
	}
	
	@Override
	public void run() {
		loader.activity.shooterStagesList.setAdapter(new StageStatusCursorAdapter(loader.activity, loader.activity.scoreCursor));
		loader.activity.scoringLabel.setText(loader.activity.selectedShooter.name);
		
		// Hide shooters and stages lists
		loader.activity.listsLayout.startAnimation(AnimationUtils.loadAnimation(loader.activity, R.anim.anim_out_to_left));
		loader.activity.listsLayout.setVisibility(View.INVISIBLE);
		
		// Show stage scoring list
		loader.activity.scoringLayout.startAnimation(AnimationUtils.loadAnimation(loader.activity, R.anim.anim_in_from_right));
		loader.activity.scoringLayout.setVisibility(View.VISIBLE);

		// Release busy lock
		loader.activity.busy = false;
	}

}
