/*
 * Gives the Robolectric tests a way to seed data, start the app and wait for its asynchronous
 * work. The data helpers open ScoreDatabase before any activity exists, so seeding must come
 * before start or openMatch. All waiting goes through settle, which advances the main looper in 50
 * ms steps and sleeps the test thread so worker threads make progress. until repeats settle until
 * a condition holds. The other helpers read what the app shows: the latest toast or dialog,
 * resource strings and the visible text under a view.
 */
package com.telralor.ipsc.score;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: starts the app as the host does and lets its threads and animations run. */
final class Host {
	private Host() {
	}

	/** Launches TabsActivity (the app's launcher) and waits for its start-up work. */
	static TabsActivity start() {
		// setup runs the activity through create, start and resume; the settle after it lets
		// start-up threads finish.
		TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
		settle(1500);
		return tabs;
	}

	/**
	 * Opens the app's database before start-up and adds a match with one handgun stage of 10
	 * rounds, squad 1 and one shooter in it.
	 */
	static Match seed(String name) {
		openDatabase();
		Match m = new Match();
		m.name = name;
		m.date = System.currentTimeMillis();
		m.firearms = "0";
		ScoreDatabase.addMatch(m);
		stage(m, 1, 10, "Door", 0);
		shooter(m, 1, "Anna", "Berg", "1000", "0");
		return m;
	}

	/** Opens the app's database as TabsActivity does, so data can be added before start-up. */
	static void openDatabase() {
		// Sets resources too, because string reads ScoreDatabase.resources.
		new ScoreDatabase(RuntimeEnvironment.getApplication());
		ScoreDatabase.openDatabase();
		ScoreDatabase.resources = RuntimeEnvironment.getApplication().getResources();
	}

	/** Adds a stage to the match and returns its id. */
	static int stage(Match m, int number, int rounds, String name, int firearm) {
		StageData stage = new StageData();
		stage.matchId = m.matchId;
		stage.number = number;
		stage.rounds = rounds;
		stage.name = name;
		stage.firearmsIndex = firearm;
		ScoreDatabase.addStage(stage);
		// The id is read from the object after addStage returns.
		return stage.stageId;
	}

	/**
	 * Adds a shooter, major with handgun and rifle and minor with shotgun, to squad number squad (made
	 * when new) and returns the shooter's id.
	 */
	static int shooter(Match m, int squad, String first, String last, String division, String firearms) {
		ShooterData s = new ShooterData();
		s.matchId = m.matchId;
		// Maps the squad number to its squad id, creating the squad when the match has none with
		// that number.
		s.squadNo = ScoreDatabase.getOrCreateSquadId(m.matchId, squad);
		s.name = first;
		s.last = last;
		s.division = division;
		s.firearms = firearms;
		s.minorFlags = "010";
		ScoreDatabase.addShooter(s);
		return s.shooterId;
	}

	/** Runs the main looper and lets worker threads go on for about ms milliseconds. */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// idleFor runs main-looper tasks due within 50 ms of looper time, and the real 10 ms
			// sleep gives background threads time. Being a do-while, it runs once even when ms is
			// 0.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Settles until the condition holds; fails after ten seconds. */
	static void until(BooleanSupplier condition) {
		// The ten-second deadline is wall-clock time, checked before each settle.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			settle(50);
		}
		// An extra settle after success lets follow-on work, such as a toast posted after a
		// refresh, arrive before the caller asserts.
		settle(100);
	}

	/** Starts the app and opens the named match from the Matches tab, as a tap on its row does. */
	static TabsActivity openMatch(String name) {
		TabsActivity tabs = start();
		MatchesActivity matches = tab(tabs, 0);
		ListView list = matches.findViewById(R.id.lvMatches);
		// Waits until every row is drawn, so the row lookup can find the named match.
		until(() -> list.getChildCount() > 0 && list.getChildCount() == list.getCount());
		View row = EditShootersTest.row(list, name);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Waits for the switch to tab 1 that opening the match causes.
		tab(tabs, 1);
		return tabs;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabsActivity tabs, int index) {
		// Waits until the tab host shows that tab and its activity exists; the cast is unchecked,
		// so the caller's type must match.
		until(() -> tabs.getTabHost().getCurrentTab() == index && tabs.getCurrentActivity() != null);
		return (T) tabs.getCurrentActivity();
	}

	static void touch(TabsActivity tabs, View indicator) {
		// Feeds a synthetic ACTION_DOWN at 0,0 straight to the touch handler.
		tabs.onTouch(indicator, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static String toast() {
		// Returns null when no toast has been shown yet.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	static String string(int id) {
		return ScoreDatabase.resources.getString(id);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** All texts shown under a view, joined by newlines. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Views that are not VISIBLE are skipped with everything under them, so texts holds only
		// what is on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Each text is followed by a newline, so a non-empty result always ends with one.
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
