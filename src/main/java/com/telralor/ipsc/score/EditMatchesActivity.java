package com.telralor.ipsc.score;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * The activity that handles the 'Add Squads / Stages / Shooters' functionality
 * of the app.
 */
public class EditMatchesActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** Main LinearLayout view */
	LinearLayout mainLayout;
	/** The ListView that contains the shooters, squads or stages */
	ListView listView;
	/** Radio button used to list shooters */
	RadioButton shootersRadio;
	/** Radio button used to list squads */
	RadioButton squadsRadio;
	/** Radio button used to list stages */
	RadioButton stagesRadio;
	/** Add button that adds shooters, squads or stages */
	Button addButton;
	/** Remove button that removes shooters, squads or stages */
	Button removeButton;
	/**
	 * Acts as a push button: onCheckedChanged keeps it checked, and each click turns every entry
	 * of the shown list on.
	 */
	ToggleButton toggleOnButton;
	/**
	 * Acts as a push button: onCheckedChanged keeps it unchecked, and each click turns every entry
	 * of the shown list off.
	 */
	ToggleButton toggleOffButton;
	/** Spinner containing the selected shooters squad list */
	Spinner squadSpinner;
	/** Text label that displays the selected match */
	TextView matchNameView;
	/**
	 * Adapters are created once in onCreate and kept for the life of the activity.
	 */
	ShooterListAdapter shootersAdapter;
	SquadListAdapter squadsAdapter;
	StageListAdapter stagesAdapter;
	SimpleCursorAdapter spinnerAdapter;
	LayoutInflater inflater;
	/** The ID of the current match */
	int matchId;
	/** Cursor shooters, squads or stages that exist in this match */
	Cursor shootersCursor, stagesCursor, squadsCursor, spinnerCursor = null;
	/** Set to true when the activity is busy processing an action */
	boolean busy = false;
	/**
	 * Set in onPause. onResume compares it with ScoreDatabase.shootersChangedTime to spot shooter
	 * edits made after this activity was paused.
	 */
	long lastEditTime = 0;

	/** Fades out the main layout before acting on the given value */
	public void fadeOutAndClose(int tabIndex) {
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOut.setAnimationListener(new FadeOutTabListener(this, tabIndex));
		mainLayout.startAnimation(fadeOut);
	}

	/** Called when a radio or toggle button changes state */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Clicking a checked toggle unchecks it. setChecked(true) then re-enters this listener.
		// The inner call runs toggleAllEntries, which sets busy, so the outer call skips it. Each
		// click toggles exactly once.
		if (button == toggleOnButton) {
			toggleOnButton.setChecked(true);
			if (!busy) {
				toggleAllEntries(1);
			}
		} else if (button == toggleOffButton) {
			// Same re-entry as the On button, with the button kept unchecked.
			toggleOffButton.setChecked(false);
			if (!busy) {
				toggleAllEntries(0);
			}
		} else if (checked && !busy) {
			if (button == shootersRadio) {
				fadeOutShooters();
			} else if (button == stagesRadio) {
				fadeOutStages();
			} else if (button == squadsRadio) {
				fadeOutSquads();
			}
		}
	}

	/**
	 * Starts a thread that updates the isActive flag of all entries in the
	 * currently active cursor
	 */
	// 0 = all off
	// 1 = all on
	private void toggleAllEntries(final int state) {
		// Set first so clicks, key-ups and row toggles are ignored while the states are written.
		busy = true;
		// Cancels any press in progress on a list row before the rows are rewritten.
		listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
		boolean started = false;
		if (shootersRadio.isChecked()) {
			// An empty cursor leaves started false, so busy is cleared below and nothing is
			// started.
			if (shootersCursor.moveToFirst()) {
				started = true;
				// Both toggles stay unclickable once an update starts. Nothing in this method
				// makes them clickable again.
				toggleOnButton.setClickable(false);
				toggleOffButton.setClickable(false);
				new ShooterDialogs(this, new RequeryShootersUnlockRunnable(this))
						.updateShooterStates(state, shootersCursor);
			}
		} else if (squadsRadio.isChecked()) {
			if (squadsCursor.moveToFirst()) {
				started = true;
				toggleOnButton.setClickable(false);
				toggleOffButton.setClickable(false);
				new SquadDialogs(this, new RequerySquadsUnlockRunnable(this)).updateSquadsState(
						state, squadsCursor);
			}
		} else if (stagesRadio.isChecked()) {
			if (stagesCursor.moveToFirst()) {
				started = true;
				toggleOnButton.setClickable(false);
				toggleOffButton.setClickable(false);
				new StageDialogs(this, new RequeryStagesUnlockRunnable(this)).updateStagesState(state,
						stagesCursor);
			}
		}
		// Only reached with busy still set when a non-empty list was handed to a dialog.
		if (!started) {
			busy = false;
		}
	}

	/**
	 * Each cursor is nulled after closing, so a second call skips it. onResume also reads null as
	 * "needs reloading".
	 */
	final void closeCursors() {
		if (spinnerCursor != null) {
			spinnerCursor.close();
			spinnerCursor = null;
		}
		if (shootersCursor != null) {
			shootersCursor.close();
			shootersCursor = null;
		}
		if (squadsCursor != null) {
			squadsCursor.close();
			squadsCursor = null;
		}
		if (stagesCursor != null) {
			stagesCursor.close();
			stagesCursor = null;
		}
	}

	/**
	 * Starts a thread that selects and creates the shooters cursor for the
	 * given Squad Spinner
	 */
	final void reloadShooters() {
		// Ignored while another load or update is running.
		if (!busy) {
			disableControls();
			// Puts spinnerCursor on the squad chosen in the spinner before the load starts.
			spinnerCursor.moveToPosition(squadSpinner.getSelectedItemPosition());
			if (shootersCursor != null) {
				shootersCursor.close();
			}
			// Created on the UI thread so the background runnable can post its results back to it.
			Handler handler = new Handler();
			new Thread(new LoadSquadRunnable(this, handler)).start();
		}
	}

	/** Clears the busy flag and re-enables the controls */
	final void enableControls() {
		busy = false;
		squadSpinner.setClickable(true);
		squadsRadio.setClickable(true);
		stagesRadio.setClickable(true);
		shootersRadio.setClickable(true);
	}

	private void disableControls() {
		// busy makes onClick, onKeyUp and the row click and toggle handlers return without acting.
		busy = true;
		squadSpinner.setClickable(false);
		squadsRadio.setClickable(false);
		stagesRadio.setClickable(false);
		shootersRadio.setClickable(false);
	}

	/**
	 * Starts the animations and a thread that loads the shooters data, then
	 * updates the UI
	 */
	private void fadeOutShooters() {
		disableControls();
		// Loading the animation to a local variable
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// Fading out the list view of shooters
		boolean animated = false;
		// The list fades only when it has rows. animated tells the load thread whether a fade was
		// started.
		if (listView.getCount() > 0) {
			listView.startAnimation(anim);
			// The animation alone does not change visibility. INVISIBLE keeps the list hidden
			// after the fade ends.
			listView.setVisibility(View.INVISIBLE);
			animated = true;
		}
		// Passing the current spinner cursor to the thread
		Cursor cursor = spinnerCursor;
		// Creating a handler to handle communication with the new thread
		Handler handler = new Handler();
		// Starting the runnable in another thread
		new Thread(new LoadSquadSpinnerRunnable(this, animated, anim, handler, cursor)).start();
	}

	private void fadeOutSquads() {
		disableControls();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		boolean animated = false;
		if (listView.getCount() > 0) {
			listView.startAnimation(anim);
			listView.setVisibility(View.INVISIBLE);
			animated = true;
		}
		// The squad spinner fades out with the list when it is showing.
		if (squadSpinner.getVisibility() == View.VISIBLE) {
			squadSpinner.startAnimation(anim);
			squadSpinner.setVisibility(View.INVISIBLE);
			animated = true;
		}
		if (squadsCursor != null) {
			squadsCursor.close();
		}
		Handler handler = new Handler();
		new Thread(new LoadSquadListRunnable(this, animated, anim, handler)).start();
	}

	private void fadeOutStages() {
		disableControls();
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		boolean animated = false;
		if (listView.getCount() > 0) {
			listView.startAnimation(anim);
			listView.setVisibility(View.INVISIBLE);
			animated = true;
		}
		if (squadSpinner.getVisibility() == View.VISIBLE) {
			squadSpinner.setVisibility(View.INVISIBLE);
			squadSpinner.startAnimation(anim);
			animated = true;
		}
		if (stagesCursor != null) {
			stagesCursor.close();
		}
		Handler handler = new Handler();
		new Thread(new LoadStageListRunnable(this, animated, anim, handler)).start();
	}

	/** Opens the dialog that adds shooters to the database */
	private void addShooter() {
		// With registered at 0, at most two shooters are allowed. A count of 2 blocks the third
		// and shows a toast.
		if (ScoreDatabase.retryCount == 0 && shootersCursor.getCount() >= 2) {
			Toast.makeText(this, R.string.not_reg_shooters, Toast.LENGTH_SHORT).show();
		} else {
			// Prefills the dialog's squad field from the spinner row. A NUMBER of -1 becomes an
			// empty string; 3 becomes "3".
			spinnerCursor.moveToPosition(squadSpinner.getSelectedItemPosition());
			int val = spinnerCursor.getInt(spinnerCursor.getColumnIndex("NUMBER"));
			new ShooterDialogs(this, new RequerySpinnerAndShootersTask(this)).showCreateDialog(
					val == -1 ? "" : ("" + val), shootersCursor.getCount());
		}
	}

	/** Opens the dialog that adds squads to the database */
	private void addSquad() {
		new SquadDialogs(this, new RequerySquadsRunnable(this)).showCreateSquadDialog();
	}

	/** Opens the dialog that adds stages to the database */
	private void addStage() {
		// With registered at 0, at most two stages are allowed. A count of 2 blocks the third.
		if (ScoreDatabase.retryCount == 0 && stagesCursor.getCount() >= 2) {
			Toast.makeText(this, R.string.not_reg_stages, Toast.LENGTH_SHORT).show();
		} else {
			new StageDialogs(this, new EditMatchesRequeryTask(this)).showAddStageDialog(stagesCursor
					.getCount());
		}
	}

	/** Removes the selected shooter from the database */
	private void removeShooter() {
		new ShooterDialogs(this, new ShootersRemovedRefresher(this)).showRemoveDialog(shootersCursor);
	}

	/** Removes the selected squad from the database */
	private void removeSquad() {
		new SquadDialogs(this, new SquadsRemovedRunnable(this)).showRemoveSquadsDialog(squadsCursor);
	}

	/** Removes the selected stage from the database */
	private void removeStage() {
		new StageDialogs(this, new RequeryStagesRunnable(this)).showRemoveStagesDialog(stagesCursor);
	}

	/** Called when the Add or Remove button is clicked */
	@Override
	public void onClick(View v) {
		if (!busy) {
			if (v == addButton) {
				if (shootersRadio.isChecked()) {
					addShooter();
				} else if (squadsRadio.isChecked()) {
					addSquad();
				} else if (stagesRadio.isChecked()) {
					addStage();
				}
			} else if (v == removeButton) {
				// Cancels any press on a list row before a remove dialog may change the rows.
				listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
						0, 0, 0));
				if (shootersRadio.isChecked()) {
					// moveToFirst is false for an empty list, so no remove dialog opens. Otherwise
					// the dialog gets the cursor on its first row.
					if (shootersCursor.moveToFirst()) {
						removeShooter();
					}
				} else if (squadsRadio.isChecked()) {
					if (squadsCursor.moveToFirst()) {
						removeSquad();
					}
				} else if (stagesRadio.isChecked()) {
					if (stagesCursor.moveToFirst()) {
						removeStage();
					}
				}
			}
		}
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the localized layout to the UI
		setContentView(R.layout.edit_matches_layout);
		// Getting references to the UI Views
		mainLayout = (LinearLayout) findViewById(R.id.llMain);
		listView = (ListView) findViewById(R.id.listView);
		shootersRadio = (RadioButton) findViewById(R.id.rbShooters);
		squadsRadio = (RadioButton) findViewById(R.id.rbSquads);
		stagesRadio = (RadioButton) findViewById(R.id.rbStages);
		addButton = (Button) findViewById(R.id.bAdd);
		removeButton = (Button) findViewById(R.id.bRemove);
		squadSpinner = (Spinner) findViewById(R.id.spSquads);
		toggleOnButton = (ToggleButton) findViewById(R.id.toggleButtonOn);
		toggleOffButton = (ToggleButton) findViewById(R.id.toggleButtonOff);
		matchNameView = (TextView) mainLayout.findViewById(R.id.tvMatchName);
		// On xlarge screens the main layout gets the fixed width ScoreDatabase.screenShortSide,
		// centered.
		if (ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ScoreDatabase.screenShortSide, LayoutParams.FILL_PARENT);
			lParams.gravity = Gravity.CENTER;
			mainLayout.setLayoutParams(lParams);
		}
		// -1 means no match has been loaded yet, so onResume resets the UI
		matchId = -1;
		inflater = LayoutInflater.from(this);
		// Creating an instance of each custom Adapter
		squadsAdapter = new SquadListAdapter(this);
		stagesAdapter = new StageListAdapter(this);
		shootersAdapter = new ShooterListAdapter(this);
		// Registering the button and spinner listeners
		shootersRadio.setOnCheckedChangeListener(this);
		squadsRadio.setOnCheckedChangeListener(this);
		stagesRadio.setOnCheckedChangeListener(this);
		addButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		toggleOnButton.setOnCheckedChangeListener(this);
		toggleOffButton.setOnCheckedChangeListener(this);
		squadSpinner.setOnItemSelectedListener(new SquadSelectionListener(this));
		// Set up the Spinner's adapter, cursor and events
		spinnerAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, spinnerCursor, new String[] { "NAME" },
				new int[] { android.R.id.text1 });
		spinnerAdapter.setDropDownViewResource(R.layout.lv_item_single_choice);
		squadSpinner.setAdapter(spinnerAdapter);
	}

	/** Catches the Back button and starts the closing animation */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// While busy, every key-up is consumed without acting.
		if (busy) {
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Blocks further input while the closing fade runs.
			busy = true;
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			fadeOut.setAnimationListener(new FadeOutTabResetListener(this));
			mainLayout.startAnimation(fadeOut);
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/** Called when the activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		// Marks when this screen was left. Edits stamped later trigger a reset in onResume.
		lastEditTime = System.currentTimeMillis();
	}

	/** Called when the activity is resumed */
	@Override
	protected void onResume() {
		super.onResume();
		// Resets when another match is current, or when shooters were edited after the pause. For
		// example, paused at 1000 and edited at 1500 means 1000 < 1500, so it resets.
		if (matchId != ScoreDatabase.currentMatch.matchId || lastEditTime < ScoreDatabase.shootersChangedTime) {
			matchId = ScoreDatabase.currentMatch.matchId;
			closeCursors();
			squadSpinner.setVisibility(View.GONE);
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
			// Clearing the group fires only unchecked events. onCheckedChanged ignores those, so
			// no list loads until one is picked.
			radioGroup.check(-1);
		} else {
			// Reloads the checked list only if its cursor is gone. The shooters view checks
			// spinnerCursor, the cursor its load is given.
			if (shootersRadio.isChecked()) {
				if (spinnerCursor == null) {
					fadeOutShooters();
				}
			} else if (squadsRadio.isChecked()) {
				if (squadsCursor == null) {
					fadeOutSquads();
				}
			} else if (stagesRadio.isChecked()) {
				if (stagesCursor == null) {
					fadeOutStages();
				}
			}
		}
		// The match name is refreshed on every resume, reset or not.
		matchNameView.setText(ScoreDatabase.currentMatch.name);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mainLayout.startAnimation(fadeIn);
	}

	/** Called when the activity is stopped */
	@Override
	protected void onStop() {
		super.onStop();
		Runnable action = new CloseCursorsRunnable(this);
		// While busy, the action goes to WaitAndPostRunnable on another thread with a UI-thread
		// Handler instead of running during an unfinished load.
		if (busy) {
			Handler handler = new Handler();
			new Thread(new WaitAndPostRunnable(this, handler, action)).start();
		} else {
			action.run();
		}
	}

	/**
	 * Called from the onItemClick / onClick event in the entries of the active
	 * list (Shooters List)
	 */
	public void shooterItemListClick(View v) {
		if (!busy) {
			// The row is found from the clicked view's position in the list.
			shootersCursor.moveToPosition(listView.getPositionForView(v));
			// Setting up the shooter with the selected data
			ShooterData shooter = new ShooterData();
			shooter.matchId = matchId;
			shooter.shooterId = shootersCursor.getInt(shootersCursor.getColumnIndex("SHOOTER_ID"));
			shooter.squadNo = shootersCursor.getInt(shootersCursor.getColumnIndex("NUMBER"));
			shooter.division = shootersCursor.getString(shootersCursor.getColumnIndex("DIV"));
			shooter.categoryIndex = shootersCursor.getInt(shootersCursor.getColumnIndex("CAT"));
			shooter.minorFlags = shootersCursor.getString(shootersCursor.getColumnIndex("FAC"));
			shooter.name = shootersCursor.getString(shootersCursor.getColumnIndex("NAME"));
			shooter.last = shootersCursor.getString(shootersCursor.getColumnIndex("LAST"));
			// Opening an edit dialog
			boolean enableSquad;
			// With registered at 0, squad editing is enabled only when there are at most two
			// shooters. A count of 2 enables it; 3 disables it.
			if (ScoreDatabase.retryCount == 0) {
				enableSquad = (shootersCursor.getCount() <= 2);
			} else {
				enableSquad = true;
			}
			new ShooterDialogs(this, new RequeryBothRunnable(this)).showEditDialog(shooter, enableSquad);
		}
	}

	/** Called from the onItemClick / onClick event in the entries of the active list (Squads List) */
	public void squadItemListClick(View v) {
		if (!busy) {
			squadsCursor.moveToPosition(listView.getPositionForView(v));
			new SquadDialogs(this, new RequerySquadsRunnable(this)).showEditSquadDialog(
					squadsCursor.getInt(squadsCursor.getColumnIndex("SQUAD_ID")), squadsCursor.getInt(squadsCursor.getColumnIndex("NUMBER")),
					squadsCursor.getString(squadsCursor.getColumnIndex("NAME")));
		}
	}

	/** Called from the onItemClick / onClick event in the entries of the active list (Stages List) */
	public void stageItemListClick(View v) {
		if (!busy) {
			StageData stage = new StageData();
			stagesCursor.moveToPosition(listView.getPositionForView(v));
			stage.matchId = stagesCursor.getInt(stagesCursor.getColumnIndex("MATCH_ID"));
			stage.stageId = stagesCursor.getInt(stagesCursor.getColumnIndex("STAGE_ID"));
			stage.number = stagesCursor.getInt(stagesCursor.getColumnIndex("NUMBER"));
			stage.rounds = stagesCursor.getInt(stagesCursor.getColumnIndex("ROUNDS"));
			stage.name = stagesCursor.getString(stagesCursor.getColumnIndex("NAME"));
			stage.firearmsIndex = stagesCursor.getInt(stagesCursor.getColumnIndex("FIREARMS"));
			boolean enableSquad;
			// Same rule as for shooters: with registered at 0, enabled only for at most two
			// stages.
			if (ScoreDatabase.retryCount == 0) {
				enableSquad = (stagesCursor.getCount() <= 2);
			} else {
				enableSquad = true;
			}
			new StageDialogs(this, new RequeryStagesRunnable(this)).showEditStageDialog(stage,
					enableSquad);
		}
	}

	/** Updates the isActive flag in the shooters cursor */
	public void toggleButtonShooter(View v) {
		if (!busy) {
			shootersCursor.moveToPosition(listView.getPositionForView(v));
			int shooterId = shootersCursor.getInt(shootersCursor.getColumnIndex("SHOOTER_ID"));
			// v is the row's ToggleButton, and its new checked state is the value written: checked
			// is 1, unchecked is 0.
			int state = ((ToggleButton) v).isChecked() ? 1 : 0;
			ScoreDatabase.updateShooterState(matchId, shooterId, state);
			shootersCursor.requery();
			// EditScoresActivity and this activity's onResume compare their pause time with this
			// stamp to decide whether to reload.
			ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
		}
	}

	/** Updates the isActive flag in the squads cursor */
	public void toggleButtonSquad(View v) {
		if (!busy) {
			squadsCursor.moveToPosition(listView.getPositionForView(v));
			int squadId = squadsCursor.getInt(squadsCursor.getColumnIndex("SQUAD_ID"));
			int state = ((ToggleButton) v).isChecked() ? 1 : 0;
			ScoreDatabase.updateSquadState(matchId, squadId, state);
			squadsCursor.requery();
			// EditScoresActivity.onResume reloads when this is newer than its last pause.
			ScoreDatabase.squadsChangedTime = System.currentTimeMillis();
		}
	}

	/** Updates the isActive flag in the stages cursor */
	public void toggleButtonStage(View v) {
		if (!busy) {
			stagesCursor.moveToPosition(listView.getPositionForView(v));
			int stageId = stagesCursor.getInt(stagesCursor.getColumnIndex("STAGE_ID"));
			int state = ((ToggleButton) v).isChecked() ? 1 : 0;
			ScoreDatabase.updateStageState(matchId, stageId, state);
			stagesCursor.requery();
			// EditScoresActivity.onResume reloads when this is newer than its last pause.
			ScoreDatabase.stagesChangedTime = System.currentTimeMillis();
		}
	}
}
