/*
 * Exercises the shooters view of the Edit tab through its widgets under Robolectric. Each test
 * seeds data with Host and the static helpers below, opens the tab, clicks as a user would, and
 * then checks both the rows and the stored shooter and score rows. Saves and bulk state changes
 * finish asynchronously, so those assertions wait with Host.until, while add-dialog toasts are
 * checked at once.
 */
package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shooters view of the Edit tab (J12–J15, J23/J24 for shooters). */
@RunWith(RobolectricTestRunner.class)
public class EditShootersTest {

	@Test
	public void squadSpinnerFiltersTheShooterList() {
		Match m = Host.seed("Club match");
		// The seeded match already has one shooter in squad 1; this adds a second one in squad 2.
		Host.shooter(m, 2, "Carl", "Eck", "1000", "0");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = showShooters(edit, 2);
		Spinner squads = edit.findViewById(R.id.spSquads);
		// Three entries: position 0 lists every squad, then come squads 1 and 2.
		assertEquals(3, squads.getCount());
		squads.setSelection(2);
		Host.until(() -> list.getChildCount() == 1);
		// Rows start with LAST then NAME, with the squad on the next line.
		assertTrue(Host.texts(list).startsWith("Eck Carl\nSquad 2"));
		squads.setSelection(1);
		Host.until(() -> Host.texts(list).startsWith("Berg Anna\nSquad 1"));
		assertEquals(1, list.getChildCount());
		squads.setSelection(0);
		Host.until(() -> list.getChildCount() == 2);
	}

