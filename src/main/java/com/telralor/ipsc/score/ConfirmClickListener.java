/*
 * Handles the positive button of a confirmation alert: it appends false to a StringBuilder it
 * shares with the caller, then runs the given action.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ShooterSaveListener parent;
	private final StringBuilder builder;
	private final Runnable action;

	ConfirmClickListener(ShooterSaveListener parent, StringBuilder builder,
			Runnable action) {
		this.parent = parent;
		this.builder = builder;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface d, int i) {
		builder.append(false);
		action.run();
	}
}
