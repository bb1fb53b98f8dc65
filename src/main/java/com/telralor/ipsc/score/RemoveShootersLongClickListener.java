/*
 * Long-press handler for Remove. It counts the checked rows, then builds a Handler, a
 * ProgressTracker and a DismissRemoveShootersRunnable for the remove dialog. It passes these, with
 * the list and cursor, to RemoveShootersTask on a new thread.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

/**
 * Long press on Remove starts deleting the checked shooters, with the checked count as the
 * progress maximum. With nothing checked, nothing happens.
 */
class RemoveShootersLongClickListener implements View.OnLongClickListener {
	final ShooterDialogs owner;
	private final ListView list;
	private final AlertDialog removeDialog;
	private final Cursor shooters;

	RemoveShootersLongClickListener(ShooterDialogs owner, ListView list, AlertDialog removeDialog, Cursor shooters) {
		this.owner = owner;
		this.list = list;
		this.removeDialog = removeDialog;
		this.shooters = shooters;
	}

	@Override
	public boolean onLongClick(View view) {
		int checked = 0;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.isItemChecked(i)) {
				checked++;
			}
		}
		if (checked > 0) {
			// Created on the UI thread inside onLongClick, so the task's later posts of dismiss
			// and onDone run back on that thread.
			Handler h = new Handler();
			ProgressTracker ph = new ProgressTracker(owner.context, R.string.removing_shooters_, checked);
			Runnable dismiss = new DismissRemoveShootersRunnable(this, removeDialog);
			new Thread(new RemoveShootersTask(this, ph, list, shooters, h, dismiss)).start();
		}
		// Consumes the long press, so the short-press hint does not also fire.
		return true;
	}
}
