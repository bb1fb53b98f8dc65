/*
 * Binds stage rows for EditMatchesActivity from a cursor with STATE, NUMBER, FIREARMS, ROUNDS and
 * NAME columns. newView inflates lv_item_edit_stages and caches its toggle and text in a
 * StageViewHolder tag. bindView builds an HTML label for Html.fromHtml.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Lists stages. It is built on activity.stagesCursor as it is at construction time.
 */
class StageListAdapter extends CursorAdapter {
	
	final EditMatchesActivity activity;
	
	public StageListAdapter(EditMatchesActivity activity) {
		super(activity, activity.stagesCursor);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		StageViewHolder holder = (StageViewHolder) view.getTag();
		// Only STATE 1 checks the toggle.
		holder.stateToggle.setChecked(cursor.getInt(cursor.getColumnIndex("STATE")) == 1);
		
		// Example: NUMBER 2, ROUNDS 12 and NAME Speed show the stage label and 2, then the firearm
		// name and 12 with the rounds word on doubly small lines, then Speed singly small.
		// FIREARMS must be a valid index into firearmNames.
		StringBuilder stage = new StringBuilder();
		// Stage number
		stage.append(ScoreDatabase.resources.getString(R.string.stage));
		stage.append(" ");
		stage.append(cursor.getString(cursor.getColumnIndex("NUMBER")));
		// Same nesting as the squad rows: firearm and rounds are doubly small, and the optional
		// name is singly small.
		stage.append("<br /><small><small>");
		// Firearm
		stage.append(ScoreDatabase.firearmNames[cursor.getInt(cursor.getColumnIndex("FIREARMS"))]);
		stage.append("<br />");
		// Rounds
		stage.append(cursor.getString(cursor.getColumnIndex("ROUNDS")));
		stage.append(" ");
		stage.append(ScoreDatabase.resources.getString(R.string.rounds));
		stage.append("</small>");
		// Name
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		// NAME must not be null. An empty name adds no extra line.
		if (name.length() > 0) {
			stage.append("<br />");
			stage.append(name);
		}
		stage.append("</small>");
		holder.stageText.setText(Html.fromHtml(stage.toString()));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With a null parent, the layout parameters of the XML root are not applied to the row.
		View view = activity.inflater.inflate(R.layout.lv_item_edit_stages, null);
		StageViewHolder holder = new StageViewHolder(this);
		holder.stageText = (TextView) view.findViewById(R.id.tvStage);
		holder.stateToggle = (ToggleButton) view.findViewById(R.id.tbState);
		view.setTag(holder);
		return view;
	}

	
}
