/*
 * Runs on the UI thread after ImportTask finishes. It shows the import result, stamps the shared
 * change time and unlocks the activity's buttons.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

class ImportDoneTask implements Runnable {
  final ImportTask owner;

  ImportDoneTask(ImportTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    Toast.makeText(owner.activity, owner.activity.resultMessage, Toast.LENGTH_SHORT).show();
    // update last sync time
    ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
    owner.activity.unlockButtons();
  }
}
