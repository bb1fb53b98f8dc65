/*
 * Builds a new ShooterData from the add form and passes it to ScoreDatabase.addShooter. Name,
 * category and squad come from fixed fields, and per-firearm division and major/minor choices come
 * from dialog.divisionLayouts. A summary digit is derived from the first three firearms and
 * appended. On success the form is cleared, dialog.onDone refreshes the caller and a change
 * timestamp is stamped; otherwise only a toast appears.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

class ShooterAddListener implements View.OnClickListener {
	final ShooterDialogs dialog;
	private final LinearLayout layout;
	private final Spinner categorySpinner;
	private final EditText squadNoEdit;

	ShooterAddListener(ShooterDialogs d, LinearLayout layout,
			Spinner categorySpinner, EditText squadNoEdit) {
		dialog = d;
		this.layout = layout;
		this.categorySpinner = categorySpinner;
		this.squadNoEdit = squadNoEdit;
	}

	@Override
	public void onClick(View view) {
		// Adding proceeds only when ScoreDatabase.retryCount is non-zero or sourceIndex is below
		// 2; sourceIndex rises by one per successful add below.
		if (ScoreDatabase.retryCount != 0 || dialog.sourceIndex < 2) {
			dialog.shooter = new ShooterData();
			EditText shooterName = (EditText) layout
					.findViewById(R.id.etShooterName);
			EditText shooterLast = (EditText) layout
					.findViewById(R.id.etShooterLast);
			dialog.shooter.name = shooterName.getText().toString().trim();
			dialog.shooter.last = shooterLast.getText().toString().trim();
			dialog.shooter.categoryIndex = categorySpinner
					.getSelectedItemPosition();
			dialog.shooter.matchId = ScoreDatabase.currentMatch.matchId;
			String squadNoText = squadNoEdit.getText().toString().trim();
			// An empty squad field means squad 0; a non-numeric entry throws NumberFormatException
			// out of onClick.
			int squadNo = squadNoText.length() == 0 ? 0 : Integer.parseInt(squadNoText);
			dialog.shooter.squadNo = ScoreDatabase.getOrCreateSquadId(
					dialog.shooter.matchId, squadNo);
			dialog.shooter.division = "";
			dialog.shooter.minorFlags = "";
			dialog.shooter.firearms = "";
			// Writes one character per layout slot: division gets the spinner position (0 meaning
			// none), and minorFlags gets '0' when major is checked and '1' otherwise; an absent
			// layout counts as no division and major.
			for (int i = 0; i < dialog.divisionLayouts.length; i++) {
				if (dialog.divisionLayouts[i] != null) {
					int divisionIndex = ((Spinner) dialog.divisionLayouts[i]
							.findViewById(R.id.spDivisions))
							.getSelectedItemPosition();
					dialog.shooter.division += divisionIndex;
					if (divisionIndex != 0) {
						dialog.shooter.firearms += i;
					}
					dialog.shooter.minorFlags += ((RadioButton) dialog.divisionLayouts[i]
							.findViewById(R.id.rbMajor)).isChecked() ? '0'
							: '1';
				} else {
					dialog.shooter.division += '0';
					dialog.shooter.minorFlags += '0';
				}
			}
			int opnDi, irnDi, tacDi;
			opnDi = Integer.parseInt("" + dialog.shooter.division.charAt(0));
			irnDi = Integer.parseInt("" + dialog.shooter.division.charAt(1));
			tacDi = Integer.parseInt("" + dialog.shooter.division.charAt(2));
			// Maps each position to a rank, with Integer.MAX_VALUE meaning none: the first firearm
			// gives 1, 2 or 3 (capped), and the other two map 1-2 to 1, 3 to 2 and 4 or more to 3;
			// "140" gives 1, 3, MAX.
			opnDi = opnDi >= 3 ? 3
					: opnDi >= 2 ? 2 : opnDi >= 1 ? 1 : Integer.MAX_VALUE;
			irnDi = irnDi >= 4 ? 3
					: irnDi >= 3 ? 2 : irnDi >= 1 ? 1 : Integer.MAX_VALUE;
			tacDi = tacDi >= 4 ? 3
					: tacDi >= 3 ? 2 : tacDi >= 1 ? 1 : Integer.MAX_VALUE;
			int nos = 0;
			nos += opnDi == Integer.MAX_VALUE ? 1 : 0;
			nos += irnDi == Integer.MAX_VALUE ? 1 : 0;
			nos += tacDi == Integer.MAX_VALUE ? 1 : 0;
			// A one-firearm match, or more empty firearms than the match lacks out of three, gives
			// a fourth digit of 0; otherwise the lowest rank is appended. With a two-firearm match
			// and "140", nos is 1, the test 3 - 2 < 1 fails, and the result is "1401".
			if (ScoreDatabase.currentMatch.firearms.length() == 1
					|| 3 - ScoreDatabase.currentMatch.firearms.length() < nos) {
				dialog.shooter.division += 0;
			} else {
				int mDi = opnDi;
				mDi = irnDi < mDi ? irnDi : mDi;
				mDi = tacDi < mDi ? tacDi : mDi;
				// nothing is appended when no division is selected
				if (mDi != Integer.MAX_VALUE) {
					dialog.shooter.division += mDi;
				}
			}
			// A blank first name or a division of "0000" is rejected before the database is
			// touched.
			if (dialog.shooter.name.length() > 0
					&& !dialog.shooter.division.equals("0000")) {
				String result = ScoreDatabase.addShooter(dialog.shooter);
				Toast.makeText(dialog.context, result, Toast.LENGTH_SHORT)
						.show();
				// Success is detected by matching the returned message against the shooter_added
				// string; any other message is shown but leaves the form intact.
				if (result.equals(ScoreDatabase.resources
						.getString(R.string.shooter_added))) {
					shooterName.setText("");
					shooterLast.setText("");
					shooterName.requestFocus();
					// update list using callback
					dialog.onDone.run();
					dialog.sourceIndex += 1;
					ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
				}
			} else
				Toast.makeText(dialog.context, R.string.missing_details,
						Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(dialog.context, R.string.not_reg_shooters,
					Toast.LENGTH_SHORT).show();
		}
	}
}
