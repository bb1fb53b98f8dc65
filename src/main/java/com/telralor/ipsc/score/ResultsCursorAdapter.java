/*
 * CursorAdapter that labels each results row with a class name from ScoreDatabase.divisionNames,
 * or the combined string when DIV is -1, and always hides the row's scores text.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class ResultsCursorAdapter extends CursorAdapter {

	/**
	 * Fixed at construction and used as the middle index of divisionNames[type][division][div];
	 * for example, div 2 with division 1 reads divisionNames[type][1][2].
	 */
	int division;
	LayoutInflater inflater;
	
	public ResultsCursorAdapter(Context context, Cursor c, int division) {
		super(context, c);
		this.inflater = LayoutInflater.from(context);
		this.division = division;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvStage = (TextView) view.findViewById(R.id.tvStage);
		TextView tvScores = (TextView) view.findViewById(R.id.tvScores);
		
		int div = cursor.getInt(cursor.getColumnIndex("DIV"));
		// DIV -1 marks the combined row. Any other value is a class index into
		// divisionNames[type][division].
		if (div == -1) {
			tvStage.setText(R.string.combined);
		}
		else {
			tvStage.setText(ScoreDatabase.divisionNames[ScoreDatabase.currentMatch.type][division][div]);
		}
        tvScores.setVisibility(View.GONE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent view; bindView fills in the text afterwards.
		return inflater.inflate(R.layout.lv_item_score_stages, null);
	}
	

}
