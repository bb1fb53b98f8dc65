/*
 * Binds a cursor with NUMBER, NAME and SCORES columns into VerifyResultsAdapter's two-line rows.
 * It shares StageCursorAdapter.bindStageLabel for the first line and puts the scored mark on the
 * second.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * Lists one shooter's stages by number and name with a check mark once scored and a dash before.
 */
public class StageStatusCursorAdapter extends VerifyResultsAdapter
{

	public StageStatusCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		TwoLineViewHolder holder = (TwoLineViewHolder)view.getTag();
		StageCursorAdapter.bindStageLabel(holder, cursor);
		// SCORES is 1 when a score exists and null otherwise.
		holder.nameView.setText(cursor.isNull(cursor.getColumnIndex("SCORES")) ? "\u2013" : "\u2713");
	}
}
