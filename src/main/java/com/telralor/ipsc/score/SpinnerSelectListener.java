/*
 * Reloads the squads on the EditScoresActivity whenever the spinner's selection changes; losing
 * the selection does nothing.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	final EditScoresActivity activity;
	
	SpinnerSelectListener(EditScoresActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.reloadSquads();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

}
