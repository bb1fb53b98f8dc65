/*
 * Runs on the UI thread after VerifyExportTask finishes. It shows the result, stamps the shared
 * change time and queues the verify page for sharing when that was requested. It then calls
 * continueExport so the next pending export starts.
 */
package com.telralor.ipsc.score;

import android.net.Uri;
import android.widget.Toast;

class VerifyExportDoneTask implements Runnable {
  final VerifyExportTask owner;

  private final String          baseName;

  private final ProgressTracker progress;

  VerifyExportDoneTask(VerifyExportTask owner, String baseName, ProgressTracker progress) {
    this.owner = owner;
    this.baseName = baseName;
    this.progress = progress;
  }

  @Override
  public void run() {
    Toast.makeText(owner.owner.context, owner.owner.resultMessage, Toast.LENGTH_SHORT).show();
    // update last sync time
    ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
    if (owner.owner.sendAfterExport) {
      // Mirrors the name VerifyExportTask wrote: exportPath, then " - ", the localized verify
      // label and ".html".
      owner.owner.shareUris.add(Uri.parse(owner.owner.exportPath + " - "
          + ScoreDatabase.resources.getString(R.string.verify) + ".html"));
    }
    // Continue with the next selected export.
    owner.owner.continueExport(baseName, progress);
  }
}
