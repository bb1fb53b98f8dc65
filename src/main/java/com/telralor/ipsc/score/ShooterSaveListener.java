/*
 * Saves edits to an existing shooter. It rebuilds a ShooterData from the form with the same
 * division encoding used when adding, keeping matchId and shooterId from dialog.shooter. The save
 * itself runs in ShooterSaveRunner, either at once or after the user confirms an alert when the
 * edit drops a firearm that already has scores. The runner shares a message builder, a
 * non-cancelable progress tracker and a handler created here.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

class ShooterSaveListener implements View.OnClickListener {
	final ShooterDialogs dialog;
	private final EditText nameEdit;
	private final EditText lastNameEdit;
	private final Spinner categorySpinner;
	private final EditText squadNoEdit;

	ShooterSaveListener(ShooterDialogs d, EditText nameEdit,
			EditText lastNameEdit, Spinner categorySpinner, EditText squadNoEdit) {
		dialog = d;
		this.nameEdit = nameEdit;
		this.lastNameEdit = lastNameEdit;
		this.categorySpinner = categorySpinner;
		this.squadNoEdit = squadNoEdit;
	}

	@Override
	public void onClick(View view) {
		// save shooter details
		ShooterData shooterEdit = new ShooterData();
		// Identity comes from the shooter being edited, so the squad lookup and the score checks
		// all use dialog.shooter's match.
		shooterEdit.matchId = dialog.shooter.matchId;
		shooterEdit.shooterId = dialog.shooter.shooterId;
		shooterEdit.name = nameEdit.getText().toString().trim();
		shooterEdit.last = lastNameEdit.getText().toString().trim();
		shooterEdit.categoryIndex = categorySpinner.getSelectedItemPosition();
		String squadNoText = squadNoEdit.getText().toString().trim();
		int squadNo = squadNoText.length() == 0 ? 0 : Integer.parseInt(squadNoText);
		shooterEdit.squadNo = ScoreDatabase.getOrCreateSquadId(
				dialog.shooter.matchId, squadNo);
		shooterEdit.division = "";
		shooterEdit.minorFlags = "";
		shooterEdit.firearms = "";
		for (int i = 0; i < dialog.divisionLayouts.length; i++) {
			if (dialog.divisionLayouts[i] != null) {
				int divisionIndex = ((Spinner) dialog.divisionLayouts[i]
						.findViewById(R.id.spDivisions))
						.getSelectedItemPosition();
				if (divisionIndex != 0) {
					shooterEdit.firearms += i;
				}
				shooterEdit.division += divisionIndex;
				shooterEdit.minorFlags += ((RadioButton) dialog.divisionLayouts[i]
						.findViewById(R.id.rbMajor)).isChecked() ? '0' : '1';
			} else {
				shooterEdit.division += '0';
				shooterEdit.minorFlags += '0';
			}
		}
		int opnDi, irnDi, tacDi;
		opnDi = Integer.parseInt("" + shooterEdit.division.charAt(0));
		irnDi = Integer.parseInt("" + shooterEdit.division.charAt(1));
		tacDi = Integer.parseInt("" + shooterEdit.division.charAt(2));
		opnDi = opnDi >= 3 ? 3 : opnDi >= 2 ? 2
				: opnDi >= 1 ? 1 : Integer.MAX_VALUE;
		irnDi = irnDi >= 4 ? 3 : irnDi >= 3 ? 2
				: irnDi >= 1 ? 1 : Integer.MAX_VALUE;
		tacDi = tacDi >= 4 ? 3 : tacDi >= 3 ? 2
				: tacDi >= 1 ? 1 : Integer.MAX_VALUE;
		int nos = 0;
		nos += opnDi == Integer.MAX_VALUE ? 1 : 0;
		nos += irnDi == Integer.MAX_VALUE ? 1 : 0;
		nos += tacDi == Integer.MAX_VALUE ? 1 : 0;
		// Same fourth-digit rule as when adding: a one-firearm match, or too many empty firearms,
		// gives 0; otherwise the lowest rank is appended.
		if (ScoreDatabase.currentMatch.firearms.length() == 1
				|| 3 - ScoreDatabase.currentMatch.firearms.length() < nos) {
			shooterEdit.division += 0;
		} else {
			int mDi = opnDi;
			mDi = irnDi < mDi ? irnDi : mDi;
			mDi = tacDi < mDi ? tacDi : mDi;
			// nothing is appended when no division is selected
			if (mDi != Integer.MAX_VALUE) {
				shooterEdit.division += mDi;
			}
		}

		final StringBuilder message = new StringBuilder();
		// Handler() binds to the looper of the thread running onClick, which for a click listener
		// is the UI thread, giving the runner a way back to it.
		final Handler handler = new Handler();
		final ProgressTracker progress = new ProgressTracker(dialog.context,
				R.string.removing_scores_, -1);
		progress.setCancelable(false);

		final Runnable runnable = new ShooterSaveRunner(this,
				shooterEdit, message, progress, handler);
		boolean losesScores = false;
		if (shooterEdit.name.length() > 0
				&& !shooterEdit.division.equals("0000")) {
			for (int i = 0; i < ScoreDatabase.firearmNames.length; i++) {
				// A firearm loses scores only if its new digit is '0', its old digit was not, and
				// the database holds a score for this shooter and firearm; going from "1201" to
				// "1001" checks only firearm 1.
				if (shooterEdit.division.charAt(i) == '0'
						&& shooterEdit.division.charAt(i) != dialog.shooter.division
								.charAt(i)
						&& ScoreDatabase.hasScoreForShooter(
								dialog.shooter.matchId,
								dialog.shooter.shooterId, i)) {
					losesScores = true;
					break;
				}
			}
			// Cancel just closes the alert and drops the edit; OK appends false to message through
			// ConfirmClickListener and then runs the same runnable.
			if (losesScores) {
				final AlertDialog.Builder alert = new AlertDialog.Builder(
						dialog.context);
				alert.setTitle(R.string.attention)
						.setMessage(R.string.shooter_firearm_warning)
						.setPositiveButton(R.string.ok,
								new ConfirmClickListener(
										this, message,
										runnable))
						.setNegativeButton(R.string.cancel, null).show();
			} else {
				// directly save shooter details
				runnable.run();
			}
		} else {
			Toast.makeText(dialog.context, R.string.missing_details,
					Toast.LENGTH_SHORT).show();
		}
	}
}
