/*
 * Hides the rgFactor group inside the division layout of its firearm whenever any item is selected
 * in the bound spinner; nothing here makes it visible again.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.AdapterView;

class FactorVisibilityListener implements AdapterView.OnItemSelectedListener {
	final ShooterDialogs dialog;
	private final int firearmIndex;

	FactorVisibilityListener(ShooterDialogs dialog, int firearmIndex) {
		this.dialog = dialog;
		this.firearmIndex = firearmIndex;
	}

	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		dialog.divisionLayouts[firearmIndex].findViewById(R.id.rgFactor)
				.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
}
