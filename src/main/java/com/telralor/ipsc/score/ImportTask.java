/*
 * Background import of the file selected in the activity's list. It imports through
 * ScoreDatabase.importMatch with the given tracker, stores the message on the activity, then posts
 * ImportDoneTask through the handler.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

import java.io.File;

class ImportTask implements Runnable {
  final ImpExpActivity activity;

  private final ProgressTracker progress;

  private final Handler         handler;

  ImportTask(ImpExpActivity activity, ProgressTracker progress, Handler handler) {
    this.activity = activity;
    this.progress = progress;
    this.handler = handler;
  }

  @Override
  public void run() {
    progress.show();
    // selectedPosition is read when the thread runs, so it must still point at the chosen file by
    // then.
    activity.resultMessage = ScoreDatabase.importMatch((File) activity.fileAdapter
        .getItem(activity.selectedPosition), progress);
    progress.dismiss();

    // Notifying on UI thread.
    handler.post(new ImportDoneTask(this));
  }
}
