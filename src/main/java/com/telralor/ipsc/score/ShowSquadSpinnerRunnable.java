/*
 * Posted by LoadSquadSpinnerRunnable to the UI thread. The adapter takes the activity's current
 * spinnerCursor, while the cursor given to the constructor is a separate one, closed after the
 * switch.
 */
package com.telralor.ipsc.score;

import android.database.Cursor;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows the squad spinner with the fresh cursor.
 */
class ShowSquadSpinnerRunnable
	implements Runnable
{

	ShowSquadSpinnerRunnable(LoadSquadSpinnerRunnable owner, Cursor cursor)
	{
		this.owner = owner;
		this.cursor = cursor;
	}

	public void run()
	{
		owner.owner.enableControls();
		// spinnerCursor is read when this runs, not when it was posted.
		owner.owner.spinnerAdapter.changeCursor(owner.owner.spinnerCursor);
		owner.owner.squadSpinner.setVisibility(View.VISIBLE);
		owner.owner.squadSpinner.startAnimation(AnimationUtils.loadAnimation(owner.owner, R.anim.fade_in));
		// The old cursor is closed only after the adapter has switched to the new one; null means
		// there is nothing to close.
		if (cursor != null)
			cursor.close();
	}

	final LoadSquadSpinnerRunnable owner;
	private final Cursor cursor;
}
