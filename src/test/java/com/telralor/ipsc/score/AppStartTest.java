/*
 * Drives the whole app under Robolectric from TabsActivity, with Host supplying start-up, seeding,
 * waiting and text collection. Each test checks one user-visible flow that begins on the first
 * tab.
 */
package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up, tab switching and the match list (J1, J4, J5). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startUpBuildsFiveTabsAndShowsTheLicenceDialog() {
		TabsActivity tabs = Host.start();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertTrue(Host.tab(tabs, 0) instanceof MatchesActivity);
		assertEquals(CryptoUtil.md5Hex("02:00:00:00:00:00"), ScoreDatabase.matchLabelD);
		// The about dialog fills in asynchronously, so the test waits for the continue button
		// before reading the dialog's texts.
		Host.until(() -> Host.dialog().findViewById(R.id.bContinue).getVisibility() == View.VISIBLE);
		String about = Host.texts(Host.dialog().getWindow().getDecorView());
		assertTrue(about, about.contains(Host.string(R.string.continue_demo)));
		assertTrue(about, about.contains(Host.string(R.string.register)));
		assertEquals(0, ScoreDatabase.retryCount);
	}

	@Test
	public void matchListShowsNewestFirstWithCounts() {
		Match older = Host.seed("Older");
		ScoreDatabase.currentMatch = new Match();
		Match newer = new Match();
		newer.name = "Newer";
		// Dated 86400000 ms after the seeded match, so the list must put it first.
		newer.date = older.date + 86400000L;
		newer.firearms = "02";
		newer.type = 1;
		ScoreDatabase.addMatch(newer);
		TabsActivity tabs = Host.start();
		MatchesActivity matches = Host.tab(tabs, 0);
		ListView list = matches.findViewById(R.id.lvMatches);
		// Waits for both rows to be laid out, since the list fills asynchronously.
		Host.until(() -> list.getCount() == 2 && list.getChildCount() == 2);
		String first = Host.texts(list.getChildAt(0));
		String second = Host.texts(list.getChildAt(1));
		assertTrue(first, first.startsWith("Newer") && first.contains("Handgun - Rifle"));
		// The older match's row must show a count of 1 ending a line.
		assertTrue(second, second.startsWith("Older") && second.contains("1\n"));
	}

	@Test
	public void indicatorsAndBackMoveBetweenTabs() {
		Host.seed("Club match");
		TabsActivity tabs = Host.openMatch("Club match");
		EditMatchesActivity edit = Host.tab(tabs, 1);
		assertEquals(View.VISIBLE, tabs.scoresIndicator.getVisibility());
		// Each Host.tab call names the tab index that the preceding touch should have opened.
		Host.touch(tabs, tabs.scoresIndicator);
		EditScoresActivity scores = Host.tab(tabs, 2);
		Host.touch(tabs, tabs.resultsIndicator);
		Host.tab(tabs, 3);
		Host.touch(tabs, tabs.editIndicator);
		Host.tab(tabs, 1);
		// Back on the edit tab returns to the match list, which hides the edit indicator.
		edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.tab(tabs, 0);
		assertEquals(View.INVISIBLE, tabs.editIndicator.getVisibility());
		assertTrue(scores != null);

		LinearLayout strip = tabs.findViewById(R.id.llTabs);
		assertEquals(LinearLayout.VERTICAL, strip.getOrientation());
		// Switching the qualifiers to landscape and delivering the configuration change turns the
		// tab strip from vertical to horizontal.
		org.robolectric.RuntimeEnvironment.setQualifiers("+land");
		tabs.onConfigurationChanged(new Configuration(tabs.getResources().getConfiguration()));
		assertEquals(LinearLayout.HORIZONTAL, strip.getOrientation());
	}
}
