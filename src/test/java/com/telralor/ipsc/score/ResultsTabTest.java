/*
 * Drives the Results tab on the data from seed: one match with two stages and three shooters in
 * two squads, with scores chosen so that every percentage and ranking asserted can be worked out
 * by hand. openResults opens the match and moves to tab 3, and page taps a list row and returns
 * the HTML last loaded into the web view. The tab reports its loading through busy, so each step
 * waits for busy to clear before it reads any views.
 */
package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Results tab: verification, stage and overall results, export (J31-J34). */
@RunWith(RobolectricTestRunner.class)
public class ResultsTabTest {

	@Test
	public void verifyListsTheSquadAndShowsAScorecard() {
		seed("0");
		ResultsActivity results = openResults();
		results.verifyButton.performClick();
		// The default squad choice lists all three shooters; each row shows the stages scored out
		// of the stages in the match.
		Host.until(() -> !results.busy && results.listView.getChildCount() == 3);
		assertEquals("Berg Anna\n2 / 2\n", Host.texts(results.listView.getChildAt(0)));
		assertEquals("Dahl Carl\n2 / 2\n", Host.texts(results.listView.getChildAt(1)));

		// Anna's card: on stage 1, 8 A and 2 C in 10 s are shown as 48 points, and 48 / 10 gives
		// the hit factor 4.8000.
		String card = page(results, 0);
		assertTrue(card, card.contains("Berg Anna") && card.contains("Handgun") && card.contains("Open</big> - Major"));
		assertTrue(card, card.contains("<td>1&nbsp;&nbsp;</td><td>4.8000&nbsp;&nbsp;</td><td>48&nbsp;&nbsp;</td><td>8&nbsp;&nbsp;</td><td>2&nbsp;&nbsp;</td>"));
		// On stage 2, 40 points in 4 s give 10.0000, and the note from seed appears under stage 1.
		assertTrue(card, card.contains("10.00") && card.contains("<td>2&nbsp;&nbsp;</td><td>10.0000&nbsp;&nbsp;</td><td>40&nbsp;&nbsp;</td>"));
		assertTrue(card, card.contains("Stage 1 - </b>Slow reload"));
		// Back hides the web view and returns to the list.
		results.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, results.webView.getVisibility());

