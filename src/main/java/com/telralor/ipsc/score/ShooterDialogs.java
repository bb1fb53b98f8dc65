/*
 * Dialog factory for the shooters of ScoreDatabase.currentMatch. The create and edit forms both go
 * through showForm, which replaces the shared dialog field and rebuilds divisionLayouts, so
 * listeners see only the form shown last. State changes and removals run on worker threads, with a
 * ProgressTracker and a Handler created on the calling thread; dismissals and onDone come back
 * through that Handler. The remove list's row order matches the cursor's.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Builds the create, edit, state and remove dialogs for shooters of the current match. onDone is
 * run or posted after each change written to ScoreDatabase.
 */
public class ShooterDialogs {

	/**
	 * Used for inflating layouts, building dialogs, the hint toasts and the progress trackers.
	 */
	Context context;
	/**
	 * Holds the custom form shown most recently. Done, Cancel and a successful save dismiss
	 * whatever is stored here.
	 */
	Dialog dialog;
	/**
	 * Reached by RemoveShootersTask as owner.owner.onDone and posted after a removal that deleted
	 * at least one shooter.
	 */
	Runnable onDone;
	/**
	 * The shooter being edited, or the one last built by an Add press.
	 */
	ShooterData shooter;
	/**
	 * Number of shooters in the match. Add compares it with 2 while unregistered.
	 */
	int sourceIndex;
	/**
	 * One division row per firearm index, null for firearms not in the current match. The add and
	 * save listeners read spDivisions and rbMajor from these rows.
	 */
	LinearLayout[] divisionLayouts;

	ShooterDialogs(Context context, Runnable onDone) {
		this.context = context;
		this.onDone = onDone;
	}

	/**
	 * Shows an add-shooter form that stays open after each add, so several shooters can be entered
	 * in a row. Done closes it.
	 */
	public void showCreateDialog(String squadNoPrefill, int shooterCount) {
		// Stored before the form is built, so ShooterAddListener reads the count given for this
		// form.
		this.sourceIndex = shooterCount;
		LinearLayout theBody = (LinearLayout) LinearLayout.inflate(context, R.layout.create_shooter, null);
		LinearLayout theDialog = showForm(theBody, R.string.create_new_shooter);
		Spinner spCategory = (Spinner) theBody.findViewById(R.id.spCategory);
		EditText etSquadNo = (EditText) theBody.findViewById(R.id.etSquadNo);
		etSquadNo.setText(squadNoPrefill);
		Button bPositive = (Button) theDialog.findViewById(R.id.bPositive);
		Button bNeutral = (Button) theDialog.findViewById(R.id.bNeutral);
		// The negative button is hidden, so the create form shows only Add and Done.
		theDialog.findViewById(R.id.bNegative).setVisibility(View.GONE);
		bNeutral.setText(R.string.done);
		bNeutral.setOnClickListener(new DismissListener(this));
		bPositive.setText(R.string.add);
		// Gets body rather than the dialog root, because the name fields and division rows are
		// inside body.
		bPositive.setOnClickListener(new ShooterAddListener(this, theBody, spCategory, etSquadNo));
	}

	/**
	 * Shows the edit form prefilled from s. s.squadNo holds the squad NUMBER here, and the squad
	 * field can only be changed when enableSquad is true.
	 */
	public void showEditDialog(ShooterData s, boolean enableSquad) {
		// Stored in the shared field, so anything acting on this form reaches the shooter being
		// edited.
		this.shooter = s;
		LinearLayout theBody = (LinearLayout) LinearLayout.inflate(context, R.layout.create_shooter, null);
		LinearLayout theDialog = showForm(theBody, R.string.edit_shooter);
		EditText etShooterName = (EditText) theBody.findViewById(R.id.etShooterName);
		EditText etShooterLast = (EditText) theBody.findViewById(R.id.etShooterLast);
		Spinner spCategory = (Spinner) theBody.findViewById(R.id.spCategory);
		EditText etSquadNo = (EditText) theBody.findViewById(R.id.etSquadNo);
		etShooterName.setText(s.name);
		etShooterLast.setText(s.last);
		// Runs after showForm set the category adapter, so categoryIndex must be a valid row of
		// categoryNames[type].
		spCategory.setSelection(s.categoryIndex);
		// Concatenated with an empty string because an int passed to setText is taken as a
		// resource id.
		etSquadNo.setText("" + s.squadNo);
		etSquadNo.setEnabled(enableSquad);
		// DIV and FAC hold one character per firearm index; FAC '0' means major.
		for (int i = 0; i < divisionLayouts.length; i++) {
			// Rows are null for firearms the match does not use, so those digits are skipped. With
			// division "1020" and a match using firearms 0 and 2, the spinners select division 1
			// and division 2. Any non-zero factor digit checks rbMinor; a missing digit counts as
			// 0 and checks rbMajor.
			if (divisionLayouts[i] != null) {
				((Spinner) divisionLayouts[i].findViewById(R.id.spDivisions)).setSelection(digit(s.division, i));
				((RadioButton) divisionLayouts[i].findViewById(digit(s.minorFlags, i) == 0 ? R.id.rbMajor : R.id.rbMinor)).setChecked(true);
			}
		}
		Button bPositive = (Button) theDialog.findViewById(R.id.bPositive);
		Button bNeutral = (Button) theDialog.findViewById(R.id.bNeutral);
		theDialog.findViewById(R.id.bNegative).setVisibility(View.GONE);
		// Here the neutral button acts as Cancel, and the same DismissListener closes the form
		// without saving.
		bNeutral.setText(R.string.cancel);
		bNeutral.setOnClickListener(new DismissListener(this));
		bPositive.setText(R.string.save);
		bPositive.setOnClickListener(new ShooterSaveListener(this, etShooterName, etShooterLast, spCategory, etSquadNo));
	}

