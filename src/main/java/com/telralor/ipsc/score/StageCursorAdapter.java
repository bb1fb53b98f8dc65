/*
 * Fills VerifyResultsAdapter's two-line rows with a stage label and a per-firearm progress line.
 * bindStageLabel is static so that StageStatusCursorAdapter reuses the same first line.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Lists stages by number and name, with their firearm and score count against the shooters due.
 */
public class StageCursorAdapter extends VerifyResultsAdapter
{

	public StageCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		TwoLineViewHolder holder = (TwoLineViewHolder)view.getTag();
		bindStageLabel(holder, cursor);
		// Shooters due are the active shooters of active squads using the stage's firearm, as
		// counted by countShootersByFirearm. SCORES is null, read as 0, when nobody has a score.
		int firearm = cursor.getInt(cursor.getColumnIndex("FIREARMS"));
		// FIREARMS must be a valid index into both firearmNames and shooterCountsByFirearm.
		// Example: SCORES 3, with ten shooters due for that firearm, shows the firearm's name
		// followed by ": 3 / 10".
		holder.nameView.setText(ScoreDatabase.firearmNames[firearm] + ": "
				+ cursor.getInt(cursor.getColumnIndex("SCORES")) + " / "
				+ ScoreDatabase.shooterCountsByFirearm[firearm]);
	}

	/** Sets the first line to the stage label and NUMBER, with " - NAME" when there is a name. */
	static void bindStageLabel(TwoLineViewHolder holder, Cursor cursor)
	{
		// Reset before appending, so recycled rows do not accumulate text.
		holder.stageView.setText(R.string.stage);
		holder.stageView.append(" " + cursor.getInt(cursor.getColumnIndex("NUMBER")));
		// Example: NUMBER 4 with NAME Speed gives the stage label, then " 4 - Speed"; a null or
		// empty NAME stops after the number.
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		if (name != null && name.length() > 0)
			holder.stageView.append(" - " + name);
	}
}
