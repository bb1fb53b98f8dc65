/*
 * Cursor adapter for EditMatchesActivity's editable shooter list. newView inflates a row through
 * the activity's inflater and stores a ShooterViewHolder as its tag. bindView fills the state
 * toggle, the trimmed name, an HTML list of divisions per firearm plus the category, and the squad
 * number from the current cursor row.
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
 * Built on activity.shootersCursor as it is at construction time.
 */
class ShooterListAdapter extends CursorAdapter {
	
	final EditMatchesActivity activity;
	
	public ShooterListAdapter(EditMatchesActivity activity) {
		super(activity, activity.shootersCursor);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ShooterViewHolder holder = (ShooterViewHolder) view.getTag();
		// Only STATE 1 checks the toggle; any other value shows it unchecked.
		holder.stateToggle.setChecked(cursor.getInt(cursor.getColumnIndex("STATE")) == 1);
		// name
		String name = cursor.getString(cursor.getColumnIndex("LAST"))
				+ " " +
				cursor.getString(cursor.getColumnIndex("NAME"));
		// trim drops the joining space when the last name or the first name is empty.
		holder.nameText.setText(name.trim());
		// division
		String div = cursor.getString(cursor.getColumnIndex("DIV"));
		StringBuilder divStr = new StringBuilder();
		int divisionIndex;
		// Character i is a single-digit class index for firearm i, and 0 means that firearm is
		// unused. The last character is never read. For example, "1020" lists firearm 0 with class
		// 1 and firearm 2 with class 2.
		for (int i = 0; i < div.length() - 1; i++) {
			// Each character must be a digit, or parseInt throws NumberFormatException.
			divisionIndex = Integer.parseInt("" + div.charAt(i));
			if (divisionIndex != 0) {
				// The name is looked up by match type, firearm index and class index, so that
				// index must exist in the table.
				divStr.append("<small>" + ScoreDatabase.firearmNames[i] + ":</small> " 
						+ ScoreDatabase.divisionNames[ScoreDatabase.currentMatch.type][i][divisionIndex] 
						+ "<br />");
			}
		}
		// The category line is always added last, with no trailing break.
		divStr.append("<small>" + ScoreDatabase.resources.getString(R.string.category) + ":</small> " + ScoreDatabase.categoryNames[ScoreDatabase.currentMatch.type][cursor.getInt(cursor.getColumnIndex("CAT"))]);
		// fromHtml turns the small tags and line breaks into styled text.
		holder.divisionText.setText(Html.fromHtml(divStr.toString()));
		// squad
		holder.squadText.setText(R.string.squad);
		// Appends to the squad label that setText placed just above.
		holder.squadText.append(" " + cursor.getString(cursor.getColumnIndex("NUMBER")));
	}

	// Creates holder
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = activity.inflater.inflate(R.layout.lv_item_edit_shooters, null);
		// One holder per row view; bindView reads it back from the tag instead of searching the
		// view tree again.
		ShooterViewHolder holder = new ShooterViewHolder(this);
		holder.nameText = (TextView) view.findViewById(R.id.tvName);
		holder.squadText = (TextView) view.findViewById(R.id.tvSquad);
		holder.divisionText = (TextView) view.findViewById(R.id.tvDivision);
		holder.stateToggle = (ToggleButton) view.findViewById(R.id.tbState);
		view.setTag(holder);
		return view;
	}

	
}
