/*
 * Scans the list's check states from the top and shows the long-press toast at the first checked
 * row.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

/**
 * A short press on Remove only tells the user to long-press, and only when a row is checked.
 * Nothing is deleted here.
 */
class RemoveShootersHintListener implements View.OnClickListener {
	final ShooterDialogs owner;
	private final ListView list;

	RemoveShootersHintListener(ShooterDialogs owner, ListView list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.isItemChecked(i)) {
				Toast.makeText(owner.context, R.string.long_press_for_remove, Toast.LENGTH_SHORT).show();
				// Returning here keeps the toast from repeating for every further checked row.
				return;
			}
		}
	}
}
