/*
 * Shows the shooters that LoadSquadRunnable just loaded. It swaps that cursor into the shooters
 * adapter, slides the list in from the left, closes the squads and stages cursors, and re-enables
 * the activity's controls.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationUtils;

class ShowSquadRunnable
	implements Runnable
{

	ShowSquadRunnable(LoadSquadRunnable owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.owner.shootersAdapter.changeCursor(owner.owner.shootersCursor);
		owner.owner.listView.setAdapter(owner.owner.shootersAdapter);
		owner.owner.listView.startAnimation(AnimationUtils.loadAnimation(owner.owner, R.anim.anim_in_from_left));
		owner.owner.listView.setVisibility(View.VISIBLE);
		// Each cursor is set to null after closing, so a later run of this check skips it instead
		// of closing it again.
		if (owner.owner.squadsCursor != null)
		{
			owner.owner.squadsCursor.close();
			owner.owner.squadsCursor = null;
		}
		if (owner.owner.stagesCursor != null)
		{
			owner.owner.stagesCursor.close();
			owner.owner.stagesCursor = null;
		}
		owner.owner.enableControls();
	}

	final LoadSquadRunnable owner;
}
