/*
 * Click handler that reads owner.dialog only when clicked, so it dismisses whichever dialog is
 * stored there at that moment.
 */
package com.telralor.ipsc.score;

import android.view.View;

/**
 * Closes the stage dialog without saving anything.
 */
class CancelStageListener
	implements android.view.View.OnClickListener
{

	CancelStageListener(StageDialogs owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		owner.dialog.dismiss();
	}

	final StageDialogs owner;
}
