/*
 * Returns the results screen to a start state: clears the firearm choice, fades the firearm group
 * in if hidden, shows the list, unlocks, and closes the results cursor.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationUtils;

class ResultsResetRunnable implements Runnable {
	final ResultsActivity owner;
	
	ResultsResetRunnable(ResultsActivity owner) {
		this.owner = owner;
	}
	
	public void run() {
		// A check id of -1 clears the radio group's selection.
		owner.firearmsGroup.check(-1);
		// The fade runs only when the group was hidden, so a visible group does not flicker.
		if(owner.firearmsGroup.getVisibility() != View.VISIBLE) {
			owner.firearmsGroup.startAnimation(AnimationUtils.loadAnimation(owner, R.anim.fade_in));
			owner.firearmsGroup.setVisibility(View.VISIBLE);
		}
		owner.listView.setVisibility(View.VISIBLE);
		owner.unlockControls();
		if(owner.resultsCursor != null)
			owner.resultsCursor.close();
	}
}