	@Test
	public void addShooterPerFirearmUpToTheUnregisteredLimit() {
		// The two-firearm match starts with one shooter, so the list shows one row.
		Match m = twoGunMatch();
		EditMatchesActivity edit = openEdit("Two guns");
		ListView list = showShooters(edit, 1);
		edit.findViewById(R.id.bAdd).performClick();
		Dialog d = Host.dialog();
		// Division row 0 belongs to the first firearm and row 1 to the second. The category,
		// division and minor choices together produce the DIV, FAC and FIREARMS values checked
		// below.
		fill(d, "Bo", "Dahl", "3");
		((Spinner) d.findViewById(R.id.spCategory)).setSelection(1);
		division(d, 0, 2);
		((RadioButton) divisionRow(d, 0).findViewById(R.id.rbMinor)).performClick();
		division(d, 1, 1);
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.shooter_added), Host.toast());
		// The add dialog toasts at once, and the list then refreshes asynchronously.
		Host.until(() -> list.getChildCount() == 2);
		assertEquals(Host.string(R.string.shooter_added), Host.toast());
		assertTrue(Host.texts(list), Host.texts(list).contains("Dahl Bo\nSquad 3\nHandgun: Standard\nRifle: Semi-Auto Open\nCategory: Lady"));
		// After a successful add, the dialog stays open with its name field cleared for the next
		// shooter.
		assertEquals("", ((EditText) d.findViewById(R.id.etShooterName)).getText().toString());
		assertEquals("2011", field(m, "Bo", "DIV"));
		assertEquals("100", field(m, "Bo", "FAC"));
		assertEquals("02", field(m, "Bo", "FIREARMS"));
		assertEquals("3", field(m, "Bo", "NUMBER"));
		// Still three squad entries: all, squad 1 and the new squad 3.
		assertEquals(3, ((Spinner) edit.findViewById(R.id.spSquads)).getCount());

		fill(d, "Cy", "Eck", "1");
		d.findViewById(R.id.bPositive).performClick();
		// This add goes over the unregistered shooter limit, so it is refused and nothing is
		// stored.
		assertEquals(Host.string(R.string.not_reg_shooters), Host.toast());
		d.findViewById(R.id.bNeutral).performClick();
		assertFalse(d.isShowing());
		edit.findViewById(R.id.bAdd).performClick();
		// Add now toasts the same refusal instead of opening a new dialog, so Host.dialog still
		// returns the closed one.
		assertEquals(Host.string(R.string.not_reg_shooters), Host.toast());
		assertSame(d, Host.dialog());
		assertNull(field(m, "Cy", "NAME"));
	}

	@Test
	public void addShooterRefusesMissingDetailsAndTakenNames() {
		Match m = Host.seed("Club match");
		EditMatchesActivity edit = openEdit("Club match");
		showShooters(edit, 1);
		edit.findViewById(R.id.bAdd).performClick();
		Dialog d = Host.dialog();
		// A blank first name, and then division position 0, are each refused as missing details;
		// position 0 counts as no division chosen.
		fill(d, "", "Dahl", "1");
		division(d, 0, 1);
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		fill(d, "Bo", "Dahl", "1");
		division(d, 0, 0);
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		// The same first and last name as the seeded shooter, so the duplicate check refuses it.
		fill(d, "Anna", "Berg", "1");
		division(d, 0, 1);
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.shooter_already_exists), Host.toast());
		assertNull(field(m, "Bo", "NAME"));
	}

	@Test
	public void editShooterFromItsRow() {
		Match m = Host.seed("Club match");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = showShooters(edit, 1);
		// A click on the row opens the edit dialog filled from the stored shooter.
		list.getChildAt(0).performClick();
		Dialog d = Host.dialog();
		assertEquals("Anna", ((EditText) d.findViewById(R.id.etShooterName)).getText().toString());
		assertEquals("1", ((EditText) d.findViewById(R.id.etSquadNo)).getText().toString());
		assertEquals(1, ((Spinner) d.findViewById(R.id.spDivisions)).getSelectedItemPosition());
		fill(d, "Anna", "Lind", "2");
		division(d, 0, 3);
		d.findViewById(R.id.bPositive).performClick();
		// The save result arrives asynchronously, so the toast and the dismissal are awaited.
		Host.until(() -> Host.string(R.string.shooter_saved).equals(Host.toast()));
		assertFalse(d.isShowing());
		Host.until(() -> Host.texts(list).startsWith("Lind Anna\nSquad 2\nHandgun: Production"));
		assertEquals("Lind", field(m, "Anna", "LAST"));
		assertEquals("2", field(m, "Anna", "NUMBER"));
		assertEquals("3000", field(m, "Anna", "DIV"));
	}

	@Test
	public void droppingAFirearmWithScoresAsksAndRemovesThem() {
		Match m = twoGunMatch();
		// Stage 2 is the one whose score disappears once the shooter's second firearm is dropped.
		Host.stage(m, 2, 8, "", 2);
		int eva = Integer.parseInt(field(m, "Eva", "SHOOTER_ID"));
		score(m, stageId(m, 1), eva, 10, 0);
		score(m, stageId(m, 2), eva, 8, 0);
		EditMatchesActivity edit = openEdit("Two guns");
		ListView list = showShooters(edit, 1);
		list.getChildAt(0).performClick();
		Dialog d = Host.dialog();
		// Position 0 in division row 1 drops the second firearm, which has a score, so a warning
		// asks first.
		division(d, 1, 0);
		d.findViewById(R.id.bPositive).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Host.string(R.string.shooter_firearm_warning), Shadows.shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> Host.string(R.string.shooter_saved).equals(Host.toast()));
		// getScore reads back scoreA -1 for the removed stage 2 score, while the stage 1 score
		// stays.
		assertEquals("2000", field(m, "Eva", "DIV"));
		assertEquals(-1, ScoreDatabase.getScore(m.matchId, stageId(m, 2), eva).scoreA);
		assertEquals(10, ScoreDatabase.getScore(m.matchId, stageId(m, 1), eva).scoreA);
	}

	@Test
	public void editShooterRefusesBlankAndTakenNames() {
		Match m = Host.seed("Club match");
		// A second shooter in squad 1, whose name the edit below tries to take.
		Host.shooter(m, 1, "Bo", "Dahl", "1000", "0");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = showShooters(edit, 2);
		list.getChildAt(0).performClick();
		Dialog d = Host.dialog();
		fill(d, "", "Berg", "1");
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		fill(d, "Bo", "Dahl", "1");
		d.findViewById(R.id.bPositive).performClick();
		// Unlike the blank-name check, the duplicate refusal arrives asynchronously, so the test
		// waits, and the dialog stays open.
		Host.until(() -> Host.string(R.string.shooter_already_exists).equals(Host.toast()));
		assertTrue(d.isShowing());
		assertEquals("Berg", field(m, "Anna", "LAST"));
	}

	@Test
	public void removeCheckedShootersWithTheirScores() {
		Match m = Host.seed("Club match");
		int bo = Host.shooter(m, 1, "Bo", "Dahl", "1000", "0");
		// The second shooter gets a score on stage 1, so the removal must delete it too.
		score(m, stageId(m, 1), bo, 9, 1);
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = showShooters(edit, 2);
		edit.findViewById(R.id.bRemove).performClick();
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		ListView names = remove.getListView();
		Host.until(() -> names.getChildCount() == 2);
		// The remove dialog lists every shooter as LAST NAME, and the second row is checked.
		assertEquals("Dahl Bo", Host.texts(names.getChildAt(1)).trim());
		names.performItemClick(names.getChildAt(1), 1, 1);
		remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short press only explains that removal needs a long press, and it removes nothing.
		assertEquals(Host.string(R.string.long_press_for_remove), Host.toast());
		assertNotNull(field(m, "Bo", "NAME"));
		remove.getButton(DialogInterface.BUTTON_POSITIVE).performLongClick();
		Host.until(() -> !remove.isShowing() && list.getChildCount() == 1);
		assertTrue(Host.texts(list).startsWith("Berg Anna"));
		assertEquals(Host.string(R.string.shooters_removed), Host.toast());
		assertNull(field(m, "Bo", "NAME"));
		// The removed shooter's stage score reads back with scoreA -1.
		assertEquals(-1, ScoreDatabase.getScore(m.matchId, stageId(m, 1), bo).scoreA);
	}

	@Test
	public void shooterStatesOneByOneAndAllAtOnce() {
		Match m = Host.seed("Club match");
		Host.shooter(m, 1, "Bo", "Dahl", "1000", "0");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = showShooters(edit, 2);
		// A row toggle writes STATE at once, so no wait is needed, and that shooter drops out of
		// the scoring count.
		list.getChildAt(1).findViewById(R.id.tbState).performClick();
		assertEquals("0", field(m, "Bo", "STATE"));
		assertEquals("10", states(list));
		assertEquals(1, scoringShooters(m));
		// The all-off and all-on buttons update every shooter asynchronously, so the rows and
		// counts are awaited.
		edit.findViewById(R.id.toggleButtonOff).performClick();
		Host.until(() -> scoringShooters(m) == 0 && states(list).equals("00"));
		assertEquals("0", field(m, "Anna", "STATE"));
		edit.findViewById(R.id.toggleButtonOn).performClick();
		Host.until(() -> scoringShooters(m) == 2 && states(list).equals("11"));
	}

	// --- steps as the user takes them (EditSquadsStagesTest uses them too)

	static EditMatchesActivity openEdit(String match) {
		// Tab 1 of the opened match is the Edit tab.
		return Host.tab(Host.openMatch(match), 1);
	}

	private static ListView showShooters(EditMatchesActivity edit, int rows) {
		edit.findViewById(R.id.rbShooters).performClick();
		ListView list = edit.findViewById(R.id.listView);
		// The list loads asynchronously, so the wait needs both the shooter adapter and the
		// expected row count.
		Host.until(() -> list.getAdapter() instanceof ShooterListAdapter && list.getChildCount() == rows);
		return list;
	}

	/**
	 * Returns the first visible row whose text starts with the prefix, and fails the test when
	 * none does.
	 */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).startsWith(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The rows' on/off toggles as 1 and 0. */
	static String states(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(((ToggleButton) list.getChildAt(i).findViewById(R.id.tbState)).isChecked() ? '1' : '0');
		}
		return sb.toString();
	}

	/**
	 * Sets only the three text fields; the division choices stay as they were.
	 */
	private static void fill(Dialog d, String first, String last, String squad) {
		((EditText) d.findViewById(R.id.etShooterName)).setText(first);
		((EditText) d.findViewById(R.id.etShooterLast)).setText(last);
		((EditText) d.findViewById(R.id.etSquadNo)).setText(squad);
	}

	/**
	 * llDivisions holds one child per match firearm, as the two-firearm tests use rows 0 and 1.
	 */
	private static ViewGroup divisionRow(Dialog d, int row) {
		return (ViewGroup) ((ViewGroup) d.findViewById(R.id.llDivisions)).getChildAt(row);
	}

	private static void division(Dialog d, int row, int division) {
		((Spinner) divisionRow(d, row).findViewById(R.id.spDivisions)).setSelection(division);
		// The short settle lets the dialog react to the new division before the next step.
		Host.settle(100);
	}

	// --- data

	/** A second match, newest, for handgun and rifle, with a handgun stage 1 and Eva Falk shooting both firearms. */
	static Match twoGunMatch() {
		Match first = Host.seed("Club match");
		Match m = new Match();
		m.name = "Two guns";
		// Dated 86400000 ms after the seeded match, so it sorts as the newest.
		m.date = first.date + 86400000L;
		m.firearms = "02";
		ScoreDatabase.addMatch(m);
		Host.stage(m, 1, 10, "", 0);
		Host.shooter(m, 1, "Eva", "Falk", "2011", "02");
		return m;
	}

	static void score(Match m, int stageId, int shooterId, int a, int c) {
		ScoreRow s = new ScoreRow();
		s.matchId = m.matchId;
		// ScoreRow.categoryId carries the stage id.
		s.categoryId = stageId;
		s.shooterId = shooterId;
		s.scoreA = a;
		s.scoreC = c;
		ScoreDatabase.saveScore(s);
	}

	static int stageId(Match m, int number) {
		// try-with-resources closes the cursor on every path, including the early return.
		try (Cursor c = ScoreDatabase.queryStages(m.matchId)) {
			while (c.moveToNext()) {
				if (number(c, "NUMBER") == number) {
					return number(c, "STAGE_ID");
				}
			}
		}
		throw new AssertionError("no stage " + number);
	}

	/** A column of the shooter's T_SHOOTERS row (NUMBER: its squad's), or null without a row. */
	static String field(Match m, String first, String column) {
		// Matches on first name only, so the first shooter with that NAME wins.
		try (Cursor c = ScoreDatabase.queryShooters(m.matchId, -1)) {
			while (c.moveToNext()) {
				if (first.equals(text(c, "NAME"))) {
					return text(c, column);
				}
			}
		}
		return null;
	}

	/** Shooters the Scores tab lists for all squads. */
	static int scoringShooters(Match m) {
		// Only the row count is used, and the cursor is closed on return.
		try (Cursor c = ScoreDatabase.queryShootersWithSquads(m.matchId, -1)) {
			return c.getCount();
		}
	}

	static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	static int number(Cursor c, String column) {
		return c.getInt(c.getColumnIndex(column));
	}
}
