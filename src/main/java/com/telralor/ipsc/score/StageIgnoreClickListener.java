/*
 * Serves as the listener for StageDialogs buttons whose only effect is the dialog's own dismissal.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

/**
 * Does nothing; the AlertDialog closes itself after a button click.
 */
class StageIgnoreClickListener
	implements android.content.DialogInterface.OnClickListener
{

	StageIgnoreClickListener(StageDialogs owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}

	final StageDialogs owner;
}
