package com.telralor.ipsc.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Import/Export tab: HTML export, backup, send, import and their errors (J35-J40). */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
	@Test
	public void exportWritesOverallStageAndVerifyPages() throws IOException {
		ResultsTabTest.seed("0");
		TabsActivity tabs = Host.start();
		MatchesActivity matches = Host.tab(tabs, 0);
		Host.until(() -> !matches.busy);
		matches.findViewById(R.id.bImportMatch).performClick();
		assertEquals(Host.string(R.string.not_reg_exp_imp), Host.toast());
		Host.settle(500);
		assertEquals(0, tabs.getTabHost().getCurrentTab());

		ImpExpActivity impExp = openImpExp(tabs);
		AlertDialog saveAs = exportDialog(impExp, impExp.overallCheckBox, impExp.stagesCheckBox, impExp.verifyCheckBox);
		assertEquals("Club match", ResultsTabTest.find(saveAs.getWindow().getDecorView(), EditText.class).getText().toString());
		saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> ShadowToast.showedToast(saved("Club match - Verify.html")));
		assertTrue(ShadowToast.showedToast(saved("Club match - Overall.html")));
		assertTrue(ShadowToast.showedToast(saved("Club match - Stages.html")));

		String overall = read("Club match - Overall.html");
		assertTrue(overall, overall.contains("Club match") && overall.contains(Host.string(R.string.overall_match_results)));
		assertTrue(overall, overall.indexOf("Dahl Carl") < overall.indexOf("Berg Anna") && overall.contains("Falk Eva"));
		String stages = read("Club match - Stages.html");
		assertTrue(stages, stages.contains("Stage 1</big></big> -- Door") && stages.contains("Stage 2</big></big>"));
		String verify = read("Club match - Verify.html");
		assertTrue(verify, verify.contains(Host.string(R.string.score_verification)) && verify.contains("Falk Eva"));
		assertFalse("no notes in the export", verify.contains("Slow reload"));
		assertFalse(new File(ScoreDatabase.getExportDirectory(), "Club match.mos").exists());
	}

	@Test
	public void backupImportsBackAsANewMatch() {
		Match original = ResultsTabTest.seed("0");
		// Eva's squad is inactive; she and her score are in the backup all the same.
		ScoreDatabase.updateSquadState(original.matchId, ScoreDatabase.getOrCreateSquadId(original.matchId, 2), 0);
		ImpExpActivity impExp = openImpExp(Host.start());
		exportDialog(impExp, impExp.csvCheckBox).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> ShadowToast.showedToast(saved("Club match.mos")));
		ScoreDatabase.deleteMatch(original.matchId);

		importFile(impExp, "Club match.mos");
		assertTrue(Host.texts(impExp.listView).startsWith("Club match\n"));
		Host.until(() -> Host.string(R.string.successfully_imported).equals(Host.toast()));
		assertFalse(impExp.busy);
		// A second import of the same backup merges into the match the first one made.
		ShadowToast.reset();
		importFile(impExp, "Club match.mos");
		Host.until(() -> Host.string(R.string.successfully_imported).equals(Host.toast()));
		Cursor match = ScoreDatabase.queryMatches();
		assertEquals(1, match.getCount());
		assertTrue(match.moveToFirst());
		int id = match.getInt(match.getColumnIndex("MATCH_ID"));
		assertEquals("Club match", match.getString(match.getColumnIndex("NAME")));
		assertEquals(2, match.getInt(match.getColumnIndex("STAGES")));
		assertEquals(3, match.getInt(match.getColumnIndex("SHOOTERS")));
		assertEquals(2, ScoreDatabase.querySquads(id, false).getCount());
		Cursor shooters = ScoreDatabase.queryShootersWithSquads(id, -1);
		assertTrue(shooters.moveToFirst());
		assertEquals("Berg", shooters.getString(shooters.getColumnIndex("LAST")));
		assertEquals(2, shooters.getInt(shooters.getColumnIndex("SCORES")));
		int anna = shooters.getInt(shooters.getColumnIndex("SHOOTER_ID"));
		Cursor stages = ScoreDatabase.queryStages(id);
		assertTrue(stages.moveToFirst());
		ScoreRow score = ScoreDatabase.getScore(id, stages.getInt(stages.getColumnIndex("STAGE_ID")), anna);
		assertEquals(10f, score.rawTime, 0.001f);
		assertEquals("Slow reload", score.note);
		assertTrue(stages.moveToNext());
		score = ScoreDatabase.getScore(id, stages.getInt(stages.getColumnIndex("STAGE_ID")), anna);
		assertEquals(4f, score.rawTime, 0.001f);
		assertEquals(null, score.note);
		assertEquals(0, score.points);
	}

	@Test
	public void sendAfterExportOffersTheWrittenFiles() {
		ResultsTabTest.seed("0");
		ImpExpActivity impExp = openImpExp(Host.start());
		AlertDialog saveAs = exportDialog(impExp, impExp.verifyCheckBox, impExp.csvCheckBox);
		CheckBox send = ResultsTabTest.find(saveAs.getWindow().getDecorView(), CheckBox.class);
		assertEquals(Host.string(R.string.send_after_export), send.getText().toString());
		send.performClick();
		saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> ShadowToast.showedToast(saved("Club match.mos")));

		Intent chooser = shadowOf(impExp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		String base = "file://" + ScoreDatabase.getExportDirectory() + "/Club match";
		assertEquals(base + " - Verify.html", files.get(0).toString());
		assertEquals(base + ".mos", files.get(1).toString());
		assertEquals(2, files.size());
	}

	@Test
	public void importRefusesFilesThatAreNoBackups() throws IOException {
		ResultsTabTest.seed("0");
		ImpExpActivity impExp = openImpExp(Host.start());
		write("notes.mos", "Shopping list: ammunition, targets");
		write("empty.mos", CryptoUtil.encryptPbe("", "{\"x\":1}"));

		importFile(impExp, "notes.mos");
		Host.until(() -> Host.string(R.string.error_occurred_match_not_added).equals(Host.toast()));
		importFile(impExp, "empty.mos");
		Host.until(() -> Host.string(R.string.bad_file).equals(Host.toast()));
		Cursor matches = ScoreDatabase.queryMatches();
		assertEquals(1, matches.getCount());

		// Storage that is no directory: the export folder can't be made, and nothing is listed.
		File storage = Environment.getExternalStorageDirectory();
		assertTrue(storage.renameTo(new File(storage.getPath() + ".gone")) && storage.createNewFile());
		impExp.exportButton.performClick();
		impExp.importButton.performClick();
		Host.settle(300);
		assertEquals(0, impExp.listView.getCount());
	}

	@Test
	public void cancellingTheProgressAbortsTheImport() {
		Match m = ResultsTabTest.seed("0");
		ImpExpActivity impExp = openImpExp(Host.start());
		ScoreDatabase.currentMatch = m;
		ScoreDatabase.exportMatch("Backup", new ProgressTracker(impExp, R.string.please_wait_, -1));
		importFile(impExp, "Backup.mos");
		Host.until(() -> Host.dialog() instanceof ProgressDialog && Host.dialog().isShowing());
		Host.dialog().onBackPressed();
		Host.until(() -> Host.string(R.string.import_aborted).equals(Host.toast()));
		assertFalse(impExp.busy);
	}

	@Test
	public void saveAsIgnoresABlankNameAndRefusesAnInvalidOne() {
		ResultsTabTest.seed("0");
		ImpExpActivity impExp = openImpExp(Host.start());
		AlertDialog saveAs = exportDialog(impExp, impExp.overallCheckBox);
		EditText name = ResultsTabTest.find(saveAs.getWindow().getDecorView(), EditText.class);
		int toasts = ShadowToast.shownToastCount();
		name.setText("   ");
		saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(300);
		assertTrue(saveAs.isShowing());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// The JVM's createTempFile keeps only the last path part and shortens long names; a NUL fails.
		name.setText("Club\u0000match");
		saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Host.string(R.string.file_name_not_valid), Host.toast());
		ShadowToast.reset();
		name.setText("CM");
		saveAs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Host.string(R.string.file_name_not_valid), Host.toast());
		assertTrue(saveAs.isShowing());
		assertFalse(Host.dialog() instanceof ProgressDialog);
	}

	/** Opens the tab as the host does behind the licence gate. */
	private static ImpExpActivity openImpExp(TabsActivity tabs) {
		Host.tab(tabs, 0);
		tabs.selectTab(4);
		return Host.tab(tabs, 4);
	}

	/** Picks Export, ticks the boxes, taps the match and returns the save-as dialog. */
	private static AlertDialog exportDialog(ImpExpActivity impExp, CheckBox... boxes) {
		impExp.exportButton.performClick();
		for (CheckBox box : boxes) {
			box.performClick();
		}
		Host.until(() -> impExp.listView.getChildCount() == 1);
		impExp.listView.performItemClick(impExp.listView.getChildAt(0), 0, 0);
		AlertDialog saveAs = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(saveAs.isShowing());
		return saveAs;
	}

	/** Picks Import and taps the listed file of that name. */
	private static void importFile(ImpExpActivity impExp, String name) {
		impExp.importButton.performClick();
		Host.until(() -> impExp.listView.getChildCount() > 0);
		for (int i = 0; i < impExp.files.length; i++) {
			if (impExp.files[i].getName().equals(name)) {
				impExp.listView.performItemClick(impExp.listView.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static String saved(String file) {
		return file + " " + Host.string(R.string.saved_to_sdcard);
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(ScoreDatabase.getExportDirectory(), name).toPath()), "UTF-8");
	}

	private static void write(String name, String content) throws IOException {
		try (FileWriter out = new FileWriter(new File(ScoreDatabase.getExportDirectory(), name))) {
			out.write(content);
		}
	}
}
