/*
 * Drives the Matches tab under Robolectric and checks each outcome twice: once through the toast
 * and list row the user sees, and once by reading the database file directly with query. Each test
 * seeds its data first, through match or Host.seed. It then calls open, which starts the app and
 * waits until the list holds exactly the expected rows. The static ScoreDatabase state is reset
 * before each test. Dates are compared through day, so only the calendar day matters and never the
 * time of day.
 */
package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Matches tab: create, open, edit and remove a match, and its licence gates (J6–J9, J11). */
@RunWith(RobolectricTestRunner.class)
public class MatchesTabTest {
	/**
	 * Set by open; each test calls open once, so these always refer to the screens of that test's
	 * own start.
	 */
	private TabsActivity tabs;
	private MatchesActivity matches;
	private ListView list;

	@Before
	public void reset() {
		// A fresh Match and a zero retry count keep currentMatch and the licence flow from
		// starting with values left by an earlier test.
		ScoreDatabase.currentMatch = new Match();
		ScoreDatabase.retryCount = 0;
	}

	@Test
	public void createMatchAddsItToTheListAndTheDatabase() {
		// No match is seeded, so the list must be empty, and a save with nothing filled in must be
		// refused.
		open(0);
		matches.findViewById(R.id.bCreateMatch).performClick();
		Dialog dialog = Host.dialog();
		click(dialog, R.id.bPositive);
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		((EditText) dialog.findViewById(R.id.etMatchName)).setText(" Club match ");
		// A name alone is not enough; the dialog still reports missing details.
		click(dialog, R.id.bPositive);
		assertEquals(Host.string(R.string.missing_details), Host.toast());

		// The month is zero-based as in Calendar, so MARCH and 10 show as 10.03.2024 in the row
		// checked below.
		pickDate(dialog, 2024, Calendar.MARCH, 10);
		// Ticking children 0 and 2 of the firearms group is expected to be stored as "02" and
		// shown as "Handgun - Rifle".
		RadioGroup firearms = dialog.findViewById(R.id.rgFirearms);
		((CheckBox) firearms.getChildAt(0)).setChecked(true);
		((CheckBox) firearms.getChildAt(2)).setChecked(true);
		((Spinner) dialog.findViewById(R.id.spinnerMatchType)).setSelection(1);
		Host.settle(100);
		click(dialog, R.id.bPositive);
		assertEquals(Host.string(R.string.match_added), Host.toast());
		assertFalse(dialog.isShowing());
		// The list refreshes after the dialog closes, so the test waits for the row rather than
		// reading it at once.
		Host.until(() -> list.getChildCount() == 1);
		String row = Host.texts(list.getChildAt(0));
		assertTrue(row, row.startsWith("Club match\n10.03.2024\nHandgun - Rifle"));
		// query puts the row count in slot 0, so saved[1] to saved[4] are NAME, FIREARMS, TYPE and
		// DATE; the name comes back without the spaces typed around it.
		String[] saved = query("select NAME, FIREARMS, TYPE, DATE from T_MATCHES");
		assertEquals("1|Club match|02|1", String.join("|", saved[0], saved[1], saved[2], saved[3]));
		// Only the day is compared: day(2024, MARCH, 10) gives 2024 * 1000 + 70 = 2024070, because
		// 10 March is day 70 of the leap year 2024.
		assertEquals(day(2024, Calendar.MARCH, 10), day(Long.parseLong(saved[4])));
	}

	@Test
	public void sameMatchOnTheSameDayIsRefused() {
		// Seeded with the current time; no date is picked in the dialog below, so the refusal
		// relies on the dialog's own date falling on the same day.
		Match first = match("Club match", "02", 1);
		open(1);
		matches.showCreateMatchDialog();
		Dialog dialog = Host.dialog();
		((EditText) dialog.findViewById(R.id.etMatchName)).setText("Club match");
		RadioGroup firearms = dialog.findViewById(R.id.rgFirearms);
		((CheckBox) firearms.getChildAt(0)).setChecked(true);
		((CheckBox) firearms.getChildAt(2)).setChecked(true);
		((Spinner) dialog.findViewById(R.id.spinnerMatchType)).setSelection(1);
		Host.settle(100);
		click(dialog, R.id.bPositive);
		assertEquals(Host.string(R.string.match_already_exists), Host.toast());
		// A refused duplicate keeps the dialog open so the details can be corrected.
		assertTrue(dialog.isShowing());
		assertEquals(1, count("T_MATCHES", first.matchId));
		// Slot 0 is the total row count, so no second row was written under any id.
		assertEquals("1", query("select * from T_MATCHES")[0]);
	}

