/*
 * Dialog button listener that runs the Runnable it was given when clicked. StageSaveListener uses
 * it as the OK button of its firearm-change warning, so the save starts only after confirmation.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class ConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	ConfirmListener(StageSaveListener owner, Runnable runnable)
	{
		this.owner = owner;
		r = runnable;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		r.run();
	}

	final StageSaveListener owner;
	private final Runnable r;
}
