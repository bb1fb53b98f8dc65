/*
 * Row binder for a shooter cursor, built on VerifyResultsAdapter. It reuses the TwoLineViewHolder
 * from the view's tag, puts the name in stageView, and puts a "scores / stages" line in nameView,
 * summing the stage counts for each firearm digit.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Lists shooters as "LAST NAME" with their score count against the active stages of their firearms.
 */
public class ShooterCursorAdapter extends VerifyResultsAdapter
{

	public ShooterCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		TwoLineViewHolder holder = (TwoLineViewHolder)view.getTag();
		holder.stageView.setText(cursor.getString(cursor.getColumnIndex("LAST")) + " "
				+ cursor.getString(cursor.getColumnIndex("NAME")));
		// The stages due add up over the FIREARMS digits, so "02" counts handgun and rifle stages.
		// stageCountsByFirearm must be filled by countStagesByFirearm before the cursor is shown.
		String firearms = cursor.getString(cursor.getColumnIndex("FIREARMS"));
		int stages = 0;
		for (int i = 0; firearms != null && i < firearms.length(); i++)
		{
			int digit = firearms.charAt(i) - '0';
			// Digits outside the array and non-digit characters add nothing. With counts {6, 4, 3}
			// and "02", the total is 6 + 3 = 9.
			if (digit >= 0 && digit < ScoreDatabase.stageCountsByFirearm.length)
				stages += ScoreDatabase.stageCountsByFirearm[digit];
		}
		// SCORES is null, read as 0, when the shooter has no score yet.
		holder.nameView.setText(cursor.getInt(cursor.getColumnIndex("SCORES")) + " / " + stages);
	}
}
