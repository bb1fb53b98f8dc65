package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Lists one shooter's stages by number and name with a check mark once scored and a dash before.
 */
public class StageStatusCursorAdapter extends CursorAdapter
{

	public StageStatusCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
		inflater = LayoutInflater.from(context);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		StageViewHolder2 holder = (StageViewHolder2)view.getTag();
		// Reset before appending, so recycled rows do not accumulate text.
		holder.stageView.setText(R.string.stage);
		holder.stageView.append(" " + cursor.getInt(cursor.getColumnIndex("NUMBER")));
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		if (name != null && name.length() > 0)
			holder.stageView.append(" - " + name);
		// SCORES is 1 when a score exists and null otherwise.
		holder.nameView.setText(cursor.isNull(cursor.getColumnIndex("SCORES")) ? "\u2013" : "\u2713");
	}

	/**
	 * Views are looked up once here and cached in the row tag for bindView.
	 */
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.lv_item_score_stages, null);
		StageViewHolder2 holder = new StageViewHolder2();
		holder.stageView = (TextView)view.findViewById(R.id.tvStage);
		holder.nameView = (TextView)view.findViewById(R.id.tvScores);
		view.setTag(holder);
		return view;
	}

	LayoutInflater inflater;
}