	/**
	 * Runs the state change on a worker thread, with the progress maximum set to the cursor's row
	 * count. The cursor must sit on its first row. The Handler is created here so its posts run on
	 * the calling UI thread.
	 */
	public void updateShooterStates(int state, Cursor shooters) {
		ProgressTracker ph = new ProgressTracker(context, R.string.please_wait_, shooters.getCount());
		Handler h = new Handler();
		new Thread(new UpdateShootersStateTask(this, ph, shooters, state, h)).start();
	}

	/**
	 * Lists every shooter as "LAST NAME". List row i equals cursor row i, which RemoveShootersTask
	 * uses to read SHOOTER_ID.
	 */
	public void showRemoveDialog(Cursor shooters) {
		// Sized to getCount, so each cursor position can serve directly as the array index.
		CharSequence[] shooterList = new CharSequence[shooters.getCount()];
		// On an empty cursor moveToFirst returns false and the dialog opens with no items.
		if (shooters.moveToFirst()) {
			do {
				// Trimmed so a missing first or last name leaves no stray space.
				shooterList[shooters.getPosition()] = Html.fromHtml((shooters.getString(shooters.getColumnIndex("LAST")) + " " +
						shooters.getString(shooters.getColumnIndex("NAME"))).trim());
			} while (shooters.moveToNext());
		}
		// Placeholder listeners only make the buttons exist. The real handlers are set after
		// show() and do not dismiss the dialog on click.
		AlertDialog theDialog = new AlertDialog.Builder(context).setTitle(R.string.remove_shooters).
				setMultiChoiceItems(shooterList, null, null).setPositiveButton(R.string.remove, new IgnoreClickListener(this)).
				setNegativeButton(R.string.check_all, new IgnoreClickListener(this)).setNeutralButton(R.string.cancel, null).show();
		ListView theList = theDialog.getListView();
		theList.setFastScrollEnabled(true);
		// getButton returns null before show(), so these lookups must come after it.
		Button checkAll = theDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// Check All gets its own listener on the same ListView that the remove listeners read.
		checkAll.setOnClickListener(new CheckAllListener(this, checkAll, theList));
		Button remove = theDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// A short press only shows a hint. Removal needs a long press.
		remove.setOnClickListener(new RemoveShootersHintListener(this, theList));
		// The long-press listener receives the dialog, so it can close it after removal, and the
		// same cursor, whose rows line up with the list.
		remove.setOnLongClickListener(new RemoveShootersLongClickListener(this, theList, theDialog, shooters));
	}

	/**
	 * Puts body into the shared dialog, shows it, fills the category spinner and adds one division
	 * row per firearm of the current match. Returns the dialog's root so the caller can wire the
	 * buttons.
	 */
	private LinearLayout showForm(LinearLayout body, int title) {
		LinearLayout theDialog = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog, null);
		ScrollView theScroller = (ScrollView) theDialog.findViewById(R.id.svBody);
		theScroller.addView(body);
		((TextView) theDialog.findViewById(R.id.tvTitle)).setText(title);
		// Replaces any earlier form in the shared field, so Done and Cancel act on the newest one.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(theDialog);
		dialog.show();
		int type = ScoreDatabase.currentMatch.type;
		ArrayAdapter<String> categories = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				ScoreDatabase.categoryNames[type]);
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) body.findViewById(R.id.spCategory)).setAdapter(categories);
		LinearLayout llDivisions = (LinearLayout) body.findViewById(R.id.llDivisions);
		// Sized to all known firearms, so slot i is firearm index i. Unused slots stay null, which
		// showEditDialog checks.
		divisionLayouts = new LinearLayout[ScoreDatabase.firearmNames.length];
		for (int i = 0; i < divisionLayouts.length; i++) {
			// Searches the match's firearms string for the digit i, so with firearms "02" rows are
			// built for 0 and 2 only. This assumes firearm indexes below 10.
			if (!ScoreDatabase.currentMatch.firearms.contains("" + i))
				continue;
			LinearLayout row = (LinearLayout) LinearLayout.inflate(context, R.layout.division_row, null);
			Spinner spDivisions = (Spinner) row.findViewById(R.id.spDivisions);
			ArrayAdapter<String> divisions = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
					ScoreDatabase.divisionNames[type][i]);
			divisions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDivisions.setAdapter(divisions);
			spDivisions.setPrompt(ScoreDatabase.firearmNames[i]);
			RadioButton rbMajor = (RadioButton) row.findViewById(R.id.rbMajor);
			rbMajor.setChecked(true);
			// Shotgun (index 1) has no minor factor, so its factor group is hidden and stays
			// major. The other firearms force major when division 4 is picked.
			if (i == 1)
				spDivisions.setOnItemSelectedListener(new FactorVisibilityListener(this, i));
			else
				spDivisions.setOnItemSelectedListener(new DivisionSelectListener(this, rbMajor,
						(RadioButton) row.findViewById(R.id.rbMinor)));
			llDivisions.addView(row);
			// Stored at the firearm's index, so each row lines up with its digit in division and
			// minorFlags.
			divisionLayouts[i] = row;
		}
		return theDialog;
	}

	/**
	 * Digit i of a DIV or FAC string, or 0 when the string is missing, too short or not a digit.
	 */
	private static int digit(String digits, int i) {
		// For example, digit("12", 1) is 2, digit("1x", 1) is 0 because Character.digit gives -1,
		// and digit(null, 0) is 0.
		return digits == null || digits.length() <= i ? 0 : Math.max(0, Character.digit(digits.charAt(i), 10));
	}
}
