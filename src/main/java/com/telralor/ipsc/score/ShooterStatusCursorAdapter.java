/*
 * Binds rows of a cursor with LAST, NAME and SCORES columns into the two-line rows
 * VerifyResultsAdapter creates. The first line gets the shooter as LAST then NAME, so LAST Doe
 * with NAME Jan shows "Doe Jan", and the second line gets a dash or a check mark.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Lists one stage's shooters as "LAST NAME" with a check mark once scored and a dash before.
 */
public class ShooterStatusCursorAdapter extends VerifyResultsAdapter
{

	public ShooterStatusCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		TwoLineViewHolder holder = (TwoLineViewHolder)view.getTag();
		holder.stageView.setText(cursor.getString(cursor.getColumnIndex("LAST")) + " "
				+ cursor.getString(cursor.getColumnIndex("NAME")));
		// SCORES is 1 when a score exists and null otherwise.
		holder.nameView.setText(cursor.isNull(cursor.getColumnIndex("SCORES")) ? "\u2013" : "\u2713");
	}
}
