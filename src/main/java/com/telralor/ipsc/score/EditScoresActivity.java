package com.telralor.ipsc.score;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The activity that handles the 'Edit Scores' functionality of the app.
 */
public class EditScoresActivity extends Activity implements AdapterView.OnItemClickListener {
	/** Root layout of the activity */
	RelativeLayout rootLayout;
	/** Layout containing the Shooters, Stages and Spinner */
	LinearLayout listsLayout;
	/** Layout containing the scoring list and the score buttons */
	LinearLayout scoringLayout;
	/** Layout containing the score buttons */
	LinearLayout scoringButtonsLayout;
	/** Layout containing the numpad */
	LinearLayout timePadLayout;
	/** Adapter of the Stages list */
	StageCursorAdapter stagesAdapter;
	/** Adapter of the Shooters list */
	ShooterCursorAdapter shootersAdapter;
	/** Adapter of the squad spinner */
	SimpleCursorAdapter squadAdapter;
	/** Spinner containing selectable Squads */
	Spinner squadSpinner;
	/** ListView containing the Shooters */
	ListView shootersList;
	/** ListView containing the Stages */
	ListView stagesList;
	/** ListView containing the entries that can be scored */
	ListView shooterStagesList;
	/** The label that displays the match name */
	TextView matchNameView;
	/** The label that displays the stage or shooter name this is scored for */
	TextView scoringLabel;
	/** Contains a class that handles the user input */
	ScoringPanel scoringController;
	/** If true, the scoring list shows the stages of the selected shooter */
	boolean stageMode;
	/** The ID of the chosen Match */
	int matchId;
	/** Cursor of the squads shown in the spinner */
	Cursor squadsCursor = null;
	/** Cursor of stages that exist in this match */
	Cursor stagesCursor = null;
	/** Cursor of the shooters of the squad chosen in the spinner */
	Cursor shootersCursor = null;
	/** Cursor backing the scoring list */
	Cursor scoreCursor = null;
	/**
	 * scoreStage uses selectedStage when stageMode is false and selectedShooter when it is true.
	 */
	StageData selectedStage;
	ShooterData selectedShooter;
	/**
	 * Set in onPause. onResume reloads if any of the shooter, squad or stage edit times is later.
	 */
	long lastEditTime = 0;
	/** Set to true when the activity is busy processing an action */
	boolean busy = false;

