/*
 * Binds each row of the matches cursor into a list item. It shows the type icon, name, formatted
 * date, firearm names, and the shooter, round and stage counts. Rows are inflated from
 * lv_item_matches with the activity's inflater.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MatchesCursorAdapter extends CursorAdapter {
    final MatchesActivity activity;

    public MatchesCursorAdapter(MatchesActivity activity) {
        super(activity, activity.matchCursor);
        this.activity = activity;
    }

    public void bindView(View view, Context context, Cursor cursor) {
        ImageView iv = (ImageView)view.findViewById(R.id.ivMatchType);
        TextView mn = (TextView)view.findViewById(R.id.tvMatchName);
        TextView md = (TextView)view.findViewById(R.id.tvDate);
        TextView am = (TextView)view.findViewById(R.id.tvFirearms);
        TextView ns = (TextView)view.findViewById(R.id.tvShooters);
        TextView nr = (TextView)view.findViewById(R.id.tvRounds);
        TextView nstage = (TextView)view.findViewById(R.id.tvStages);
        // FIREARMS holds the digit indexes written by AddMatchClickListener.
        String firearms = cursor.getString(cursor.getColumnIndex("FIREARMS"));
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Names are joined in index order with " - " between them. For example, FIREARMS "02" with
        // three names gives "name0 - name2".
        for(int i = 0; i < ScoreDatabase.firearmNames.length; i++) {
            // Each index is tested as decimal text against the stored string, so the order of
            // digits in the string does not matter.
            if(firearms.contains("" + i)) {
                if(first) {
                    sb.append(ScoreDatabase.firearmNames[i]);
                    first = false;
                } else {
                    sb.append(" - ");
                    sb.append(ScoreDatabase.firearmNames[i]);
                }
            }
        }
        iv.setImageResource(ScoreDatabase.getMatchTypeIcon(cursor.getInt(cursor.getColumnIndex("TYPE"))));
        mn.setText(cursor.getString(cursor.getColumnIndex("NAME")));
        md.setText(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), cursor.getLong(cursor.getColumnIndex("DATE"))));
        am.setText(sb);
        // The counts are turned into text by concatenation because setText with a bare int would
        // be taken as a resource id.
        ns.setText("" + cursor.getInt(cursor.getColumnIndex("SHOOTERS")));
        nr.setText("" + cursor.getInt(cursor.getColumnIndex("ROUNDS")));
        nstage.setText("" + cursor.getInt(cursor.getColumnIndex("STAGES")));
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return activity.inflater.inflate(R.layout.lv_item_matches, null);
    }
}