	@Test
	public void tappingARowOpensTheMatchInTheEditTab() {
		Match m = match("League", "02", 1);
		open(1);
		// A plain item click loads the match into ScoreDatabase.currentMatch and switches to tab
		// 1.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		EditMatchesActivity edit = Host.tab(tabs, 1);
		Match cm = ScoreDatabase.currentMatch;
		assertEquals(m.matchId, cm.matchId);
		assertEquals("League", cm.name);
		assertEquals(1, cm.type);
		assertEquals("02", cm.firearms);
		assertEquals(m.date, cm.date);
		assertEquals("League", ((TextView) edit.findViewById(R.id.tvMatchName)).getText().toString());
	}

	@Test
	public void editDialogRenamesAndRedatesTheMatch() {
		// Host.seed returns the match it stored, and its matchId is used to read back exactly that
		// row.
		Match m = Host.seed("Club match");
		open(1);
		Dialog dialog = longPress();
		EditText name = dialog.findViewById(R.id.etMatchName);
		assertEquals("Club match", name.getText().toString());
		// Whitespace alone counts as an empty name.
		name.setText("  ");
		click(dialog, R.id.bPositive);
		assertEquals(Host.string(R.string.missing_details), Host.toast());

		name.setText("Spring cup");
		pickDate(dialog, 2024, Calendar.APRIL, 20);
		click(dialog, R.id.bPositive);
		assertEquals(Host.string(R.string.match_updated), Host.toast());
		assertFalse(dialog.isShowing());
		// Waits until the list redraws with the new name and the date in dd.MM.yyyy form.
		Host.until(() -> Host.texts(list.getChildAt(0)).startsWith("Spring cup\n20.04.2024"));
		// With a where argument, saved[1] is NAME and saved[2] is DATE of that one match.
		String[] saved = query("select NAME, DATE from T_MATCHES where MATCH_ID=?", m.matchId);
		assertEquals("Spring cup", saved[1]);
		assertEquals(day(2024, Calendar.APRIL, 20), day(Long.parseLong(saved[2])));
	}

	@Test
	public void longPressOnRemoveDeletesTheMatchAndAllItsRows() {
		Match m = Host.seed("Club match");
		ScoreRow score = new ScoreRow();
		score.matchId = m.matchId;
		// Slot 1 of query is the first column of the first row, so this takes the first stage and
		// shooter that Host.seed made for the match; the stage id goes into categoryId.
		score.categoryId = Integer.parseInt(query("select STAGE_ID from T_STAGES where MATCH_ID=?", m.matchId)[1]);
		score.shooterId = Integer.parseInt(query("select SHOOTER_ID from T_SHOOTERS where MATCH_ID=?", m.matchId)[1]);
		score.scoreA = 8;
		ScoreDatabase.saveScore(score);
		// A real score row exists, so the removal is also checked to reach T_SCORES.
		assertEquals(1, count("T_SCORES", m.matchId));
		open(1);
		Dialog dialog = longPress();
		Button remove = dialog.findViewById(R.id.bNegative);
		// A plain click on remove only tells the user to long-press; nothing is deleted and the
		// dialog stays open.
		remove.performClick();
		assertEquals(Host.string(R.string.long_press_for_remove), Host.toast());
		assertTrue(dialog.isShowing());
		assertEquals(1, count("T_MATCHES", m.matchId));

		// The long click deletes the match together with every row keyed to it.
		remove.performLongClick();
		assertEquals(Host.string(R.string.match_removed), Host.toast());
		assertFalse(dialog.isShowing());
		Host.until(() -> list.getCount() == 0);
		// Every table holding MATCH_ID must be empty for this match, not just T_MATCHES.
		for (String table : new String[] {"T_MATCHES", "T_STAGES", "T_SQUADS", "T_SHOOTERS", "T_SCORES"}) {
			assertEquals(table, 0, count(table, m.matchId));
		}
	}

