/*
 * Toggles every row of a ListView between checked and unchecked from one button, using the
 * button's own label as the only record of which state comes next.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

class CheckAllListener implements View.OnClickListener {
	final ShooterDialogs dialog;

	private final Button toggleButton;
	private final ListView list;

	CheckAllListener(ShooterDialogs dialog, Button toggleButton, ListView list) {
		this.dialog = dialog;
		this.toggleButton = toggleButton;
		this.list = list;
	}

	@Override
	public void onClick(View arg0) {
		boolean l = false;
		// The label is compared with the localized check_all string; a label matching neither
		// resource falls to the else branch, which unchecks every row.
		if (toggleButton.getText().toString()
				.equals(ScoreDatabase.resources.getString(R.string.check_all))) {
			toggleButton.setText(R.string.uncheck);
			l = true;
		} else {
			toggleButton.setText(R.string.check_all);
		}
		for (int i = 0; i < list.getCount(); i++) {
			list.setItemChecked(i, l);
		}
	}
}
