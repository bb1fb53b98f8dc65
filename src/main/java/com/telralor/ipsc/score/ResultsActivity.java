/*
 * Shows results for ScoreDatabase.currentMatch in three modes, verify, stages and overall, chosen
 * by radio buttons. In the stages and overall modes, a second group picks the firearm: 0 handgun,
 * 1 shotgun, 2 rifle. A tapped list row loads an HTML detail into the WebView on a background
 * thread. Each slow step calls lockControls, then starts a thread that is given a Handler made on
 * the UI thread and the runnables or animation to apply; unlockControls clears the lock. onResume
 * rebuilds the views when the match changed or data changed since the last pause. onStop closes
 * the cursors, waiting through BusyWaitRunnable if work is still running.
 */
package com.telralor.ipsc.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Class representing the Results activity tab.
 *
 */
public class ResultsActivity extends Activity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	Spinner  				squadSpinner, divisionSpinner;
	RadioButton 			shotgunButton, handgunButton, rifleButton, stagesButton, verifyButton, overallButton;
	RadioGroup 				resultsGroup, firearmsGroup;
	ListView 				listView;
	Button					exportButton;
	TextView   				matchNameView;
	SimpleCursorAdapter 	squadAdapter;
	/**
	 * resultsCursor backs the list, divisionCursor backs the division spinner and squadsCursor
	 * backs squadAdapter; each is closed before it is replaced.
	 */
	Cursor    				resultsCursor, squadsCursor, divisionCursor;
	LinearLayout			listsLayout;
	RelativeLayout			mainLayout;
	WebView   				webView;
	
 	/**
 	 * The value -1, together with a null squadsCursor, makes the first onResume reset the views.
 	 */
 	int     				matchId			= -1; 	 	
	/**
	 * Starts at 0; onResume compares it with ScoreDatabase's change times to decide whether the
	 * views are stale.
	 */
	long					lastPausedMillis = 0;
	
	/**
	 * Blocks row clicks and key releases. Unlike ImpExpActivity, it does not block
	 * onCheckedChanged.
	 */
	boolean 				busy = false;
	
	/**
	 * Disables the three mode buttons and both spinners; the firearm buttons stay clickable.
	 */
	private void lockControls () {
		busy = true;
		stagesButton.setClickable(false);
		verifyButton.setClickable(false);
		overallButton.setClickable(false);
		squadSpinner.setClickable(false);
		divisionSpinner.setClickable(false);
	}
	
	final void unlockControls () {
		busy = false;
		stagesButton.setClickable(true);
		verifyButton.setClickable(true);
		overallButton.setClickable(true);
		squadSpinner.setClickable(true);
		divisionSpinner.setClickable(true);
	}
	
	/**
	 * AnimationSet(true) makes the slide-in and fade-in share the decelerate interpolator. The
	 * combined animation is handed to ShooterDetailLoader so it can be applied once the detail has
	 * loaded.
	 */
	private void showVerifyDetail (int position) {
		lockControls ();
		matchNameView.setText(R.string.loading_);
		
		AnimationSet anim = new AnimationSet (true);
		anim.setInterpolator(this,android.R.anim.decelerate_interpolator);
		anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left));
		anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		Handler handler = new Handler ();
		Thread t = new Thread (new ShooterDetailLoader (this, position, handler, anim));
		t.start();
	}
	
	/**
	 * The same selected array is given to the multi-choice listener, which records ticks in it,
	 * and to the confirm listener, which reads it.
	 */
	final void showExportDialog () {
		String[] items = {"Overall", "Stages", "Verify", "Backup"}; 
		final Boolean[] selected = 
		{Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE}; 
		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(R.string.export)
		.setMultiChoiceItems(items, null, new ResultsMultiChoiceListener(this, selected))
		.setPositiveButton(R.string.ok, new ResultsIgnoreClickListener (this))
		.setNegativeButton(R.string.cancel, null).show();
		
		// getButton only returns the button after show(). Replacing its click listener here passes
		// the press to ResultsConfirmClickListener together with the dialog, instead of the
		// builder's listener, which would dismiss the dialog on any press.
		Button okButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setOnClickListener (new ResultsConfirmClickListener (this, selected, d));
	}
	
	/**
	 * The list slides in only when it was empty. The previous results cursor is closed before the
	 * new query, and a null query result clears the list. The overall view has no division filter,
	 * so the spinner is removed.
	 */
	final void listOverall (int firearms) {
		if (listView.getCount() == 0) 
			listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left));
		if (resultsCursor != null) resultsCursor.close();

		resultsCursor = ScoreDatabase.queryDivisions (matchId, firearms);
		if (resultsCursor == null) {
			listView.setAdapter(null);
		} else {
			listView.setAdapter(new ResultsCursorAdapter (this, resultsCursor, firearms));
		}
		divisionSpinner.setVisibility(View.GONE);
	}
	
	final void hideAllResults () {
		lockControls ();
		matchNameView.setText(R.string.loading_);
		
		// Records whether anything was actually faded out, so SquadLoadTask knows whether the list
		// has to be restored.
		boolean listViewDirty = false;
		
		if (firearmsGroup.getVisibility() == View.VISIBLE) {
			firearmsGroup.setVisibility(View.INVISIBLE);
			firearmsGroup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_out));
		}
		
		// One Animation instance is started on both the spinner and the list, and the same object
		// is passed to the loader thread.
		Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		
		if (divisionSpinner.getVisibility() == View.VISIBLE) {
			divisionSpinner.setVisibility(View.INVISIBLE);
			divisionSpinner.startAnimation(fadeOut);
			listViewDirty = true;
		}
		
		if (listView.getCount() > 0) {
			listView.startAnimation(fadeOut);
			listView.setVisibility(View.INVISIBLE);
			listViewDirty = true;
		}
		
		Handler handler = new Handler ();
		Thread t = new Thread (new SquadLoadTask (this, listViewDirty, fadeOut, handler));
		t.start();
	}
	
	private void showOverallDetail (int position) {
		lockControls ();
		matchNameView.setText(R.string.loading_);
		
		AnimationSet anim = new AnimationSet (true);
		anim.setInterpolator(this,android.R.anim.decelerate_interpolator);
		anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left));
		anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		Handler handler = new Handler ();
		Thread t = new Thread (new ResultsHtmlLoader (this, position, handler, anim));
		t.start();
	}
	
	/**
	 * Fades out the division spinner and any list rows as hideAllResults does, but does not touch
	 * the firearm group. AnimationThenPoster receives the dirty flag and fade, plus a
	 * selection-clearing runnable and an overall-reload runnable.
	 */
	private void showOverallPanels () {
		lockControls ();
		
		boolean listViewDirty = false;
		
		Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		
		if (divisionSpinner.getVisibility() == View.VISIBLE) {
			divisionSpinner.startAnimation(fadeOut);
			divisionSpinner.setVisibility(View.INVISIBLE);
			listViewDirty = true;
		}
		
		if (listView.getCount() > 0) {
			listView.setVisibility(View.INVISIBLE);
			listView.startAnimation(fadeOut);
			listViewDirty = true;
		}
		
		Runnable r1 = new OverallResultsReloadRunnable (this);
		Runnable r2 = new ResultsClearSelectionRunnable (this);
		
		Handler handler = new Handler ();
		Thread  t = new Thread (new AnimationThenPoster (this, listViewDirty, fadeOut, handler, r2, r1));
		t.start();
	}
		
	/**
	 * Shows the division spinner with a fade if it was not already visible. If the division query
	 * returns null, both the spinner and the list are cleared. Otherwise both cursors are
	 * replaced: the list shows stages for the firearm and the spinner shows its divisions.
	 */
	final void listStages (int firearms) {
		if (listView.getCount() == 0) 
			listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left));
		if (divisionSpinner.getVisibility() != View.VISIBLE) {
			divisionSpinner.setVisibility(View.VISIBLE);
			divisionSpinner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		}

		if (divisionCursor != null) divisionCursor.close();
		divisionCursor = ScoreDatabase.queryDivisions (matchId, firearms);
		
		if (divisionCursor == null) {
			divisionSpinner.setAdapter(null);
			listView.setAdapter(null);
		} else {
			if (resultsCursor != null) resultsCursor.close();
			resultsCursor = ScoreDatabase.queryStagesByFirearm (matchId, firearms);
			listView.setAdapter(new VerifyResultsAdapter (this, resultsCursor));	
			divisionSpinner.setAdapter(new DivisionCursorAdapter (this, divisionCursor, firearms));
		}
	}
	
	/**
	 * The division spinner is left alone here because the stages view keeps it. Only list rows are
	 * faded, then ResultsResetRunnable and ResultsReloadRunnable are passed to
	 * AnimationThenPoster.
	 */
	private void showStagePanels () {
		lockControls ();
		
		Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		boolean listViewDirty = false;
		
		if (listView.getCount() > 0) {
			listView.setVisibility(View.INVISIBLE);
			listView.startAnimation(fadeOut);
			listViewDirty = true;
		}
		
		Runnable r1 = new ResultsReloadRunnable(this);
		Runnable r2 = new ResultsResetRunnable (this);
		
		Handler handler = new Handler ();
		Thread t = new Thread (new AnimationThenPoster (this, listViewDirty, fadeOut, handler, r2, r1));
		t.start();
	}
	
	/**
	 * Builds the same slide-and-fade set as the other detail views, but loads through
	 * StageHtmlLoader.
	 */
	private void showStageDetail (int position) {
		lockControls ();
		matchNameView.setText(R.string.loading_);
		
		AnimationSet anim = new AnimationSet (true);
		anim.setInterpolator(this,android.R.anim.decelerate_interpolator);
		anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left));
		anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		Handler handler = new Handler ();
		Thread t = new Thread (new StageHtmlLoader (this, position, handler, anim));
		t.start();
	}
	
	/**
	 * Firearm index 0; when verify is the checked mode, nothing is listed.
	 */
	private void showHandgun () {
		if (stagesButton.isChecked()) listStages (0);
		else if (overallButton.isChecked()) listOverall (0);
	}
	
	private void showShotgun () {
		if (stagesButton.isChecked()) listStages (1);
		else if (overallButton.isChecked()) listOverall (1);
	}
	
	private void showRifle () {
		if (stagesButton.isChecked()) listStages (2);
		else if (overallButton.isChecked()) listOverall (2);
	}

	/**
	 * TabSwitchOnAnimationEnd receives the destination tab index and acts when the fade of the
	 * whole layout ends.
	 */
	public void fadeOutAndRun (int destTabIndex) {
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOut.setAnimationListener(new TabSwitchOnAnimationEnd (this, destTabIndex));
		mainLayout.startAnimation(fadeOut);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button triggers work. The check(-1) in onResume reports only
		// unchecked changes, so clearing the mode does not start a reload.
		if (isChecked) {
			if (verifyButton == buttonView) hideAllResults ();
			else if (overallButton == buttonView) showOverallPanels ();
			else if (stagesButton == buttonView) showStagePanels ();
			else if (handgunButton == buttonView) showHandgun ();
			else if (shotgunButton == buttonView) showShotgun ();
			else if (rifleButton == buttonView) showRifle ();
		}
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		setContentView(R.layout.results_layout);
		
		mainLayout 		 = (RelativeLayout) findViewById(R.id.rlMain);
		listsLayout  	 = (LinearLayout) findViewById(R.id.llLists);
		matchNameView 	 = (TextView) listsLayout.findViewById(R.id.tvMatchName);
		exportButton	 = (Button) listsLayout.findViewById(R.id.bExport);
		listView		 = (ListView) listsLayout.findViewById (R.id.listView);
		firearmsGroup 	 = (RadioGroup) listsLayout.findViewById(R.id.rgFirearms);
		resultsGroup 	 = (RadioGroup) listsLayout.findViewById (R.id.rgResults);
		verifyButton	 = (RadioButton) resultsGroup.findViewById(R.id.rbVerify);
		stagesButton 	 = (RadioButton) resultsGroup.findViewById(R.id.rbStages);
		overallButton	 = (RadioButton) resultsGroup.findViewById(R.id.rbOverall);
		handgunButton 	 = (RadioButton) firearmsGroup.findViewById(R.id.rbHandgun);
		shotgunButton 	 = (RadioButton) firearmsGroup.findViewById(R.id.rbShotgun);
		rifleButton 	 = (RadioButton) firearmsGroup.findViewById(R.id.rbRifle);
		squadSpinner 	 = (Spinner) listsLayout.findViewById (R.id.spSquads);
	    divisionSpinner	 = (Spinner) listsLayout.findViewById (R.id.spDivisions);
	    // Hidden until a stages list is shown.
	    divisionSpinner.setVisibility(View.GONE);
		webView			 = (WebView) findViewById (R.id.webView);
		
		firearmsGroup.setVisibility(View.GONE);
		
 		exportButton.setOnClickListener(new ResultsExportClickListener (this));
 		
 		if (ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScoreDatabase.screenShortSide, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mainLayout.setLayoutParams(params);
		}
 		
 		webView.getSettings().setBuiltInZoomControls(true);
 		webView.getSettings().setSupportZoom(true);
 		webView.getSettings().setUseWideViewPort(true);
 		webView.getSettings().setLoadWithOverviewMode(true);
 		// Together with wide viewport and overview mode, these settings let a loaded results page
 		// be zoomed by the user.
 		webView.setInitialScale(1);
		
 		listView.setOnItemClickListener(this);
 		
 		// Labels the firearm buttons by child position, so the children of firearmsGroup must
 		// follow the order of firearmNames.
 		for (int i = 0; i < ScoreDatabase.firearmNames.length; i++) {
			RadioButton r = (RadioButton) firearmsGroup.getChildAt(i);
			r.setText(ScoreDatabase.firearmNames[i]);
		}
 		
 		verifyButton.setOnCheckedChangeListener(this);
		stagesButton.setOnCheckedChangeListener(this);
		overallButton.setOnCheckedChangeListener(this);
		handgunButton.setOnCheckedChangeListener(this);
		shotgunButton.setOnCheckedChangeListener(this);
		rifleButton.setOnCheckedChangeListener(this);
		
		squadSpinner.setOnItemSelectedListener(new ResultsSpinnerListener(this));
		
		// Built without a cursor; onResume supplies the squads cursor through changeCursor.
		squadAdapter 	= new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, null, new String[] {"NAME"}, new int [] {android.R.id.text1});
		squadAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		squadSpinner.setAdapter(squadAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!busy) {
			// Any state other than verify or stages, including no mode checked, falls through to
			// the overall detail.
			if (verifyButton.isChecked()) showVerifyDetail(position);
			else if (stagesButton.isChecked()) showStageDetail (position);
			else showOverallDetail (position);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While a loader is running, every key release is swallowed, including back.
		if (this.busy) return true;
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open detail page first, sliding it out and loading empty content into
			// it. Otherwise the whole tab fades out and TabResetOnAnimationEnd runs when the fade
			// ends.
			if (webView.getVisibility() == View.VISIBLE) {
				AnimationSet anim = new AnimationSet (true);
				anim.setInterpolator(this,android.R.anim.accelerate_interpolator);
				anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out_to_right));
				anim.addAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
				webView.setVisibility(View.INVISIBLE);
				webView.startAnimation(anim);
				webView.loadDataWithBaseURL("","", "", "", ""); 
			} else {
				Animation fadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
				fadeOut.setAnimationListener(new TabResetOnAnimationEnd (this));
				mainLayout.startAnimation(fadeOut);
			}
		} else return super.onKeyUp(keyCode, event);
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Recorded so that onResume can tell whether shooters, scores, squads or stages changed
		// while the tab was away.
		lastPausedMillis = System.currentTimeMillis();
	} 
	
	@Override
	protected void onResume () {
		super.onResume();
		matchNameView.setText (ScoreDatabase.currentMatch.name);
		// reset the views when another match is selected or data changed since the last pause
		if (matchId != ScoreDatabase.currentMatch.matchId ||
			lastPausedMillis < ScoreDatabase.shootersChangedTime ||
			lastPausedMillis < ScoreDatabase.scoresChangedTime ||
			lastPausedMillis < ScoreDatabase.squadsChangedTime ||
			lastPausedMillis < ScoreDatabase.stagesChangedTime ||
			squadsCursor == null) {
			matchId = ScoreDatabase.currentMatch.matchId;
			// Clears the mode selection so the user must pick verify, stages or overall again.
			resultsGroup.check(-1);
			firearmsGroup.setVisibility(View.GONE);
			divisionSpinner.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.INVISIBLE);
			webView.loadDataWithBaseURL("","", "", "", ""); 
			// firearms is searched for digit characters. For example, "02" shows the handgun and
			// rifle buttons and hides the shotgun button.
			if (ScoreDatabase.currentMatch.firearms.contains("0")) handgunButton.setVisibility(View.VISIBLE);
			else handgunButton.setVisibility(View.GONE);
			
			if (ScoreDatabase.currentMatch.firearms.contains("1")) shotgunButton.setVisibility(View.VISIBLE);
			else shotgunButton.setVisibility(View.GONE);
			
			if (ScoreDatabase.currentMatch.firearms.contains("2")) rifleButton.setVisibility(View.VISIBLE);
			else rifleButton.setVisibility(View.GONE);
			
			// All three cursors are closed before the squads cursor is queried again for the
			// current match.
			if (resultsCursor != null) resultsCursor.close();
			if (divisionCursor != null) divisionCursor.close();
			if (squadsCursor != null) squadsCursor.close();
			squadsCursor = ScoreDatabase.querySquads (matchId, true);
			squadAdapter.changeCursor(squadsCursor);
		}
		Animation fadeIn = AnimationUtils.loadAnimation(this,R.anim.fade_in);
		mainLayout.startAnimation(fadeIn);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Runnable r = new CursorCloser (this);
		// If a loader thread is still running, closing is passed to BusyWaitRunnable on its own
		// thread, which posts it once busy clears. Otherwise CursorCloser runs at once.
		if (busy) {
			Thread t = new Thread (new BusyWaitRunnable (this, new Handler(), r));
			t.start();
		} else r.run(); 
		// Nulling squadsCursor forces the next onResume to rebuild every view.
		if (squadsCursor != null) {
			squadsCursor.close();
			squadsCursor = null;
		}
		if (divisionCursor != null) {
			divisionCursor.close();
			divisionCursor = null;
		}
	}
}
