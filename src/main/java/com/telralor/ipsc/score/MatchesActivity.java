/*
 * Lists the matches in the database and offers buttons to create a match, open import/export, or
 * import from another source. A tap copies the match row into ScoreDatabase.currentMatch and fades
 * the layout out through MatchesTabAnimationListener. A long press opens MatchEditorDialog to edit
 * the match. onCreate also fills ScoreDatabase's shared name tables from resources: match types,
 * firearms, categories per type, and divisions per type and firearm. Each onResume sets busy,
 * closes the old cursor and loads a new one on a MatchesCursorLoader thread, passing it a Handler
 * made on the UI thread.
 */
package com.telralor.ipsc.score;

import android.app.Activity;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 	Lists all matches in the database as well as buttons to create or import matches.
 *
 */
public class MatchesActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	LayoutInflater inflater;
	
	LinearLayout 		mainLayout;
	ListView 			matchList;
	Button				createButton, importButton, importMosButton;
	Cursor				matchCursor;
	MatchesCursorAdapter	matchAdapter;
	
	/**
	 * Blocks openMatch and openMatchMenu; set by openMatch and at the start of every onResume.
	 */
	boolean				busy		= false;
	
	/**
	 * MatchesRequeryTask is handed to the dialog as its follow-up task for when a new match is
	 * created.
	 */
	final void showCreateMatchDialog () {
		new MatchEditorDialog (this ,new MatchesRequeryTask(this)).showCreateMatchDialog();
	}
	
	/**
	 * Copies only the name, date and id into currentMatch before the edit dialog opens; type and
	 * firearms are left unchanged.
	 */
	private void openMatchMenu (int position) {
		if (!busy) {
			matchCursor.moveToPosition(position);
			ScoreDatabase.currentMatch.name = matchCursor.getString(matchCursor.getColumnIndex("NAME"));
			ScoreDatabase.currentMatch.date = matchCursor.getLong(matchCursor.getColumnIndex("DATE"));
			ScoreDatabase.currentMatch.matchId = matchCursor.getInt(matchCursor.getColumnIndex("MATCH_ID"));
			
			boolean correctCount;
			// correctCount is false only when ScoreDatabase.retryCount is 0 and more than one
			// match is listed. For example, with retryCount 0 and three matches it is false, but
			// with a single match it is true.
			if ((ScoreDatabase.retryCount == 0) && (matchCursor.getCount() > 1)) correctCount = false;
			else correctCount = true;
			MatchEditorDialog dialog = new MatchEditorDialog (this ,new MatchesRefreshTask(this));
			dialog.showEditMatchDialog(correctCount);
		}
	}
	
	private void openMatch (int position) {
		if (!busy) {
			// busy is set before the fade starts, so a second tap during the animation is ignored.
			this.busy = true;
			matchCursor.moveToPosition(position);
			ScoreDatabase.currentMatch.matchId = matchCursor.getInt(matchCursor.getColumnIndex("MATCH_ID"));
			ScoreDatabase.currentMatch.name = matchCursor.getString(matchCursor.getColumnIndex("NAME"));
			ScoreDatabase.currentMatch.type = matchCursor.getInt(matchCursor.getColumnIndex("TYPE"));
			ScoreDatabase.currentMatch.firearms = matchCursor.getString(matchCursor.getColumnIndex("FIREARMS"));
			ScoreDatabase.currentMatch.date = matchCursor.getLong(matchCursor.getColumnIndex("DATE"));
			
			final Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			fadeOut.setAnimationListener(new MatchesTabAnimationListener (this));
			mainLayout.startAnimation(fadeOut);
			// Setting INVISIBLE right after starting the fade keeps the layout hidden once the
			// animation finishes.
			mainLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.matches_main);

		mainLayout 	 = (LinearLayout) findViewById(R.id.llMain);
		// The layout starts hidden and is never made visible in this class.
		mainLayout.setVisibility(View.INVISIBLE);
		matchList 	 = (ListView) mainLayout.findViewById(R.id.lvMatches);
		createButton = (Button) mainLayout.findViewById(R.id.bCreateMatch);
		importButton = (Button) mainLayout.findViewById(R.id.bImportMatch);
		importMosButton = (Button) mainLayout.findViewById(R.id.bImportMos);
		
		if (ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScoreDatabase.screenShortSide, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mainLayout.setLayoutParams(params);
		}
			
		inflater 	 = LayoutInflater.from (this);
		
		createButton.setOnClickListener(new AddMatchButtonListener(this));
		importButton.setOnClickListener(new ExportTabClickListener (this));
		importMosButton.setOnClickListener(new MosImportClickListener (this));
		
		// These tables are static fields on ScoreDatabase and are rebuilt each time this activity
		// is created.
		ScoreDatabase.matchTypeNames  = ScoreDatabase.resources.getStringArray(R.array.match_types);
		ScoreDatabase.firearmNames  = ScoreDatabase.resources.getStringArray(R.array.firearms);
		// Row i is the string array whose resource id is at index i of the categories typed array,
		// so that array must list one entry per match type, in the same order.
		ScoreDatabase.categoryNames  = new String[ScoreDatabase.matchTypeNames.length][];
		TypedArray typedArray = ScoreDatabase.resources.obtainTypedArray(R.array.categories);
		for (int i = 0; i < ScoreDatabase.matchTypeNames.length; i++) {
			int id = typedArray.getResourceId(i, 0);
			ScoreDatabase.categoryNames[i] = ScoreDatabase.resources.getStringArray(id);
		}
		// Each TypedArray is recycled once read, including the inner firearm array on every pass
		// of the outer loop.
		typedArray.recycle();
		// Two-level lookup: divisionNames[1][2] comes from the second entry of the divisions
		// array, which names a typed array, and then from that array's third entry.
		ScoreDatabase.divisionNames  = new String[ScoreDatabase.matchTypeNames.length][ScoreDatabase.firearmNames.length][];
		TypedArray tcFa = ScoreDatabase.resources.obtainTypedArray (R.array.divisions);
		TypedArray fa;
		for (int i = 0; i < ScoreDatabase.matchTypeNames.length; i++) {
			int index = tcFa.getResourceId(i, 0);
			fa = ScoreDatabase.resources.obtainTypedArray (index);
			for (int j = 0; j < ScoreDatabase.firearmNames.length; j++) {
				index = fa.getResourceId(j, 0);
				ScoreDatabase.divisionNames[i][j] = ScoreDatabase.resources.getStringArray(index);
			}
			fa.recycle();
		}
		tcFa.recycle();
				
		// The adapter is built with only the activity; the list's rows come from whatever this
		// adapter supplies.
		matchAdapter 	  = new MatchesCursorAdapter(this);
		matchList.setAdapter(matchAdapter);
		matchList.setOnItemLongClickListener(this);
		matchList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		openMatch (position);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent,View view, int position, long id) {
		openMatchMenu (position);
		// Returns true, so the long press is consumed and the release opens no match.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hiding the layout on pause means it is hidden whenever the activity comes back.
		mainLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// busy is set before loading starts, so taps on stale rows are ignored while the new
		// cursor is fetched.
		busy = true;
		final Runnable r = new MatchesCursorLoader (this, new Handler());
		// On the first resume there is no cursor yet. Later, the old cursor is released from
		// management and closed before the loader replaces it.
		if (matchCursor != null) {
			stopManagingCursor(matchCursor);
			matchCursor.close();
		}
		new Thread (r).start();
	}
}
