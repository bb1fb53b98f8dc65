/*
 * Robolectric tests that drive the Scores tab of a seeded match by clicks, numpad touches and row
 * taps, then check both the texts on screen and the rows ScoreDatabase returns. Each test first
 * calls open() or openAnnaStage1(), which seeds the match, switches TabsActivity to the Scores tab
 * and picks squad 1. The helpers read views from the activity that open() stores in scores. Lists
 * change only after a reload, so the tests poll with Host.until, often until scores.busy is false,
 * before reading rows.
 */
package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Scores tab: squad lists, scoring by stage or shooter, hits, time, fast scoring, notes (J25-J30). */
@RunWith(RobolectricTestRunner.class)
public class ScoresTabTest {
	/**
	 * Set by open() for every test; the view helpers read scores, so no test may use them before
	 * open() has run.
	 */
	private Match match;
	private int stage1, stage2, anna;
	private EditScoresActivity scores;

	@Test
	public void squadPickFillsShootersAndStagesWithCounts() {
		open();
		// A shooter row counts that shooter's scored stages out of the match's 2. A stage row
		// counts over all 3 shooters of the match, not only the 2 of squad 1, hence 0 / 3.
		assertEquals("Adams Carl\n0 / 2\n", row(R.id.lvShooters, 0));
		assertEquals("Berg Anna\n0 / 2\n", row(R.id.lvShooters, 1));
		assertEquals("Stage 1 - Door\nHandgun: 0 / 3\n", row(R.id.lvStages, 0));
		assertEquals("Stage 2 - Wall\nHandgun: 0 / 3\n", row(R.id.lvStages, 1));
		pickSquad(2);
		// Squad 2 holds only Dora Zorn, so the wait ends once the list has shrunk to her single
		// row and the reload is no longer busy.
		Host.until(() -> list(R.id.lvShooters).getChildCount() == 1 && !scores.busy);
		assertEquals("Zorn Dora\n0 / 2\n", row(R.id.lvShooters, 0));
	}

	@Test
	public void scoreByStageSavesUnderThatStage() {
		open();
		tapRow(R.id.lvStages, 1);
		Host.until(() -> list(R.id.lvShootersStages).getChildCount() == 2);
		assertEquals("Stage 2\nHandgun", text(R.id.tvScoringShSt));
		// An en dash marks a shooter with no score on this stage; after the save it becomes a
		// check mark.
		assertEquals("Adams Carl\n\u2013\n", row(R.id.lvShootersStages, 0));
		tapRow(R.id.lvShootersStages, 1);
		assertEquals(View.VISIBLE, view(R.id.llScoringButtons).getVisibility());
		assertEquals("Anna Berg", text(R.id.tvName));
		// A time is entered so that the save goes straight through; without one a confirm dialog
		// comes first, as savingWithoutTimeAsksFirst shows.
		click(R.id.bTime);
		press(R.id.bNum9);
		click(R.id.bSave);
		Host.until(() -> Host.string(R.string.score_saved).equals(Host.toast()));
		// No hits were entered, so all 12 rounds of stage 2 count as A.
		assertEquals(12, ScoreDatabase.getScore(match.matchId, stage2, anna).scoreA);
		// scoreA of -1 is what getScore gives where nothing is stored, as
		// savingWithoutTimeAsksFirst shows before its confirm.
		assertEquals(-1, ScoreDatabase.getScore(match.matchId, match.matchId, anna).scoreA);
		assertEquals("Berg Anna\n\u2713\n", row(R.id.lvShootersStages, 1));
		// Back leaves the scoring list, and the squad lists reload with the new score: Anna's row
		// and stage 2's row each rise by one.
		scores.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.until(() -> !scores.busy && row(R.id.lvShooters, 1).equals("Berg Anna\n1 / 2\n"));
		assertEquals("Stage 2 - Wall\nHandgun: 1 / 3\n", row(R.id.lvStages, 1));
	}

