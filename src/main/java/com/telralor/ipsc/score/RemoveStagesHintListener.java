/*
 * Click handler for the Remove button of the stage remove dialog. It scans every row of the list
 * and, if any row is checked, shows the long-press toast once through the owner's context.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Only a hint: removal itself needs a long press.
 */
class RemoveStagesHintListener
	implements android.view.View.OnClickListener
{

	RemoveStagesHintListener(StageDialogs owner, ListView listView)
	{
		this.owner = owner;
		this.listView = listView;
	}

	public void onClick(View view)
	{
		boolean flag = false;
		for (int i = 0; i < listView.getCount(); i++)
			if (listView.isItemChecked(i))
				flag = true;

		// The toast appears only if at least one row is checked.
		if (flag)
			Toast.makeText(owner.context, R.string.long_press_for_remove, Toast.LENGTH_SHORT).show();
	}

	final StageDialogs owner;
	private final ListView listView;
}