		// Selection 2 is squad 2, which holds only Eva, who scored one of the two stages.
		results.squadSpinner.setSelection(2);
		Host.until(() -> !results.busy && results.listView.getCount() == 1);
		assertEquals("Falk Eva\n1 / 2\n", Host.texts(results.listView.getChildAt(0)));
		// Stopped while the list reloads (the tab host stand-in relays no stop to a tab, so it is
		// called as a device would): onStop hands the cursor closing on until the load ends.
		results.squadSpinner.setSelection(0);
		Host.settle(0);
		// The reload must still be running, so that onStop meets a busy tab.
		assertTrue(results.busy);
		results.onStop();
		// The cursor is released only once the load has finished.
		Host.until(() -> !results.busy && results.resultsCursor == null);
	}

	@Test
	public void stageResultsRankByStagePointsPerDivision() {
		// Firearms "02" makes the firearm choice visible with a rifle button, and handgun must be
		// picked before the stages are listed.
		seed("02");
		ResultsActivity results = openResults();
		results.stagesButton.performClick();
		Host.until(() -> !results.busy && results.firearmsGroup.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, results.rifleButton.getVisibility());
		results.handgunButton.performClick();
		Host.until(() -> results.listView.getChildCount() == 2);
		assertEquals("Stage 1\nDoor\n", Host.texts(results.listView.getChildAt(0)));
		// There are three division entries: combined, Open and Standard.
		assertEquals(3, results.divisionSpinner.getCount());

		String combined = page(results, 0);
		assertTrue(combined, combined.contains("Combined") && combined.contains("Stage 1</big></big> -- Door"));
		// Stage 1 ranks by hit factor: Carl 6.25, Eva with her given factor 5, then Anna 4.8.
		assertOrder(combined, "Dahl Carl", "Falk Eva", "Berg Anna");
		// The top factor earns 100.00% and all of the stage's 50.0000 stage points; the row ends
		// with Carl's time of 8.00.
		assertTrue(combined, combined.contains("100.00&nbsp;&nbsp;</td><td>50.0000&nbsp;&nbsp;</td><td>6.2500&nbsp;&nbsp;</td><td>8.00"));

		results.divisionSpinner.setSelection(1);
		Host.settle(200);
		String open = page(results, 0);
		assertTrue(open, open.contains("Open</big>") && !open.contains("Falk Eva"));
		assertOrder(open, "Dahl Carl", "Berg Anna");
		// Within Open, Carl is still on top, so Anna gets 4.8 / 6.25 = 76.80% and 0.768 * 50 =
		// 38.4000 stage points.
		assertTrue(open, open.contains("76.80&nbsp;&nbsp;</td><td>38.4000&nbsp;&nbsp;</td><td>4.8000&nbsp;&nbsp;</td><td>10.00"));

		results.divisionSpinner.setSelection(2);
		Host.settle(200);
		// Standard (Eva alone) on stage 2, where she has no score, shows the no_scores table.
		assertTrue(page(results, 1).contains("<table>" + Host.string(R.string.no_scores) + "</table>"));
	}

	@Test
	public void overallResultsSumStagePointsAndRankByThem() {
		seed("0");
		ResultsActivity results = openResults();
		results.overallButton.performClick();
		Host.until(() -> !results.busy && results.listView.getChildCount() == 3);
		// Overall results offer no firearm choice for this single-firearm match.
		assertEquals(View.GONE, results.firearmsGroup.getVisibility());
		// The rows are combined plus one per division, with Open in second place.
		assertEquals("Open\n", Host.texts(results.listView.getChildAt(1)));

		String open = page(results, 1);
		assertTrue(open, open.contains("Open</big> -- " + Host.string(R.string.overall_match_results)));
		// Stage points add up: Carl has 50 + 30.4 (7.6 / 10 of stage 2's 40) = 80.4 and Anna has
		// 38.4 + 40 = 78.4, so Anna is at 78.4 / 80.4 = 97.51%.
		assertOrder(open, "Dahl Carl", "Berg Anna");
		assertTrue(open, open.contains("<td>1&nbsp;&nbsp;&nbsp;</td><td>100.00&nbsp;&nbsp;&nbsp;</td><td>80.4000"));
		assertTrue(open, open.contains("<td>2&nbsp;&nbsp;&nbsp;</td><td>97.51&nbsp;&nbsp;&nbsp;</td><td>78.4000"));
		// Eva is in Standard, so she is absent from the Open page.
		assertFalse(open, open.contains("Falk Eva"));
	}

	@Test
	public void exportFromResultsWritesTheTickedFiles() {
		seed("0");
		ResultsActivity results = openResults();
		results.exportButton.performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		choices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Saving with nothing ticked is refused and the dialog stays open.
		assertTrue("nothing ticked keeps the dialog open", choices.isShowing());
		ListView items = choices.getListView();
		// Ticks items 0 and 3; the files expected below are the .mos file and the overall HTML.
		items.performItemClick(items.getChildAt(0), 0, 0);
		items.performItemClick(items.getChildAt(3), 3, 3);
		choices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(choices.isShowing());

		AlertDialog saveAs = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = find(saveAs.getWindow().getDecorView(), EditText.class);
		// The offered file name defaults to the match name.
		assertEquals("Club match", name.getText().toString());
		saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String saved = " " + Host.string(R.string.saved_to_sdcard);
		// Waits for the .mos toast; by then the overall file's toast must also have been shown.
		Host.until(() -> ShadowToast.showedToast("Club match.mos" + saved));
		assertTrue(ShadowToast.showedToast("Club match - Overall.html" + saved));
		File dir = new File(ScoreDatabase.getExportDirectory());
		assertTrue(new File(dir, "Club match - Overall.html").length() > 0);
		assertTrue(new File(dir, "Club match.mos").length() > 0);
		// A choice that was not ticked writes no file.
		assertFalse(new File(dir, "Club match - Stages.html").exists());
	}

	/** Taps a list row and returns the HTML the web view then shows. */
	private static String page(ResultsActivity results, int row) {
		results.listView.performItemClick(results.listView.getChildAt(row), row, row);
		Host.until(() -> !results.busy && results.webView.getVisibility() == View.VISIBLE);
		// Reads the data last passed to loadDataWithBaseURL, which is the page the web view shows.
		return shadowOf(results.webView).getLastLoadDataWithBaseURL().data;
	}

	/** The first view of the given type under root, depth first. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		// Only a ViewGroup is searched further; for a leaf, the loop condition ends at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		// Returns null when no view of that type exists under root.
		return null;
	}

	private static void assertOrder(String html, String... names) {
		for (int i = 1; i < names.length; i++) {
			// Compares first occurrences, so each name must appear and come before the next one.
			assertTrue(html, html.indexOf(names[i - 1]) >= 0 && html.indexOf(names[i - 1]) < html.indexOf(names[i]));
		}
	}

	/** Opens the match from the Matches tab and moves to the Results tab. */
	private static ResultsActivity openResults() {
		TabsActivity tabs = Host.openMatch("Club match");
		// Host.touch on resultsIndicator switches tabs as a user tap would; tab 3 is Results.
		Host.touch(tabs, tabs.resultsIndicator);
		ResultsActivity results = Host.tab(tabs, 3);
		// The squad spinner fills with three entries once the tab has loaded the match.
		Host.until(() -> results.squadSpinner.getCount() == 3);
		return results;
	}

	/**
	 * A handgun match (firearms as given) with stages 1 "Door" (10 rounds) and 2 (8 rounds), Anna Berg
	 * and Carl Dahl (Open) in squad 1, Eva Falk (Standard) in squad 2, and their scores.
	 */
	static Match seed(String firearms) {
		Host.openDatabase();
		Match m = new Match();
		m.name = "Club match";
		m.date = System.currentTimeMillis();
		m.firearms = firearms;
		ScoreDatabase.addMatch(m);
		// The stage ids returned here go into categoryId of each score.
		int door = Host.stage(m, 1, 10, "Door", 0);
		int second = Host.stage(m, 2, 8, "", 0);
		int anna = Host.shooter(m, 1, "Anna", "Berg", "1000", "0");
		int carl = Host.shooter(m, 1, "Carl", "Dahl", "1000", "0");
		int eva = Host.shooter(m, 2, "Eva", "Falk", "2000", "0");
		// Only Eva's score passes points 45 and factor 5 directly; the other scores pass 0 points
		// and -1 as the factor.
		score(m, anna, door, 8, 2, 10f, 0, -1, "Slow reload");
		score(m, carl, door, 10, 0, 8f, 0, -1, null);
		score(m, eva, door, 0, 0, 9f, 45, 5f, null);
		// Eva has no stage 2 score, which makes her row show 1 / 2 and gives the no_scores page.
		score(m, anna, second, 8, 0, 4f, 0, -1, null);
		score(m, carl, second, 6, 2, 5f, 0, -1, null);
		return m;
	}

	private static void score(Match m, int shooterId, int stageId, int a, int c, float time, int points, float factor,
			String note) {
		ScoreRow score = new ScoreRow();
		score.matchId = m.matchId;
		score.shooterId = shooterId;
		score.categoryId = stageId;
		score.scoreA = a;
		score.scoreC = c;
		score.rawTime = time;
		score.points = points;
		score.hitFactor = factor;
		score.note = note;
		ScoreDatabase.saveScore(score);
	}
}
