package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Lists stages by number and name, with their firearm and score count against the shooters due.
 */
public class StageCursorAdapter extends CursorAdapter
{

	public StageCursorAdapter(Context context, Cursor cursor)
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
		// Shooters due are the active shooters of active squads using the stage's firearm, as
		// counted by countSquadsByFirearm. SCORES is null, read as 0, when nobody has a score.
		int firearm = cursor.getInt(cursor.getColumnIndex("FIREARMS"));
		holder.nameView.setText(ScoreDatabase.firearmNames[firearm] + ": "
				+ cursor.getInt(cursor.getColumnIndex("SCORES")) + " / "
				+ ScoreDatabase.squadCountsByFirearm[firearm]);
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