	@Test
	public void licenceGatesRefuseWhileUnregistered() {
		// Two matches exist and no registration was made, so the create and import buttons must
		// refuse.
		Host.seed("Club match");
		match("League", "0", 0);
		open(2);
		matches.findViewById(R.id.bCreateMatch).performClick();
		assertEquals(Host.string(R.string.not_reg_match), Host.toast());
		// Slot 0 still counts only the two seeded matches.
		assertEquals("2", query("select * from T_MATCHES")[0]);

		matches.findViewById(R.id.bImportMatch).performClick();
		Host.settle(1000);
		assertEquals(Host.string(R.string.not_reg_exp_imp), Host.toast());
		// Import is refused without leaving the Matches tab.
		assertEquals(0, tabs.getTabHost().getCurrentTab());

		// The edit dialog still opens, but its Save button is disabled.
		Dialog dialog = longPress();
		assertEquals(Host.string(R.string.save), ((Button) dialog.findViewById(R.id.bPositive)).getText().toString());
		assertFalse(dialog.findViewById(R.id.bPositive).isEnabled());
	}

	/** Starts the app and waits until the match list shows the given number of rows. */
	private void open(int rows) {
		tabs = Host.start();
		matches = Host.tab(tabs, 0);
		list = matches.findViewById(R.id.lvMatches);
		// Both the adapter count and the laid-out child count must match, because the tests call
		// getChildAt right after this.
		Host.until(() -> !matches.busy && list.getCount() == rows && list.getChildCount() == rows);
	}

	/** Adds a match dated now through the app's database before start-up. */
	private static Match match(String name, String firearms, int type) {
		// Opens the database before the app starts, so the match is already in place when the list
		// first loads; addMatch reports its outcome as a message string.
		Host.openDatabase();
		Match m = new Match();
		m.name = name;
		m.firearms = firearms;
		m.type = type;
		// Dated now, which is what makes it clash with a new match created today.
		m.date = System.currentTimeMillis();
		assertEquals(Host.string(R.string.match_added), ScoreDatabase.addMatch(m));
		return m;
	}

	/** Touches the first row, holds it past the long-press time, releases it and returns the edit dialog. */
	private Dialog longPress() {
		View row = list.getChildAt(0);
		// The touch point is x 10, in the vertical middle of row 0, in list coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Both events share the same down time, so they form one gesture; the hold between them
		// runs 200 ms past the system long-press timeout.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		Host.settle(ViewConfiguration.getLongPressTimeout() + 200);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		Host.settle(300);
		// A long press must open only the edit dialog; if the release counted as a tap, tab 1
		// would be current instead.
		assertEquals("the release opens no match", 0, tabs.getTabHost().getCurrentTab());
		Dialog dialog = Host.dialog();
		assertEquals(Host.string(R.string.edit_match), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
		return dialog;
	}

	/** Taps bDate and sets the date in the DatePickerDialog it opens. */
	private static void pickDate(Dialog dialog, int year, int month, int day) {
		click(dialog, R.id.bDate);
		DatePickerDialog picker = (DatePickerDialog) Host.dialog();
		// The month is zero-based, like the Calendar constants the callers pass.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Host.settle(100);
	}

	private static long day(int year, int month, int day) {
		// Calendar.set keeps the current time of day, which day(long) then drops.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		return day(cal.getTimeInMillis());
	}

	private static long day(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		// Packs the local date as year * 1000 + day of year; for example 20 April 2024 gives
		// 2024111, so any two times on that day compare equal.
		return cal.get(Calendar.YEAR) * 1000L + cal.get(Calendar.DAY_OF_YEAR);
	}

	/** Reads the app's database file through a second connection: the number of rows, then the first row. */
	private static String[] query(String sql, Object... args) {
		// Opens ipsc.db read-only on a separate connection, so it sees what the app has written
		// without going through ScoreDatabase.
		String path = RuntimeEnvironment.getApplication().getDatabasePath("ipsc.db").getPath();
		// rawQuery takes only string arguments, so each argument is converted with String.valueOf.
		String[] bind = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			bind[i] = String.valueOf(args[i]);
		}
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery(sql, bind)) {
			// One slot holds the count and one slot is kept per column; with no rows, the column
			// slots stay null.
			String[] row = new String[c.getColumnCount() + 1];
			row[0] = String.valueOf(c.getCount());
			// The moveToFirst test ends the loop at once when the result is empty.
			for (int i = 0; c.moveToFirst() && i < c.getColumnCount(); i++) {
				row[i + 1] = c.getString(i);
			}
			return row;
		}
	}

	private static int count(String table, int matchId) {
		// The table name is spliced into the SQL because SQL cannot bind identifiers; callers pass
		// only fixed table names.
		return Integer.parseInt(query("select * from " + table + " where MATCH_ID=?", matchId)[0]);
	}
}
