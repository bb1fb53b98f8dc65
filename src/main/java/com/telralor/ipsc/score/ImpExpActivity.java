/*
 * Runs the import/export screen, where two radio buttons switch one list between the stored
 * matches and the backup files. In export mode, a tapped match row is copied into
 * ScoreDatabase.currentMatch and the ticked export options are handed to ExportManager. In import
 * mode, a tapped file starts an ImportTask on a new thread, with a ProgressTracker and a UI-thread
 * Handler. The busy flag is set by lockButtons and cleared by unlockButtons. While it is set,
 * checked changes, list clicks and key releases are ignored. The back key fades the layout out,
 * and ImpExpAnimationListener handles the end of the fade.
 */
package com.telralor.ipsc.score;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;

import java.io.File;

/** 
 * 	Activity class for the import and export mode of the application.
 *
 */
public class ImpExpActivity extends Activity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Gates every user action in this activity; set by lockButtons and cleared only by
	 * unlockButtons.
	 */
	boolean		busy			= false;
	
	LinearLayout 			mainLayout;
	ListView				listView;
	RadioButton 			importButton, exportButton;
	RadioGroup 				importGroup, exportGroup;
	Cursor					matchCursor;
	SimpleCursorAdapter		cursorAdapter;
	FileListAdapter			fileAdapter;
	String					matchName;
	String					resultMessage;
	CheckBox	 			csvCheckBox, verifyCheckBox, overallCheckBox, stagesCheckBox;
	
	boolean overallChecked 	= false;
	boolean stagesChecked 	= false;
	boolean verifyChecked 	= false;
	boolean csvChecked 		= false;
	
	int 	selectedPosition;
	boolean	finished		= false;
	File[]  files;
	
	/**
	 * Marks the activity busy and stops both mode buttons from taking clicks, so the mode cannot
	 * change while an import or the exit fade is running.
	 */
	private void lockButtons () {
		this.busy = true;
		importButton.setClickable(false);
		exportButton.setClickable(false);
	}
	
	/**
	 * Reverses lockButtons by clearing busy and making both mode buttons clickable again.
	 */
	final void unlockButtons () {
		this.busy = false;
		importButton.setClickable(true);
		exportButton.setClickable(true);
	}
	
	/**
	 * Shows the export options with a fade, hides the import group and puts the match adapter on
	 * the list. The requery makes the list show matches added or removed since the cursor was last
	 * read.
	 */
	private void showExportList () {
		exportGroup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		exportGroup.setVisibility(View.VISIBLE);
		importGroup.setVisibility(View.GONE);
		listView.setAdapter(cursorAdapter);
		listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		matchCursor.requery();	
	}
	
	private void showImportList () {
		importGroup.setVisibility(View.GONE);
		// INVISIBLE, unlike GONE, keeps the export group's space in the layout, so the list does
		// not jump when switching modes.
		exportGroup.setVisibility(View.INVISIBLE);
		listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		// The backup file list is read again on every switch to import, and a new FileListAdapter
		// is built over that array.
		files = ScoreDatabase.listBackupFiles ();
		fileAdapter = new FileListAdapter (this, this, android.R.layout.simple_list_item_1, files);
		listView.setAdapter(fileAdapter);
	}
	
	/**
	 * All four flags are reset first, so options from an earlier export do not carry over. If no
	 * box is ticked, nothing is exported. With only CSV and Stages ticked, the call becomes
	 * ExportManager(this, false, true, false, true).
	 */
	private void exportSelected () {
		overallChecked 	= false;
		stagesChecked 	= false;
		verifyChecked 	= false;
		csvChecked 		= false;

		if (csvCheckBox.isChecked()) csvChecked = true;
		if (verifyCheckBox.isChecked()) verifyChecked = true;
		if (overallCheckBox.isChecked()) overallChecked = true;
		if (stagesCheckBox.isChecked()) stagesChecked = true;
		if ((csvChecked) || (verifyChecked) || (stagesChecked) || (overallChecked)){	
			// Must run before ExportManager is created, because it copies the tapped row into
			// ScoreDatabase.currentMatch.
			loadSelectedMatch ();
			new ExportManager (this, overallChecked, stagesChecked, verifyChecked, csvChecked);
		}
	}
	
	/**
	 * Buttons are locked before the thread starts, so a second tap cannot start another import.
	 * The Handler is created here on the UI thread, so the task can post its results back to that
	 * thread.
	 */
	private void runImport () {	
		lockButtons ();
		ProgressTracker progress = new ProgressTracker (this, R.string.please_wait_, -1);
		Handler handler = new Handler ();
		new Thread (new ImportTask (this, progress, handler)).start();
	}
	
	/**
	 * Moves the match cursor to the row stored by onItemClick and copies its id, name, date,
	 * firearms and type into the shared ScoreDatabase.currentMatch.
	 */
	private void loadSelectedMatch () {
		matchCursor.moveToPosition(selectedPosition);
		ScoreDatabase.currentMatch.matchId = matchCursor.getInt(matchCursor.getColumnIndex("MATCH_ID"));
		ScoreDatabase.currentMatch.name = matchCursor.getString(matchCursor.getColumnIndex("NAME"));
		ScoreDatabase.currentMatch.date = matchCursor.getLong(matchCursor.getColumnIndex("DATE"));
		ScoreDatabase.currentMatch.firearms = matchCursor.getString(matchCursor.getColumnIndex("FIREARMS"));
		ScoreDatabase.currentMatch.type = matchCursor.getInt(matchCursor.getColumnIndex("TYPE"));		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reacts only to the button that became checked; the button that was unchecked also
		// reports a change, with isChecked false, and that call is ignored.
		if ((!this.busy) && (isChecked)) {
			if (buttonView == exportButton) showExportList ();
			else if (buttonView == importButton) showImportList ();
		}
	}
	
	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imp_exp_layout);
		
		mainLayout 		 = (LinearLayout) findViewById(R.id.llMain);
		listView 		 = (ListView) mainLayout.findViewById(R.id.listView);
		importGroup 	 = (RadioGroup) mainLayout.findViewById(R.id.rgImport);
		exportGroup 	 = (RadioGroup) mainLayout.findViewById(R.id.rgExport);
		exportButton 	 = (RadioButton) mainLayout.findViewById(R.id.rbExport);
		importButton	 = (RadioButton) mainLayout.findViewById(R.id.rbImport);
		csvCheckBox		 = (CheckBox) mainLayout.findViewById(R.id.cbExportCsv);
		verifyCheckBox	 = (CheckBox) mainLayout.findViewById(R.id.cbExportVerify);
		overallCheckBox	 = (CheckBox) mainLayout.findViewById(R.id.cbExportOverall);
		stagesCheckBox	 = (CheckBox) mainLayout.findViewById(R.id.cbExportStages);
		
		// On xlarge screens the layout gets the fixed width ScoreDatabase.screenShortSide and is
		// centred instead of filling the screen.
		if (ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScoreDatabase.screenShortSide, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mainLayout.setLayoutParams(params);
		}
		
		importButton.setOnCheckedChangeListener(this);
		exportButton.setOnCheckedChangeListener(this);
		
		listView.setOnItemClickListener(this);
		
		// startManagingCursor ties the cursor to the activity lifecycle. The adapter is built here
		// but is attached to the list only when export mode is chosen.
		matchCursor 	 = ScoreDatabase.queryMatches ();
		startManagingCursor(matchCursor);
		cursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, matchCursor, new String[] {"NAME"}, new int [] {android.R.id.text1});
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!this.busy) {
			// The position is stored before dispatching, because loadSelectedMatch reads
			// selectedPosition rather than taking it as an argument.
			selectedPosition = position;
			if (exportButton.isChecked()) exportSelected();
			else if (importButton.isChecked()) runImport();	
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!this.busy) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Buttons are locked so that nothing else can start during the exit fade.
				lockButtons ();
				final Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				fadeOut.setAnimationListener(new ImpExpAnimationListener (this));
				mainLayout.startAnimation(fadeOut);
			} else return super.onKeyUp(keyCode, event);
		}
		// Returns true even while busy, so key releases, including back, are swallowed while work
		// is running.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mainLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		// Refreshes whichever list is showing, because data may have changed while the activity
		// was paused. If neither mode is checked, nothing is reloaded.
		if (exportButton.isChecked()) matchCursor.requery();
		else if (importButton.isChecked()) {
			files = ScoreDatabase.listBackupFiles ();
			fileAdapter = new FileListAdapter (this, this, android.R.layout.simple_list_item_1, files);
			listView.setAdapter(fileAdapter);
		}
	}
}
