/*
 * Dialog button handler that does nothing, so the dialog closes with no further effect.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
	final ShooterDialogs dialog;

	IgnoreClickListener(ShooterDialogs d) {
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