	/**
	 * With the numpad showing in portrait, the height left after the bar and a label strip is
	 * split evenly between the numpad and the scoring list. The strip is 20 px per 320 px of
	 * width. For width 320, height 480 and barHeight 40: (480-40-20)/2 = 210 each. In landscape
	 * the numpad is a square on the bottom edge: height/2 on xlarge screens, else
	 * (width-barHeight)/2. Width 800 with barHeight 40 gives 380.
	 */
	final void adjustScoringLayout() {
		if (timePadLayout.getVisibility() == View.VISIBLE) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			if (width < height) {
				int labelHeight = (width * 20) / 320;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (height - ScoreDatabase.tabBarSize - labelHeight) / 2);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				timePadLayout.setLayoutParams(params);
				params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (height - ScoreDatabase.tabBarSize - labelHeight) / 2);
				scoringLayout.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params;
				if (ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
					params = new RelativeLayout.LayoutParams(height / 2, height / 2);
				} else {
					params = new RelativeLayout.LayoutParams((width - ScoreDatabase.tabBarSize) / 2, (width - ScoreDatabase.tabBarSize) / 2);
				}
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				timePadLayout.setLayoutParams(params);
				params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				scoringLayout.setLayoutParams(params);
			}
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scoringLayout.setLayoutParams(params);
		}
	}

	public void fadeOutAndClose(int tabIndex) {
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.setAnimationListener(new TabSwitchListener(this, tabIndex));
		rootLayout.startAnimation(fadeOut);
	}

	/** Starts a thread that reloads the squad data */
	final void reloadSquads() {
		// Blocks input and squad changes until the reload thread finishes.
		busy = true;
		squadSpinner.setClickable(false);
		matchNameView.setText(R.string.loading_);
		// stagesCursor is closed under the same check, so it must be non-null whenever
		// shootersCursor is.
		if (shootersCursor != null) {
			shootersCursor.close();
			stagesCursor.close();
		}
		// Creating a handler to handle communication with the new thread
		Handler handler = new Handler();
		// Starting the runnable in another thread
		new Thread(new StageCursorLoader(this, handler)).start();
	}

	private void loadShootersForStage(int position) {
		// Ignored while a load is running. busy is set before the thread starts, so a second tap
		// starts no second load.
		if (!busy) {
			busy = true;
			// Closing the previous scoring list cursor
			if (scoreCursor != null) {
				scoreCursor.close();
			}
			Handler handler = new Handler();
			new Thread(new StageSelectLoader(this, position, handler)).start();
		}
	}

	private void loadStagesForShooter(int position) {
		if (!busy) {
			busy = true;
			// Closing the previous scoring list cursor
			if (scoreCursor != null) {
				scoreCursor.close();
			}
			Handler handler = new Handler();
			new Thread(new ShooterSelectLoader(this, position, handler)).start();
		}
	}

	/** Called from the onItemClick event in the entries of the active list */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// One listener serves all three lists. The list's id decides the action.
		switch (parent.getId()) {
		case R.id.lvShooters:
			loadStagesForShooter(position);
			break;
		case R.id.lvStages:
			loadShootersForStage(position);
			break;
		case R.id.lvShootersStages:
			scoreStage(position);
			break;
		}
	}

	/** Catches the Back button, also used to step back out of the scoring views */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (busy) {
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps out one level at a time: numpad, then scoring buttons, then the scoring
			// list back to the lists, then the activity closes.
			if (timePadLayout.getVisibility() == View.VISIBLE) {
				scoringController.hideNumpad();
			} else if (scoringButtonsLayout.getVisibility() == View.VISIBLE) {
				scoringButtonsLayout.setVisibility(View.INVISIBLE);
				Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_out_to_right);
				scoringButtonsLayout.startAnimation(anim2);
			} else if (scoringLayout.getVisibility() == View.VISIBLE) {
				Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left);
				listsLayout.startAnimation(anim1);
				listsLayout.setVisibility(View.VISIBLE);
				Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_out_to_right);
				scoringLayout.startAnimation(anim2);
				scoringLayout.setVisibility(View.INVISIBLE);
				// The lists are reloaded when returning from the scoring view.
				reloadSquads();
			} else {
				// Blocks input while the closing fade runs.
				busy = true;
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				anim.setAnimationListener(new TabReturnListener(this));
				rootLayout.startAnimation(anim);
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/** Called when the activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		lastEditTime = System.currentTimeMillis();
	}

	/** Called when the activity is resumed */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when the match changed, when any of the shooter, squad or stage edit times is
		// later than the pause, or on the first resume, when squadsCursor is still null.
		if (matchId != ScoreDatabase.currentMatch.matchId || lastEditTime < ScoreDatabase.shootersChangedTime
				|| lastEditTime < ScoreDatabase.squadsChangedTime || lastEditTime < ScoreDatabase.stagesChangedTime || squadsCursor == null) {
			matchId = ScoreDatabase.currentMatch.matchId;
			matchNameView.setText(R.string.loading_);
			// The scoring view is dropped back to the lists because its data is about to be
			// replaced.
			if (scoringLayout.getVisibility() == View.VISIBLE) {
				scoringLayout.setVisibility(View.INVISIBLE);
				scoringButtonsLayout.setVisibility(View.INVISIBLE);
				scoringController.hideNumpad();
				timePadLayout.setVisibility(View.INVISIBLE);
				listsLayout.setVisibility(View.VISIBLE);
			}
			if (squadsCursor != null) {
				squadsCursor.close();
			}
			if (shootersCursor != null) {
				shootersCursor.close();
			}
			if (stagesCursor != null) {
				stagesCursor.close();
			}
			if (squadsCursor != null) {
				squadsCursor.close();
			}
			Handler handler = new Handler();
			new Thread(new SquadCursorLoader(this, handler)).start();
		} else {
			matchNameView.setText(ScoreDatabase.currentMatch.name);
		}
		// The display size is read again on every resume.
		adjustScoringLayout();
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		rootLayout.startAnimation(fadeIn);
	}

	/** Opens the scoring panel for the selected entry of the scoring list */
	private void scoreStage(int position) {
		scoreCursor.moveToPosition(position);
		RequeryTask requeryTask = new RequeryTask(this);
		// In stageMode the rows are stages of selectedShooter. Otherwise they are shooters on
		// selectedStage, and the stage's rounds come from selectedStage.
		if (stageMode) {
			// Scoring the selected shooter on the chosen stage
			scoringController.setName(ScoreDatabase.resources.getString(R.string.stage) + " " + scoreCursor.getString(scoreCursor.getColumnIndex("NUMBER")));
			int stageId = scoreCursor.getInt(scoreCursor.getColumnIndex("STAGE_ID"));
			int shooterId = selectedShooter.shooterId;
			int rounds = scoreCursor.getInt(scoreCursor.getColumnIndex("ROUNDS"));
			scoringController.show(stageId, shooterId, rounds, requeryTask);
		} else {
			String fullName = scoreCursor.getString(scoreCursor.getColumnIndex("NAME")) + " " + scoreCursor.getString(scoreCursor.getColumnIndex("LAST"));
			scoringController.setName(fullName);
			int stageId = selectedStage.stageId;
			int shooterId = scoreCursor.getInt(scoreCursor.getColumnIndex("SHOOTER_ID"));
			int rounds = selectedStage.rounds;
			scoringController.show(stageId, shooterId, rounds, requeryTask);
		}
	}

	public void hideTimePad() {
		if (timePadLayout.getVisibility() == View.VISIBLE) {
			scoringController.hideNumpad();
		}
	}

	/** Called when the activity is stopped */
	@Override
	protected void onStop() {
		super.onStop();
		Runnable action = new CloseCursorsTask(this);
		// While busy, closing the cursors is handed to WaitThenPostTask with a UI-thread Handler
		// instead of running during an unfinished load.
		if (busy) {
			Handler handler = new Handler();
			new Thread(new WaitThenPostTask(this, handler, action)).start();
		} else {
			action.run();
		}
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the localized layout to the UI
		setContentView(R.layout.edit_scores_layout);
		// Getting references to the UI Views
		rootLayout = (RelativeLayout) findViewById(R.id.rlMain);
		listsLayout = (LinearLayout) findViewById(R.id.llLists);
		scoringLayout = (LinearLayout) findViewById(R.id.llScoring);
		scoringButtonsLayout = (LinearLayout) scoringLayout.findViewById(R.id.llScoringButtons);
		timePadLayout = (LinearLayout) findViewById(R.id.llTimePad);
		shootersList = (ListView) listsLayout.findViewById(R.id.lvShooters);
		stagesList = (ListView) listsLayout.findViewById(R.id.lvStages);
		squadSpinner = (Spinner) listsLayout.findViewById(R.id.spSquads);
		matchNameView = (TextView) listsLayout.findViewById(R.id.tvMatchName);
		shooterStagesList = (ListView) scoringLayout.findViewById(R.id.lvShootersStages);
		scoringLabel = (TextView) scoringLayout.findViewById(R.id.tvScoringShSt);
		if (ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ScoreDatabase.screenShortSide, LayoutParams.FILL_PARENT);
			lParams.gravity = Gravity.CENTER;
			rootLayout.setLayoutParams(lParams);
		}
		scoringController = new ScoringPanel(this, scoringButtonsLayout, timePadLayout, new ScoreRefreshTask(this));
		// -1 means no match has been loaded yet, so onResume reloads the data
		matchId = -1;
		// Both list adapters start with no cursor, so the lists are empty until the first load.
		shootersAdapter = new ShooterCursorAdapter(this, null);
		stagesAdapter = new StageCursorAdapter(this, null);
		shootersList.setAdapter(shootersAdapter);
		stagesList.setAdapter(stagesAdapter);
		// Setting the OnClick Listeners of the lists
		shootersList.setOnItemClickListener(this);
		stagesList.setOnItemClickListener(this);
		// The scoring list OnClick Listener
		shooterStagesList.setOnItemClickListener(this);
		// Spinner initialization
		squadSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		// The spinner adapter also starts with no cursor.
		squadAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, null, new String[] { "NAME" }, new int[] { android.R.id.text1 });
		squadAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		squadSpinner.setAdapter(squadAdapter);
	}
}
