/*
 * Closes the stage dialog held by the owning StageDialogs when its Done button is pressed.
 */
package com.telralor.ipsc.score;

import android.view.View;

class DoneStageListener implements View.OnClickListener {

	final StageDialogs owner;
	
	DoneStageListener(final StageDialogs stageDialogs) {
		owner = stageDialogs;
	}
	
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();

	}

}
