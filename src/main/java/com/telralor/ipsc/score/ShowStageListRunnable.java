/*
 * Runs on the UI thread after LoadStageListRunnable has loaded stagesCursor into owner.owner, the
 * activity holding the views and cursors. It follows the same steps as the squad-list runnable but
 * installs the stages adapter on the list and keeps stagesCursor open.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows the stage list and hides the squad spinner.
 */
class ShowStageListRunnable
	implements Runnable
{

	ShowStageListRunnable(LoadStageListRunnable owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.owner.enableControls();
		// The stages adapter keeps stagesCursor, so here squadsCursor is the one closed along with
		// the spinner and shooter cursors; changeCursor itself closes the adapter's previous
		// cursor.
		owner.owner.stagesAdapter.changeCursor(owner.owner.stagesCursor);
		owner.owner.listView.setAdapter(owner.owner.stagesAdapter);
		owner.owner.squadSpinner.setVisibility(View.GONE);
		owner.owner.listView.startAnimation(AnimationUtils.loadAnimation(owner.owner, R.anim.anim_in_from_left));
		owner.owner.listView.setVisibility(View.VISIBLE);
		// The other cursors are closed only after the adapter has switched. They are nulled so
		// later null checks and closeCursors skip them.
		if (owner.owner.spinnerCursor != null)
		{
			owner.owner.spinnerCursor.close();
			owner.owner.spinnerCursor = null;
		}
		if (owner.owner.shootersCursor != null)
		{
			owner.owner.shootersCursor.close();
			owner.owner.shootersCursor = null;
		}
		if (owner.owner.squadsCursor != null)
		{
			owner.owner.squadsCursor.close();
			owner.owner.squadsCursor = null;
		}
	}

	final LoadStageListRunnable owner;
}