	@Test
	public void scoreByShooterOpensTheTappedShootersStages() {
		open();
		tapRow(R.id.lvShooters, 1);
		Host.until(() -> list(R.id.lvShootersStages).getChildCount() == 2);
		assertEquals("Anna Berg", text(R.id.tvScoringShSt));
		assertEquals("Stage 2 - Wall\n\u2013\n", row(R.id.lvShootersStages, 1));
		tapRow(R.id.lvShootersStages, 1);
		assertEquals(View.VISIBLE, view(R.id.llScoringButtons).getVisibility());
		assertEquals("Stage 2", text(R.id.tvName));
		// Stage 2 has 12 rounds and nothing is scored yet, so the A button shows all 12 as A.
		assertTrue(text(R.id.bAlpha), text(R.id.bAlpha).endsWith("A 12 / 12"));
	}

	@Test
	public void hitsAndTimeAreSavedAndShownAgain() {
		openAnnaStage1();
		// C+ twice, D+, M+, NPM+ and then C- leave C1 D1 M1 NPM1, so A is 10 - 4 = 6. NS1 and PE1
		// take no rounds, as the saved A6 shows.
		for (int id : new int[] { R.id.bCharliePlus, R.id.bCharliePlus, R.id.bDeltaPlus, R.id.bMissPlus,
				R.id.bNpmPlus, R.id.bCharlieMinus, R.id.bNsPlus, R.id.bPePlus }) {
			click(id);
		}
		// M stops at 7 because C1 + D1 + NPM1 + M7 fill the 10 rounds and A reaches 0, so the
		// remaining clicks change nothing.
		for (int i = 0; i < 10; i++) {
			click(R.id.bMissPlus);
		}
		assertEquals("M (7)", text(R.id.bMissPlus));
		assertTrue(text(R.id.bAlpha), text(R.id.bAlpha).endsWith("A 0 / 10"));
		// Six M- clicks bring M back to 1 and A back to 6, the counts that are saved below.
		for (int i = 0; i < 6; i++) {
			click(R.id.bMissMinus);
		}
		click(R.id.bTime);
		assertEquals(View.VISIBLE, view(R.id.llTimePad).getVisibility());
		// The sequence holds a repeated point, a third decimal digit and bClear, and 12.34 is what
		// must remain after all of them.
		for (int id : new int[] { R.id.bNum1, R.id.bNum2, R.id.bDecimal, R.id.bDecimal, R.id.bNum3, R.id.bNum5,
				R.id.bNum6, R.id.bClear, R.id.bNum4 }) {
			press(id);
		}
		assertEquals("12.34", text(R.id.bTime));
		click(R.id.bSave);
		Host.until(() -> Host.string(R.string.score_saved).equals(Host.toast()));
		assertEquals(View.INVISIBLE, view(R.id.llScoringButtons).getVisibility());
		ScoreRow saved = ScoreDatabase.getScore(match.matchId, stage1, anna);
		assertEquals("A6 C1 D1 M1 NS1 PE1 NPM1", hits(saved));
		assertEquals(12.34f, saved.rawTime, 0.001f);
		// Hits entered one by one store no factor, so hitFactor stays -1; fast scoring, below,
		// saves one.
		assertEquals(-1f, saved.hitFactor, 0f);
		// Tapping the saved row loads its time, hit counts and A count back into the panel.
		tapRow(R.id.lvShootersStages, 0);
		assertEquals("12.34", text(R.id.bTime));
		assertEquals("C (1)", text(R.id.bCharliePlus));
		assertEquals("NPM (1)", text(R.id.bNpmPlus));
		assertTrue(text(R.id.bAlpha), text(R.id.bAlpha).endsWith("A 6 / 10"));
		// Turning the device hides the numpad and gives the scoring list its full size again.
		click(R.id.bTime);
		assertEquals(View.VISIBLE, view(R.id.llTimePad).getVisibility());
		// setQualifiers changes only the resources' configuration, so the test passes the new
		// configuration to the parent activity by hand.
		RuntimeEnvironment.setQualifiers("+land");
		scores.getParent().onConfigurationChanged(scores.getResources().getConfiguration());
		assertEquals(View.INVISIBLE, view(R.id.llTimePad).getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.llScoring).getLayoutParams().height);
	}

	@Test
	public void savingWithoutTimeAsksFirst() {
		openAnnaStage1();
		click(R.id.bSave);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The save stops at this dialog, and nothing is stored until its positive button is
		// clicked.
		assertEquals(Host.string(R.string.save_score_without_time), shadowOf(alert).getMessage().toString());
		assertEquals(-1, ScoreDatabase.getScore(match.matchId, stage1, anna).scoreA);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> Host.string(R.string.score_saved).equals(Host.toast()));
		ScoreRow saved = ScoreDatabase.getScore(match.matchId, stage1, anna);
		// Confirmed with no hits and no time, all 10 rounds of stage 1 count as A and rawTime is
		// 0.
		assertEquals(10, saved.scoreA);
		assertEquals(0f, saved.rawTime, 0f);
	}

	@Test
	public void fastScoringFillsFieldsAndSavesFactor() {
		openAnnaStage1();
		click(R.id.bAlpha);
		assertEquals(View.VISIBLE, view(R.id.llFastScoring).getVisibility());
		assertEquals(View.GONE, view(R.id.llNormalScoring).getVisibility());
		click(R.id.bFastFactor);
		press(R.id.bNum5);
		// bTime shows 10.00 here. Factor 5 at that time gives 50 points, the stage's maximum, so 0
		// is dropped.
		assertEquals("10.00 50 0", fast());
		click(R.id.bFastDrop);
		press(R.id.bNum4);
		// Dropping 4 gives 50 - 4 = 46 points and a factor of 46 / 10.00 = 4.6000; the drop text
		// keeps the typed leading zero.
		assertEquals("4.6000 46 04", text(R.id.bFastFactor) + " " + text(R.id.bFastPoints) + " " + text(R.id.bFastDrop));
		view(R.id.bClear).performLongClick();
		// A long click on bClear empties points and drop but keeps the time.
		assertEquals("10.00  ", fast());
		click(R.id.bSave);
		assertEquals(Host.string(R.string.save_empty_score),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Saving with empty fast fields asks first, and the negative button cancels, so the fields
		// stay open for the next entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(R.id.bFastPoints);
		press(R.id.bNum4);
		press(R.id.bNum2);
		// 42 points give 50 - 42 = 8 dropped and a factor of 42 / 10.00 = 4.2000.
		assertEquals("4.2000 42 8", text(R.id.bFastFactor) + " " + text(R.id.bFastPoints) + " " + text(R.id.bFastDrop));
		click(R.id.bSave);
		Host.until(() -> Host.string(R.string.score_saved).equals(Host.toast()));
		ScoreRow saved = ScoreDatabase.getScore(match.matchId, stage1, anna);
		// A fast score is stored as 10 A with no other hits, next to its points and factor.
		assertEquals("A10 C0 D0 M0 NS0 PE0 NPM0", hits(saved));
		assertEquals(42, saved.points);
		assertEquals(4.2f, saved.hitFactor, 0.0001f);
		tapRow(R.id.lvShootersStages, 0);
		assertEquals(View.VISIBLE, view(R.id.llFastScoring).getVisibility());
		// After a reload the factor shows one decimal, not the four shown while typing.
		assertEquals("4.2 42 8", text(R.id.bFastFactor) + " " + text(R.id.bFastPoints) + " " + text(R.id.bFastDrop));
		// More points than the stage's 50 drop nothing.
		click(R.id.bFastPoints);
		view(R.id.bClear).performLongClick();
		press(R.id.bNum6);
		press(R.id.bNum0);
		click(R.id.bSave);
		Host.until(() -> ScoreDatabase.getScore(match.matchId, stage1, anna).points == 60);
		tapRow(R.id.lvShootersStages, 0);
		// 60 points over 10.00 give a factor of 6.0, and the drop is clamped at 0, not -10.
		assertEquals("6.0 60 0", text(R.id.bFastFactor) + " " + text(R.id.bFastPoints) + " " + text(R.id.bFastDrop));
	}

	@Test
	public void notesAreSavedAndShownAgain() {
		openAnnaStage1();
		click(R.id.bAddNotes);
		AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Host.string(R.string.notes), shadowOf(notes).getTitle().toString());
		((EditText) shadowOf(notes).getView()).setText("  Reshoot, target fell  ");
		notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		// The dialog's text comes back trimmed of its outer spaces, and that trimmed text is also
		// what is saved.
		assertEquals("Reshoot, target fell", text(R.id.bAddNotes));
		click(R.id.bTime);
		press(R.id.bNum8);
		click(R.id.bSave);
		Host.until(() -> Host.string(R.string.score_saved).equals(Host.toast()));
		assertEquals("Reshoot, target fell", ScoreDatabase.getScore(match.matchId, stage1, anna).note);
		tapRow(R.id.lvShootersStages, 0);
		assertEquals("Reshoot, target fell", text(R.id.bAddNotes));
		assertEquals("8.00", text(R.id.bTime));
	}

	/** Seeds squad 1 (Anna Berg, Carl Adams), squad 2 (Dora Zorn) and stages 1 (10 rounds) and 2 (12), opens the tab on squad 1. */
	private void open() {
		match = Host.seed("Club match");
		// seed's stage and shooter are the first rows of a fresh database.
		stage1 = 1;
		anna = 1;
		Host.shooter(match, 1, "Carl", "Adams", "1000", "0");
		Host.shooter(match, 2, "Dora", "Zorn", "1000", "0");
		stage2 = Host.stage(match, 2, 12, "Wall", 0);
		// The tab first lists all 3 shooters; picking squad 1 cuts the list to 2. Each wait
		// therefore also proves which list is on screen.
		TabsActivity tabs = Host.openMatch("Club match");
		Host.touch(tabs, tabs.scoresIndicator);
		// Index 2 is the Scores tab, the one whose indicator was just touched.
		scores = Host.tab(tabs, 2);
		Host.until(() -> list(R.id.lvShooters).getChildCount() == 3 && !scores.busy);
		pickSquad(1);
		Host.until(() -> list(R.id.lvShooters).getChildCount() == 2 && !scores.busy);
	}

	private void openAnnaStage1() {
		open();
		tapRow(R.id.lvShooters, 1);
		Host.until(() -> list(R.id.lvShootersStages).getChildCount() == 2);
		tapRow(R.id.lvShootersStages, 0);
	}

	/**
	 * Robolectric's setSelection(int) calls the listener at once and the spinner's layout calls it
	 * again, which would start two overlapping reloads; a device calls it once, as the two-argument
	 * form does here.
	 */
	private void pickSquad(int position) {
		this.<Spinner>view(R.id.spSquads).setSelection(position, false);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) scores.findViewById(id);
	}

	private ListView list(int id) {
		return view(id);
	}

	private String text(int id) {
		return this.<TextView>view(id).getText().toString();
	}

	private String row(int listId, int position) {
		return Host.texts(list(listId).getChildAt(position));
	}

	private void tapRow(int listId, int position) {
		ListView list = list(listId);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		// Settling lets the work the tap starts finish before the next step reads the views.
		Host.settle(300);
	}

	private void click(int id) {
		view(id).performClick();
	}

	/** A numpad key: ScoringPanel listens for ACTION_DOWN; the lift ends the press before a long-press fires. */
	private void press(int id) {
		View key = view(id);
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private String fast() {
		return text(R.id.bTime) + " " + text(R.id.bFastPoints) + " " + text(R.id.bFastDrop);
	}

	private static String hits(ScoreRow s) {
		return "A" + s.scoreA + " C" + s.scoreC + " D" + s.scoreD + " M" + s.scoreMiss + " NS" + s.scoreNs
				+ " PE" + s.scorePe + " NPM" + s.scoreNpm;
	}
}
