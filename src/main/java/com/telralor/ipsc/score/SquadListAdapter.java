/*
 * Binds squad rows for EditMatchesActivity from a cursor with STATE, SHOOTERS, NUMBER and NAME
 * columns. newView inflates lv_item_edit_squads through the activity's inflater and caches its
 * views in a SquadViewHolder tag. bindView then sets the toggle and builds the label as HTML for
 * Html.fromHtml.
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
 * Built on activity.squadsCursor as it is at construction time.
 */
class SquadListAdapter extends CursorAdapter {
	
	final EditMatchesActivity activity;
	
	public SquadListAdapter(EditMatchesActivity activity) {
		super(activity, activity.squadsCursor);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SquadViewHolder holder = (SquadViewHolder) view.getTag();
		// Only STATE 1 checks the toggle; any other value leaves it off.
		holder.stateToggle.setChecked(cursor.getInt(cursor.getColumnIndex("STATE")) == 1);
		
		int shooters = cursor.getInt(cursor.getColumnIndex("SHOOTERS"));
		// Example: NUMBER 3, SHOOTERS 4 and NAME Alpha render as the squad label and 3, then a
		// line with 4 and the plural word at two small levels, then Alpha at one small level.
		StringBuilder squad = new StringBuilder();
		squad.append(ScoreDatabase.resources.getString(R.string.squad));
		squad.append(" ");
		squad.append(cursor.getString(cursor.getColumnIndex("NUMBER")));
		squad.append("<br />");
		// Two small levels are opened. The shooter count closes the inner one, so the count shows
		// smaller than the name.
		squad.append("<small><small>");
		squad.append(shooters);
		squad.append(" ");
		// Only exactly 1 takes the singular; 0 gets the plural.
		squad.append(shooters == 1 ? ScoreDatabase.resources.getString(R.string.shooter) : ScoreDatabase.resources.getString(R.string.shooters));
		squad.append("</small>");
		// Name
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		// NAME must not be null. An empty name adds no extra line.
		if (name.length() > 0) {
			squad.append("<br />");
			squad.append(name);
		}
		squad.append("</small>");
		holder.squadText.setText(Html.fromHtml(squad.toString()));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With a null parent, the layout parameters of the XML root are not applied to the row.
		View view = activity.inflater.inflate(R.layout.lv_item_edit_squads, null);
		SquadViewHolder holder = new SquadViewHolder(this);
		holder.squadText = (TextView) view.findViewById(R.id.tvSquad);
		holder.stateToggle = (ToggleButton) view.findViewById(R.id.tbState);
		view.setTag(holder);
		return view;
	}
}
