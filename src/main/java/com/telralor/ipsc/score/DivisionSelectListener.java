/*
 * Locks the first radio button on when spinner position 4 is selected.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

class DivisionSelectListener implements AdapterView.OnItemSelectedListener {
	final ShooterDialogs dialog;

	private final RadioButton firstButton;
	private final RadioButton secondButton;

	DivisionSelectListener(ShooterDialogs dialog, RadioButton firstButton,
			RadioButton secondButton) {
		this.dialog = dialog;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int i, long l) {
		// Position 4 checks firstButton and disables secondButton; any other position re-enables
		// secondButton but leaves the checked state as it was.
		if (i == 4) {
			firstButton.setChecked(true);
			secondButton.setEnabled(false);
		} else {
			secondButton.setEnabled(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
}
