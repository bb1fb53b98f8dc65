/*
 * Background step that writes the overall scores page through ScoreDatabase.exportScoresPage and
 * stores the returned message on ExportManager. It pads the step to at least one second, then
 * posts OverallExportDoneTask through the handler created on the UI thread.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class OverallExportTask implements Runnable {
  final ExportManager   owner;

  private final String          baseName;

  private final ProgressTracker progress;

  private final Handler         handler;

  OverallExportTask(ExportManager owner, String baseName, ProgressTracker progress, Handler handler) {

    this.owner = owner;
    this.baseName = baseName;
    this.progress = progress;
    this.handler = handler;
  }

  @Override
  public void run() {
    // The start time is taken before the export so waitMinimumTime counts the export's own
    // duration.
    long taskTime = System.currentTimeMillis();
    // The actual export.
    owner.resultMessage = ScoreDatabase.exportScoresPage(baseName + " - "
        + ScoreDatabase.resources.getString(R.string.overall) + ".html", progress);

    owner.waitMinimumTime(taskTime);

    // Notifying on UI thread
    handler.post(new OverallExportDoneTask(this, baseName, progress));
  }
}
