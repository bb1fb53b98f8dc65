/*
 * Runs the online features against MosStubServer: the licence check at start-up and from the About
 * menu, registration from the about dialog, and the MOS match list and import. The server is
 * started before each test and its lastPost is cleared, so posted reads only a body sent during
 * that test. Most tests first wait in aboutWithButtons for the start-up check to finish. Network
 * loss is simulated on the shadow ConnectivityManager through network, which returns the previous
 * info so a test can restore it. Imports are checked by reading stages, squads and shooters back
 * through ScoreDatabase's queries, flattened by rows.
 */
package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The online parts against the stub server: licence check (J1, J2), registration (J3), MOS import (J10). */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@Before
	public void startServer() throws Exception {
		MosStubServer.start();
		// Clearing lastPost lets a test tell whether anything was posted at all.
		MosStubServer.lastPost = null;
	}

	@Test
	public void startUpPostsTheSerialAndShowsTheRefusal() throws Exception {
		TabsActivity tabs = Host.start();
		// The about dialog shows its buttons only after the licence check has been answered, so
		// the post has already been made by then.
		Dialog about = aboutWithButtons();
		JSONObject sent = posted();
		// The serial sent is ScoreDatabase.matchLabelD, and the version field carries the value
		// the stub receives.
		assertEquals(ScoreDatabase.matchLabelD, sent.getString("MOS_Serial"));
		assertEquals("1.0", sent.getString("version"));
		String text = Host.texts(about.getWindow().getDecorView());
		assertTrue(text, text.contains("Unregistered copy"));
		assertEquals(Host.string(R.string.continue_demo), button(about, R.id.bContinue).getText().toString());
		assertEquals(Host.string(R.string.register), button(about, R.id.bRegister).getText().toString());
		// The answer is kept in the "pref" preferences: License holds the licence state in
		// encrypted form, which decrypts to "0" here, and Remark holds the server's message.
		SharedPreferences pref = tabs.getSharedPreferences("pref", 0);
		assertEquals("0", CryptoUtil.decryptToString("", pref.getString("License", null)));
		assertEquals("Unregistered copy", pref.getString("Remark", null));
		// An answered check leaves retryCount at zero.
		assertEquals(0, ScoreDatabase.retryCount);
	}

	@Test
	public void aboutMenuChecksTheLicenceAgain() {
		TabsActivity tabs = Host.start();
		Dialog first = aboutWithButtons();
		button(first, R.id.bContinue).performClick();
		assertFalse(first.isShowing());
		// Cleared so that the assertion below proves the menu made a fresh post.
		MosStubServer.lastPost = null;
		// The About entry is the item with id 0 in the menu built by the activity.
		Menu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		assertEquals(Host.string(R.string.about), menu.findItem(0).getTitle().toString());
		tabs.onOptionsItemSelected(menu.findItem(0));
		Dialog about = Host.dialog();
		// The menu opens a new dialog rather than reusing the first one, and that dialog shows the
		// checking text until the answer arrives.
		assertNotEquals(first, about);
		String checking = Host.texts(about.getWindow().getDecorView());
		assertTrue(checking, checking.contains(Host.string(R.string.checking_license)));
		// Waits on the current dialog, which is the new one, until its buttons appear.
		aboutWithButtons();
		assertNotNull(MosStubServer.lastPost);
		String text = Host.texts(about.getWindow().getDecorView());
		assertTrue(text, text.contains("Unregistered copy") && text.contains(Host.string(R.string.continue_demo)));
		assertEquals(0, ScoreDatabase.retryCount);
	}

	@Test
	public void registerPostsTheOwnerDetails() throws Exception {
		Host.start();
		Dialog about = aboutWithButtons();
		// With no registration pending, the form is shown straight away.
		assertEquals(View.VISIBLE, view(about, R.id.llRegister).getVisibility());
		// The spaces around the name are expected to be trimmed before posting.
		edit(about, R.id.etName).setText(" Anna ");
		edit(about, R.id.etLast).setText("Berg");
		edit(about, R.id.etEmail).setText("anna@example.org");
		// Registration posts name, last, email and the serial together in one json form field.
		view(about, R.id.bRegister).performClick();
		JSONObject sent = posted();
		assertEquals("Anna", sent.getString("name"));
		assertEquals("Berg", sent.getString("last"));
		assertEquals("anna@example.org", sent.getString("email"));
		assertEquals(ScoreDatabase.matchLabelD, sent.getString("MOS_Serial"));
		// A confirmation alert replaces the about dialog.
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(thanks.isShowing());
		assertTrue(Host.texts(thanks.getWindow().getDecorView()).contains(Host.string(R.string.reg_msg)));
		assertFalse(about.isShowing());
	}

	@Test
	public void registerWantsANetworkAndEveryField() {
		// A registration sent earlier and still pending, and no network at start: the form stays hidden.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putString("Remark", "Waiting for confirmation").commit();
		// network(null) removes the active network and keeps the old one so it can be restored.
		NetworkInfo network = network(null);
		Host.start();
		Dialog about = aboutWithButtons();
		Button register = button(about, R.id.bRegister);
		// A pending Remark relabels the button to change_details and hides the form.
		assertEquals(Host.string(R.string.change_details), register.getText().toString());
		assertEquals(View.GONE, view(about, R.id.llRegister).getVisibility());
		// Without a network, the button only shows a toast and the form stays hidden.
		register.performClick();
		assertEquals(Host.string(R.string.network_connection_not_available), Host.toast());
		network(network);
		// With the network back, the first click only reveals the form and relabels the button.
		register.performClick();
		assertEquals(View.VISIBLE, view(about, R.id.llRegister).getVisibility());
		assertEquals(Host.string(R.string.update_details), register.getText().toString());
		edit(about, R.id.etName).setText("Anna");
		edit(about, R.id.etLast).setText("Berg");
		// A whitespace-only email counts as a missing field.
		edit(about, R.id.etEmail).setText("  ");
		register.performClick();
		assertEquals(Host.string(R.string.please_fill_all_the_details), Host.toast());
		assertTrue(about.isShowing());
		// Nothing reached the stub server during the whole test: neither the start-up check
		// without a network nor the refused registration posted anything.
		assertNull(MosStubServer.lastPost);
	}

	@Test
	public void mosListShowsTheServerMatchesAndRefusesUnregistered() {
		MatchesActivity matches = matchesTab();
		// The stub serves two matches, and their names and dates appear in the rows.
		ListView list = openMosList(matches);
		String rows = Host.texts(list);
		assertTrue(rows, rows.contains("Spring Cup") && rows.contains("Autumn Rifle Open"));
		assertTrue(rows, rows.contains("2026-04-18"));
		// Tapping a match while unregistered is refused before any download starts.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Host.string(R.string.not_reg_mos_imp), Host.toast());
		Host.settle(300);
		// The progress dialog exists but must not be showing after the refusal.
		assertFalse(importer(list).progress.dialog.isShowing());
	}

	@Test
	public void mosImportStoresTheMatchWithStagesSquadsAndShooters() throws Exception {
		// A local match exists first, so the import must add a second match with its own id.
		Match club = Host.seed("Club match");
		MatchesActivity matches = matchesTab();
		MosImportDialog importer = importer(openMosList(matches));
		// startImport is called directly with the server id of the first listed match, which
		// bypasses the licence refusal that a row tap applies.
		importer.startImport(importer.matchList.getJSONObject(0).getInt("id"));
		// The progress dialog appears first, then the success toast, and the import dialog closes
		// when the import is done.
		Host.until(() -> importer.progress.dialog.isShowing());
		Host.until(() -> Host.string(R.string.successfully_imported).equals(Host.toast()));
		assertFalse(importer.dialog.isShowing());
		ListView lvMatches = matches.findViewById(R.id.lvMatches);
		Host.until(() -> lvMatches.getChildCount() == 2);
		assertTrue(Host.texts(lvMatches).contains("Spring Cup"));

		int id = matchId("Spring Cup");
		assertNotEquals(club.matchId, id);
		// rows joins the named columns with spaces and ends each row with a bar; for example, the
		// first stage reads NUMBER 1, NAME El Presidente, ROUNDS 12, FIREARMS 0.
		assertEquals("1 El Presidente 12 0|2 Long Hall 24 0|3 Doors 18 0|",
				rows(ScoreDatabase.queryStages(id), "NUMBER", "NAME", "ROUNDS", "FIREARMS"));
		assertEquals("1 Early 2|2 Late 2|", rows(ScoreDatabase.querySquads(id, false), "NUMBER", "NAME", "SHOOTERS"));
		// The last column, NUMBER, reads 1, 1, 2, 2 across the four shooters, in line with the two
		// squads of two above.
		assertEquals("Anna Berg 1000 0 000 1 1|Carl Dahl 2000 0 111 0 1|Eva Falk 3000 0 111 2 2|Gus Hahn 1000 0 000 0 2|",
				rows(ScoreDatabase.queryShooters(id, -1), "NAME", "LAST", "DIV", "FIREARMS", "FAC", "CAT", "NUMBER"));
	}

	@Test
	public void mosImportNeedsANetworkAndCanBeCancelled() throws Exception {
		MatchesActivity matches = matchesTab();
		// The network is taken away before the button is tapped.
		NetworkInfo network = network(null);
		matches.findViewById(R.id.bImportMos).performClick();
		assertEquals(Host.string(R.string.network_connection_not_available), Host.toast());
		network(network);
		MosImportDialog importer = importer(openMosList(matches));
		// Imports the second listed match, then presses back on the progress dialog while the
		// import runs.
		importer.startImport(importer.matchList.getJSONObject(1).getInt("id"));
		Host.until(() -> importer.progress.dialog.isShowing());
		importer.progress.dialog.onBackPressed();
		// Cancelling ends with the import_aborted toast and closes the import dialog.
		Host.until(() -> Host.string(R.string.import_aborted).equals(Host.toast()));
		assertFalse(importer.dialog.isShowing());
		// No match was seeded in this test, so an empty table proves that nothing from the aborted
		// import was kept.
		Cursor all = ScoreDatabase.queryMatches();
		assertEquals(0, all.getCount());
		all.close();
	}

	private static MatchesActivity matchesTab() {
		TabsActivity tabs = Host.start();
		// Waits for the start-up check to finish, then dismisses the about dialog with Continue
		// before using the tab.
		aboutWithButtons().findViewById(R.id.bContinue).performClick();
		MatchesActivity matches = Host.tab(tabs, 0);
		// Waits for the match list to finish loading.
		Host.until(() -> !matches.busy);
		return matches;
	}

	/** Taps bImportMos and waits for the server's list in the dialog. */
	private static ListView openMosList(MatchesActivity matches) {
		matches.findViewById(R.id.bImportMos).performClick();
		ListView list = Host.dialog().findViewById(R.id.listView);
		// Waits until the adapter is set and both server rows are laid out.
		Host.until(() -> list.getAdapter() != null && list.getChildCount() == 2);
		return list;
	}

	/** The MosImportDialog as the list's item listener holds it. */
	private static MosImportDialog importer(ListView list) {
		// The cast expects the list's listener to be a MatchItemClickListener; its owner leads
		// back to the dialog, its progress and its matchList.
		return ((MatchItemClickListener) list.getOnItemClickListener()).owner;
	}

	/** Waits until the licence check is done and the about dialog shows its buttons. */
	private static Dialog aboutWithButtons() {
		// Host.dialog is checked for null first, since the about dialog may not be up yet.
		Host.until(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.bContinue).getVisibility() == View.VISIBLE);
		return Host.dialog();
	}

	private static Button button(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	private static EditText edit(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	private static View view(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	private static JSONObject posted() throws Exception {
		String body = MosStubServer.lastPost;
		// The stub keeps the raw form body; the five-character json= prefix is stripped, and the
		// rest is URL-decoded as UTF-8 and parsed.
		assertTrue(body, body.startsWith("json="));
		return new JSONObject(URLDecoder.decode(body.substring(5), StandardCharsets.UTF_8.name()));
	}

	/** Sets the active network and returns the one before. */
	private static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reads the current info before replacing it, so the caller can restore it later; null
		// means there is no active network.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	private static int matchId(String name) {
		Cursor c = ScoreDatabase.queryMatches();
		int id = -1;
		// Scans every match; if a name repeats, the last match wins, and -1 means no match had
		// that name.
		while (c.moveToNext()) {
			if (name.equals(c.getString(c.getColumnIndex("NAME")))) {
				id = c.getInt(c.getColumnIndex("MATCH_ID"));
			}
		}
		c.close();
		return id;
	}

	/** The given columns of every row, joined by spaces, rows ended by "|". */
	private static String rows(Cursor c, String... columns) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < columns.length; i++) {
				// Every value is read as a string, so the rows compare as plain text.
				sb.append(i == 0 ? "" : " ").append(c.getString(c.getColumnIndex(columns[i])));
			}
			sb.append('|');
		}
		// Closes the cursor it was given, so callers must pass a fresh query.
		c.close();
		return sb.toString();
	}
}
