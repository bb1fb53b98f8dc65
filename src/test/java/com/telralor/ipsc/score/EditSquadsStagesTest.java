/*
 * Drives the Edit tab's squads and stages lists through Robolectric by clicking the real buttons
 * and dialogs of EditMatchesActivity, then checks both the rows on screen and what ScoreDatabase
 * returns. Each test seeds its own match through Host and opens the Edit tab with helpers shared
 * from EditShootersTest. It then switches the list with show, which waits until the matching
 * adapter has drawn the expected number of rows. List refreshes and toasts can arrive after
 * background work, so those assertions go through Host.until instead of being checked at once. The
 * removal tests share checkFirstForRemoval, which leaves the remove dialog open after the
 * short-press refusal so the caller can long-press it.
 */
package com.telralor.ipsc.score;

import static com.telralor.ipsc.score.EditShootersTest.field;
import static com.telralor.ipsc.score.EditShootersTest.number;
import static com.telralor.ipsc.score.EditShootersTest.openEdit;
import static com.telralor.ipsc.score.EditShootersTest.row;
import static com.telralor.ipsc.score.EditShootersTest.score;
import static com.telralor.ipsc.score.EditShootersTest.scoringShooters;
import static com.telralor.ipsc.score.EditShootersTest.stageId;
import static com.telralor.ipsc.score.EditShootersTest.states;
import static com.telralor.ipsc.score.EditShootersTest.twoGunMatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The squads and stages views of the Edit tab (J16–J24). */
@RunWith(RobolectricTestRunner.class)
public class EditSquadsStagesTest {

