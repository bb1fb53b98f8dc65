/*
 * Drives a chain of file exports for the current match. The constructor shows a name dialog, and a
 * valid name calls continueExport with no tracker; that call sets up sharing and a progress
 * dialog, then starts the first export whose flag is still set, on its own thread. Each export's
 * done-task runs on the UI thread and calls continueExport again with the same tracker. The
 * overall, stages, verify and backup exports therefore run one after another, sharing
 * resultMessage, shareUris and exportPath. When no flag is left, the progress is dismissed and the
 * collected files are offered for sending.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class ExportManager {
  Context             context;

  /**
   * Each export flag is cleared as its export starts, so the set of flags also records what is
   * still pending.
   */
  boolean             exportOverall;

  boolean             exportStages;

  boolean             exportVerify;

  boolean             exportBackup;

  /**
   * Written by each background task and read by its done-task; exports run one at a time, so only
   * one writer is active.
   */
  String              resultMessage;

  boolean             sendAfterExport;

  Intent              shareIntent;

  /**
   * Created only when sendAfterExport is true, and done-tasks add to it only in that case.
   */
  ArrayList           shareUris;

  String              exportPath;

  ExportManager(Context context, boolean exportOverall, boolean exportStages, boolean exportVerify,
      boolean exportBackup) {
    this.context = context;

    this.exportOverall = exportOverall;
    this.exportStages = exportStages;
    this.exportVerify = exportVerify;
    this.exportBackup = exportBackup;

    // The dialog is shown from inside the constructor, so the manager must be built on the UI
    // thread with a context that can show dialogs.
    showFileNameDialog();
  }

  private void showFileNameDialog() {
    final EditText fileNameInput = new EditText(context);
    final CheckBox sendNowCheckbox = new CheckBox(context);
    LinearLayout view = new LinearLayout(context);
    view.setOrientation(LinearLayout.VERTICAL);
    view.addView(fileNameInput);
    view.addView(sendNowCheckbox);
    // show() must come before getButton, because AlertDialog creates its buttons only once it is
    // shown.
    final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.save_as_)
        .setPositiveButton(R.string.save, new ExportDialogListener(this))
        .setNegativeButton(R.string.cancel, null).setView(view).show();

    fileNameInput.setText(ScoreDatabase.currentMatch.name);
    sendNowCheckbox.setText(R.string.send_after_export);

    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    // FileNameClickListener now decides when the dialog closes, so a rejected name leaves it open
    // for correction.
    button.setOnClickListener(new FileNameClickListener(this, fileNameInput, sendNowCheckbox, dialog));
  }

  // This is called by multiple threads.
  final void waitMinimumTime(long taskTime) {
    // make sure the minimum time passes (to show the progress dialog)
    int waitTime = (int) (1000 - (System.currentTimeMillis() - taskTime));
    // Example: an export that took 300 ms gives 1000 - 300 = 700 ms of sleep, and one taking 1000
    // ms or more gives no wait. An interrupt only prints the trace and ends the wait early.
    if (waitTime > 0) {
      try {
        Thread.sleep(waitTime);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
    }
  }

  // This is called by multiple threads.
  final synchronized void continueExport(String noExtension, ProgressTracker progress) {
    // A null tracker marks the first call, which comes from FileNameClickListener, while
    // done-tasks pass the tracker they were handed. The method is synchronized on this manager, so
    // overlapping calls run one at a time.
    if (progress == null) {
      // The method is being called on a fresh export (rather than continuing).
      // Initialize variables.
      if (sendAfterExport) {
        shareUris = new ArrayList();
        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        exportPath = ScoreDatabase.getExportDirectory();
        // Returning here happens before any tracker exists, so no export runs and every flag stays
        // set.
        if (exportPath == null) {
          // Export directory could not be created
          Toast.makeText(context, R.string.error_cant_create_directory, Toast.LENGTH_SHORT).show();
          return;
        }
        exportPath = "file://" + exportPath + "/" + noExtension;
      }
      progress = new ProgressTracker(context, R.string.please_wait_, -1);
      progress.show();
    }
    // The order of these checks fixes the export order. Clearing each flag before its export
    // starts means the done-task's callback moves on to the next flag.
    if (exportOverall) {
      exportOverall = false;
      startOverallExport(noExtension, progress);
    } else if (exportStages) {
      exportStages = false;
      startStagesExport(noExtension, progress);
    } else if (exportVerify) {
      exportVerify = false;
      startVerifyExport(noExtension, progress);
    } else if (exportBackup) {
      exportBackup = false;
      startBackupExport(noExtension, progress);
    } else {
      // Reached once every flag is false, including at once on a first call when no export was
      // selected.
      progress.dismiss();
      if (sendAfterExport) {
        // shareUris holds one URI per finished export, in the order the exports ran.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
        try {
          context.startActivity(Intent.createChooser(shareIntent,
              ScoreDatabase.resources.getString(R.string.send_)));
        } catch (ActivityNotFoundException anfe) {
          // When no app can take the send intent, the exception message is toasted and the
          // broadcast below still goes out.
          Toast.makeText(context, anfe.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
      // Sent at the end of every chain, whether or not anything was shared.
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
          + Environment.getExternalStorageDirectory())));
    }
  }// continueExport

  private void startOverallExport(final String noExtension, final ProgressTracker progress) {
    progress.setMessage(R.string.exporting_overall_results_);
    // new Handler() binds to the looper of the calling thread; continueExport runs on the UI
    // thread, so the done-task posted back through it also runs there.
    final Handler handler = new Handler();
    Thread exportThread = new Thread(new OverallExportTask(this, noExtension, progress, handler));
    exportThread.start();
  }

  private void startStagesExport(final String noExtension, final ProgressTracker progress) {
    progress.setMessage(R.string.exporting_stages_results_);
    final Handler handler = new Handler();
    Thread exportThread = new Thread(new StagesExportTask(this, noExtension, progress, handler));
    exportThread.start();
  }

  private void startVerifyExport(final String noExtension, final ProgressTracker progress) {
    progress.setMessage(R.string.exporting_verify_);
    final Handler handler = new Handler();
    Thread exportThread = new Thread(new VerifyExportTask(this, noExtension, progress, handler));
    exportThread.start();
  }

  private void startBackupExport(final String noExtension, final ProgressTracker progress) {
    progress.setMessage(R.string.exporting_backup_);
    final Handler handler = new Handler();
    Thread exportThread = new Thread(new BackupExportTask(this, noExtension, progress, handler));
    exportThread.start();
  }
}
