package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Lists shooters as "LAST NAME" with their score count against the active stages of their firearms.
 */
public class ShooterCursorAdapter extends CursorAdapter
{

	public ShooterCursorAdapter(Context context, Cursor cursor)
	{
		super(context, cursor);
		inflater = LayoutInflater.from(context);
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		StageViewHolder2 holder = (StageViewHolder2)view.getTag();
		holder.stageView.setText(cursor.getString(cursor.getColumnIndex("LAST")) + " "
				+ cursor.getString(cursor.getColumnIndex("NAME")));
		// The stages due add up over the FIREARMS digits, so "02" counts handgun and rifle stages.
		// stageCountsByFirearm must be filled by countStagesByFirearm before the cursor is shown.
		String firearms = cursor.getString(cursor.getColumnIndex("FIREARMS"));
		int stages = 0;
		for (int i = 0; firearms != null && i < firearms.length(); i++)
		{
			int digit = firearms.charAt(i) - '0';
			if (digit >= 0 && digit < ScoreDatabase.stageCountsByFirearm.length)
				stages += ScoreDatabase.stageCountsByFirearm[digit];
		}
		// SCORES is null, read as 0, when the shooter has no score yet.
		holder.nameView.setText(cursor.getInt(cursor.getColumnIndex("SCORES")) + " / " + stages);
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