	@Test
	public void addSquadsOneAfterAnother() {
		// The seed makes squad 1 with Anna in it, so the squads list starts with one row.
		Host.seed("Club match");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbSquads, 1);
		edit.findViewById(R.id.bAdd).performClick();
		Dialog d = Host.dialog();
		set(d, R.id.etSquadNo, "2");
		set(d, R.id.etSquadName, "Reds");
		d.findViewById(R.id.bPositive).performClick();
		// This toast is read right after the click, so the add reports before the list refreshes.
		assertEquals(Host.string(R.string.squad_added), Host.toast());
		Host.until(() -> list.getChildCount() == 2);
		// Read again after the refresh, so no later toast from the reload has replaced it.
		assertEquals(Host.string(R.string.squad_added), Host.toast());
		// The new squad has no shooters yet, so its row reads "0 shooters" before the name.
		assertTrue(Host.texts(list.getChildAt(1)).startsWith("Squad 2\n0 shooters\nReds"));
		// The dialog stays open after an add, moves the number on from 2 to 3 and clears the name,
		// so squads can be added one after another.
		assertEquals("3", get(d, R.id.etSquadNo));
		assertEquals("", get(d, R.id.etSquadName));
	}

	@Test
	public void addSquadRefusesBlankAndTakenNumbers() {
		Match m = Host.seed("Club match");
		EditMatchesActivity edit = openEdit("Club match");
		show(edit, R.id.rbSquads, 1);
		edit.findViewById(R.id.bAdd).performClick();
		Dialog d = Host.dialog();
		// Both fields are empty here, so the missing-details check refuses the save.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		set(d, R.id.etSquadNo, "1");
		// Number 1 is the seeded squad, so this save is refused as taken.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.squad_already_exists), Host.toast());
		// Neither refused save wrote a squad, so only the seeded one remains.
		assertEquals(1, count(ScoreDatabase.querySquads(m.matchId, false)));
	}

	@Test
	public void editSquadNumberAndName() {
		Match m = Host.seed("Club match");
		// A second, empty squad numbered 2, so renumbering squad 1 to 2 collides.
		ScoreDatabase.addSquad(m.matchId, 2, "", 1);
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbSquads, 2);
		row(list, "Squad 1").performClick();
		Dialog d = Host.dialog();
		assertEquals("1", get(d, R.id.etSquadNo));
		set(d, R.id.etSquadNo, "2");
		d.findViewById(R.id.bPositive).performClick();
		// The dialog keeps its fields after the refusal, so the same dialog can be corrected and
		// saved.
		assertEquals(Host.string(R.string.squad_already_exists), Host.toast());
		set(d, R.id.etSquadNo, "5");
		set(d, R.id.etSquadName, "Blues");
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.squad_saved), Host.toast());
		// Unlike an add, a saved edit closes the dialog.
		assertFalse(d.isShowing());
		// Squad 5 now sorts after squad 2, so the edited squad is the second row, and Anna is
		// counted in it.
		Host.until(() -> Host.texts(list.getChildAt(1)).startsWith("Squad 5\n1 shooter\nBlues"));
		// The shooter's NUMBER column follows the squad's new number.
		assertEquals("5", field(m, "Anna", "NUMBER"));
	}

	@Test
	public void moveCheckedShootersToANewSquad() {
		Match m = Host.seed("Club match");
		// Bo joins squad 1, so it has two shooters to pick from.
		Host.shooter(m, 1, "Bo", "Dahl", "1000", "0");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbSquads, 1);
		list.getChildAt(0).performClick();
		Dialog d = Host.dialog();
		// The negative button turns the squad dialog into the move-shooters form, which the title
		// check confirms.
		d.findViewById(R.id.bNegative).performClick();
		assertEquals(Host.string(R.string.move_shooters), ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
		// The name list sits next to the number field in that form, so it is found from the
		// field's parent.
		ListView names = ((View) d.findViewById(R.id.etSquadNo).getParent()).findViewById(R.id.listView);
		Host.until(() -> names.getChildCount() == 2);
		// Names show as last then first; trim drops the padding around the row text.
		assertEquals("Dahl Bo", Host.texts(names.getChildAt(1)).trim());
		names.performItemClick(names.getChildAt(1), 1, 1);
		set(d, R.id.etSquadNo, " ");
		// A number of only a space is refused like a blank one, and the dialog stays open.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		assertTrue(d.isShowing());
		set(d, R.id.etSquadNo, " 4 ");
		// The spaces around 4 are accepted, and squad 4, which does not exist yet, is made for Bo.
		d.findViewById(R.id.bPositive).performClick();
		Host.until(() -> !d.isShowing() && list.getChildCount() == 2);
		// Squad 1 keeps only Anna and the new squad 4 holds Bo, in number order.
		assertTrue(Host.texts(list).startsWith("Squad 1\n1 shooter\nOn\nSquad 4\n1 shooter"));
		assertEquals("4", field(m, "Bo", "NUMBER"));
		assertEquals("1", field(m, "Anna", "NUMBER"));
	}

	@Test
	public void removeCheckedSquadsWithShootersAndScores() {
		Match m = Host.seed("Club match");
		int anna = Integer.parseInt(field(m, "Anna", "SHOOTER_ID"));
		// Anna gets a score on stage 1, so removing her squad must also remove scores.
		score(m, stageId(m, 1), anna, 10, 0);
		// Bo goes into a new squad 2, which must survive the removal.
		Host.shooter(m, 2, "Bo", "Dahl", "1000", "0");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbSquads, 2);
		// Ticks squad 1, the first row.
		AlertDialog remove = checkFirstForRemoval(edit);
		// Only a long press on Remove deletes; the short press just showed the hint.
		remove.getButton(DialogInterface.BUTTON_POSITIVE).performLongClick();
		Host.until(() -> !remove.isShowing() && list.getChildCount() == 1);
		assertTrue(Host.texts(list).startsWith("Squad 2"));
		assertEquals(Host.string(R.string.squads_removed), Host.toast());
		// Removing squad 1 also deleted Anna, so no row is found for her name.
		assertNull(field(m, "Anna", "NAME"));
		assertEquals("Dahl", field(m, "Bo", "LAST"));
		// With Anna's score deleted, getScore reports scoreA as -1.
		assertEquals(-1, ScoreDatabase.getScore(m.matchId, stageId(m, 1), anna).scoreA);
	}

	@Test
	public void addStagesForAFirearmUpToTheUnregisteredLimit() {
		Match m = twoGunMatch();
		EditMatchesActivity edit = openEdit("Two guns");
		ListView list = show(edit, R.id.rbStages, 1);
		edit.findViewById(R.id.bAdd).performClick();
		Dialog d = Host.dialog();
		RadioGroup firearms = d.findViewById(R.id.rgFirearms);
		// Only the match's firearms can be picked: the second choice is hidden, and the third,
		// shown later as Rifle, is clicked.
		assertEquals(View.GONE, firearms.getChildAt(1).getVisibility());
		firearms.getChildAt(2).performClick();
		set(d, R.id.etStageNo, "2");
		set(d, R.id.etRounds, "12");
		set(d, R.id.etStageName, "Wall");
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.stage_added), Host.toast());
		Host.until(() -> list.getChildCount() == 2);
		assertTrue(Host.texts(list.getChildAt(1)).startsWith("Stage 2\nRifle\n12 Rounds\nWall"));
		// After the add, the next stage number is offered, 2 then 3.
		assertEquals("3", get(d, R.id.etStageNo));
		// The stage stores the picked radio index, 2, in FIREARMS.
		assertEquals(2, stageField(m, 2, "FIREARMS"));

		set(d, R.id.etRounds, "10");
		// A third stage is refused while unregistered, so the limit in this test is two stages.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.not_reg_stages), Host.toast());
		// The neutral button closes the add dialog.
		d.findViewById(R.id.bNeutral).performClick();
		assertFalse(d.isShowing());
		edit.findViewById(R.id.bAdd).performClick();
		// Once the limit is reached, Add refuses at once instead of opening the dialog again.
		assertEquals(Host.string(R.string.not_reg_stages), Host.toast());
		assertEquals(2, count(ScoreDatabase.queryStages(m.matchId)));
	}

	@Test
	public void addStageRefusesMissingDetailsAndTakenNumbers() {
		Match m = Host.seed("Club match");
		EditMatchesActivity edit = openEdit("Club match");
		show(edit, R.id.rbStages, 1);
		edit.findViewById(R.id.bAdd).performClick();
		Dialog d = Host.dialog();
		set(d, R.id.etRounds, "10");
		// The number is missing here, with rounds filled in.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		set(d, R.id.etStageNo, "2");
		set(d, R.id.etRounds, "");
		// Now the rounds are missing, with a number filled in.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.missing_details), Host.toast());
		set(d, R.id.etStageNo, "1");
		set(d, R.id.etRounds, "10");
		// Stage 1 is the seeded one, so the number is refused as taken.
		d.findViewById(R.id.bPositive).performClick();
		assertEquals(Host.string(R.string.stage_already_exists), Host.toast());
		assertEquals(1, count(ScoreDatabase.queryStages(m.matchId)));
	}

	@Test
	public void changingAStageFirearmAsksAndRemovesItsScores() {
		Match m = twoGunMatch();
		// Eva has a score on stage 1, which is what makes the firearm change ask first.
		score(m, stageId(m, 1), Integer.parseInt(field(m, "Eva", "SHOOTER_ID")), 10, 0);
		EditMatchesActivity edit = openEdit("Two guns");
		ListView list = show(edit, R.id.rbStages, 1);
		list.getChildAt(0).performClick();
		Dialog d = Host.dialog();
		((RadioGroup) d.findViewById(R.id.rgFirearms)).getChildAt(2).performClick();
		// Because scores exist, saving opens a warning instead of saving at once.
		d.findViewById(R.id.bPositive).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Host.string(R.string.stage_firearm_warning), Shadows.shadowOf(warning).getMessage().toString());
		// Confirming saves the new firearm and deletes the stage's scores.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> Host.string(R.string.stage_saved).equals(Host.toast()));
		Host.until(() -> Host.texts(list).startsWith("Stage 1\nRifle"));
		assertEquals(2, stageField(m, 1, "FIREARMS"));
		assertFalse(ScoreDatabase.hasScores(m.matchId, stageId(m, 1)));
	}

	@Test
	public void changingStageRoundsShiftsTheAHits() {
		Match m = Host.seed("Club match");
		int anna = Integer.parseInt(field(m, "Anna", "SHOOTER_ID"));
		// Stage 1 has 10 rounds; Anna's score starts with scoreA 8.
		score(m, stageId(m, 1), anna, 8, 2);
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbStages, 1);
		list.getChildAt(0).performClick();
		Dialog d = Host.dialog();
		set(d, R.id.etRounds, "12");
		d.findViewById(R.id.bPositive).performClick();
		Host.until(() -> Host.string(R.string.stage_saved).equals(Host.toast()));
		// Raising rounds from 10 to 12 moves scoreA from 8 to 10, adding the two new rounds as A
		// hits.
		assertEquals(10, ScoreDatabase.getScore(m.matchId, stageId(m, 1), anna).scoreA);
		Host.until(() -> Host.texts(list).contains("12 Rounds"));

		list.getChildAt(0).performClick();
		Dialog again = Host.dialog();
		set(again, R.id.etRounds, "1");
		// Dropping to 1 round would shift scoreA by 1 − 12 = −11, from 10 to −1, so the save is
		// refused and the dialog stays open.
		again.findViewById(R.id.bPositive).performClick();
		Host.until(() -> Host.string(R.string.cant_change_stage_rounds_check_the_scores).equals(Host.toast()));
		assertTrue(again.isShowing());
		// Neither the rounds nor the score changed after the refusal.
		assertEquals(12, stageField(m, 1, "ROUNDS"));
		assertEquals(10, ScoreDatabase.getScore(m.matchId, stageId(m, 1), anna).scoreA);
	}

	@Test
	public void removeCheckedStagesWithTheirScores() {
		Match m = Host.seed("Club match");
		// A second handgun stage with 6 rounds, which must survive the removal.
		Host.stage(m, 2, 6, "", 0);
		int stage1 = stageId(m, 1);
		score(m, stage1, Integer.parseInt(field(m, "Anna", "SHOOTER_ID")), 10, 0);
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbStages, 2);
		// Ticks stage 1, the first row.
		AlertDialog remove = checkFirstForRemoval(edit);
		remove.getButton(DialogInterface.BUTTON_POSITIVE).performLongClick();
		Host.until(() -> !remove.isShowing() && list.getChildCount() == 1);
		assertTrue(Host.texts(list).startsWith("Stage 2"));
		assertEquals(1, count(ScoreDatabase.queryStages(m.matchId)));
		// Removing stage 1 removed its scores as well.
		assertFalse(ScoreDatabase.hasScores(m.matchId, stage1));
	}

	@Test
	public void squadStatesOneByOneAndAllAtOnce() {
		Match m = Host.seed("Club match");
		// Bo in a new squad 2 gives two squad rows to toggle.
		Host.shooter(m, 2, "Bo", "Dahl", "1000", "0");
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbSquads, 2);
		list.getChildAt(1).findViewById(R.id.tbState).performClick();
		// states gives one digit per row, so squad 1 is on and squad 2 is off.
		assertEquals("10", states(list));
		// Only Anna is still counted as scoring, since Bo's squad is off.
		assertEquals(1, scoringShooters(m));
		// The Off and On buttons switch every row at once, in the list and in the database.
		edit.findViewById(R.id.toggleButtonOff).performClick();
		Host.until(() -> states(list).equals("00") && scoringShooters(m) == 0);
		edit.findViewById(R.id.toggleButtonOn).performClick();
		Host.until(() -> states(list).equals("11") && scoringShooters(m) == 2);
	}

	@Test
	public void stageStatesOneByOneAndAllAtOnce() {
		Match m = Host.seed("Club match");
		Host.stage(m, 2, 6, "", 0);
		EditMatchesActivity edit = openEdit("Club match");
		ListView list = show(edit, R.id.rbStages, 2);
		list.getChildAt(1).findViewById(R.id.tbState).performClick();
		// Turning the row off stores 0 in the stage's STATE column.
		assertEquals(0, stageField(m, 2, "STATE"));
		assertEquals(1, scoringStages(m));
		edit.findViewById(R.id.toggleButtonOff).performClick();
		Host.until(() -> states(list).equals("00") && scoringStages(m) == 0);
		edit.findViewById(R.id.toggleButtonOn).performClick();
		Host.until(() -> states(list).equals("11") && scoringStages(m) == 2);
	}

	/**
	 * Clicks the radio, then waits until the list's adapter is the one for that radio and has
	 * drawn the given number of rows. The type check stops rows still showing from the other view
	 * from meeting the count.
	 */
	private static ListView show(EditMatchesActivity edit, int radio, int rows) {
		edit.findViewById(radio).performClick();
		ListView list = edit.findViewById(R.id.listView);
		Class<?> adapter = radio == R.id.rbSquads ? SquadListAdapter.class : StageListAdapter.class;
		Host.until(() -> adapter.isInstance(list.getAdapter()) && list.getChildCount() == rows);
		return list;
	}

	/** bRemove, tick the first row, short press Remove: only the long-press hint. */
	private static AlertDialog checkFirstForRemoval(EditMatchesActivity edit) {
		edit.findViewById(R.id.bRemove).performClick();
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = remove.getListView();
		// Waits for the checklist rows to be drawn before ticking the first one.
		Host.until(() -> rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Host.string(R.string.long_press_for_remove), Host.toast());
		assertTrue(remove.isShowing());
		return remove;
	}

	private static void set(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static String get(Dialog d, int id) {
		return ((EditText) d.findViewById(id)).getText().toString();
	}

	/**
	 * Scans the match's stages for the given NUMBER and returns the named column as an int,
	 * failing the test when no stage matches; the cursor is closed on every path.
	 */
	private static int stageField(Match m, int number, String column) {
		try (Cursor c = ScoreDatabase.queryStages(m.matchId)) {
			while (c.moveToNext()) {
				if (number(c, "NUMBER") == number) {
					return number(c, column);
				}
			}
		}
		throw new AssertionError("no stage " + number);
	}

	/** Handgun stages the Scores tab lists. */
	private static int scoringStages(Match m) {
		return count(ScoreDatabase.queryStagesWithScoreCounts(m.matchId, "0"));
	}

	/**
	 * Returns the row count and closes the cursor, so a fresh query can be passed inline.
	 */
	private static int count(Cursor c) {
		try (Cursor closing = c) {
			return closing.getCount();
		}
	}
}
