/*
 * Holds the remove-shooters dialog and dismisses it when run. RemoveShootersTask posts it only
 * after at least one shooter was deleted.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;

/**
 * Posted through the Handler after removal, so the remove-shooters dialog is closed on the UI
 * thread.
 */
class DismissRemoveShootersRunnable implements Runnable {
	final RemoveShootersLongClickListener owner;
	private final AlertDialog removeDialog;

	DismissRemoveShootersRunnable(RemoveShootersLongClickListener owner, AlertDialog removeDialog) {
		this.owner = owner;
		this.removeDialog = removeDialog;
	}

	@Override
	public void run() {
		removeDialog.dismiss();
	}
}
