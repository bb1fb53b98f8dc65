/*
 * Spinner adapter that shows division names for one firearm from a cursor's DIV column, inflating
 * the platform's simple spinner layouts and treating a DIV of -1 as the combined entry.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class DivisionCursorAdapter extends CursorAdapter {
	LayoutInflater inflater;
	int firearmIndex;

	public DivisionCursorAdapter(Context context, Cursor c, int firearmIndex) {
		super(context, c);
		inflater = LayoutInflater.from(context);
		this.firearmIndex = firearmIndex;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Any other value indexes ScoreDatabase.divisionNames by the current match type, this
		// adapter's firearm index and div, so div must be within that row's bounds.
		int div = cursor.getInt(cursor.getColumnIndex("DIV"));
		if (div == -1) {
			((TextView) view).setText(R.string.combined);
		} else {
			((TextView) view).setText(ScoreDatabase.divisionNames[ScoreDatabase.currentMatch.type][firearmIndex][div]);
		}
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(android.R.layout.simple_spinner_dropdown_item,
				null);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(android.R.layout.simple_spinner_item, null);
	}
}
