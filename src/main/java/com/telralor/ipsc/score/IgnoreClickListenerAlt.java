package com.telralor.ipsc.score;

import android.content.DialogInterface;

class IgnoreClickListenerAlt implements DialogInterface.OnClickListener {
	final ShooterDialogs dialog;

	IgnoreClickListenerAlt(ShooterDialogs d) {
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
