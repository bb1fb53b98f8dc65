/*
 * Cursor adapter that lists stages on two lines: a stage label with the NUMBER column, and the
 * NAME column underneath. newView inflates a row and stores its two text views in a holder tag.
 * bindView runs for new and recycled rows and fills those views without searching the layout
 * again.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class VerifyResultsAdapter extends CursorAdapter
{

	public VerifyResultsAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
		inflater = LayoutInflater.from(context);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		TwoLineViewHolder holder = (TwoLineViewHolder)view.getTag();
		holder.stageView.setText(R.string.stage);
		// The number goes after the stage label, so number 4 becomes the label, a space and 4.
		holder.stageView.append(" " + cursor.getInt(cursor.getColumnIndex("NUMBER")));
		String s = cursor.getString(cursor.getColumnIndex("NAME"));
		// An empty name hides the second line.
		if (s.length() > 0)
		{
			holder.nameView.setText(s);
			holder.nameView.setVisibility(View.VISIBLE);
		} else
		{
			// Recycled rows need visibility set both ways, or a row that once hid its name would
			// stay hidden.
			holder.nameView.setVisibility(View.GONE);
		}
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.lv_item_score_stages, null);
		TwoLineViewHolder holder = new TwoLineViewHolder();
		holder.stageView = (TextView)view.findViewById(R.id.tvStage);
		// The tvScores view holds the stage name in this list.
		holder.nameView = (TextView)view.findViewById(R.id.tvScores);
		view.setTag(holder);
		return view;
	}

	LayoutInflater inflater;
}
