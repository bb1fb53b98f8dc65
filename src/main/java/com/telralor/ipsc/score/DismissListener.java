/*
 * Closes the ShooterDialogs' dialog field when the bound view is clicked.
 */
package com.telralor.ipsc.score;

import android.view.View;

class DismissListener implements View.OnClickListener {
	final ShooterDialogs dialog;

	DismissListener(ShooterDialogs d) {
		dialog = d;
	}

	@Override
	public void onClick(View view) {
		dialog.dialog.dismiss();
	}
}
