/*
 * Handles the check-all button of a StageDialogs list, where the button label decides the mode. A
 * click while it reads check_all checks every row and relabels it uncheck; any other label
 * unchecks all rows and restores check_all.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

/**
 * Toggles the check state of every list row, and the button label carries the current mode.
 */
class StageCheckAllListener
	implements android.view.View.OnClickListener
{

	StageCheckAllListener(StageDialogs owner, Button toggle, ListView listView)
	{
		this.owner = owner;
		this.toggle = toggle;
		this.listView = listView;
	}

	public void onClick(View view)
	{
		boolean flag = true;
		// The label is compared with the localized check_all text, so it must only ever be set
		// from these resources.
		if (toggle.getText().toString().equals(ScoreDatabase.resources.getString(R.string.check_all)))
		{
			toggle.setText(R.string.uncheck);
		} else
		{
			toggle.setText(R.string.check_all);
			flag = false;
		}
		// getCount covers every adapter item, not only the rows on screen.
		for (int i = 0; i < listView.getCount(); i++)
			listView.setItemChecked(i, flag);

	}

	final StageDialogs owner;
	private final Button toggle;
	private final ListView listView;
}
