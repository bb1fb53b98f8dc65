/*
 * Re-runs the query behind the activity's scoreCursor; the cursor must be non-null when this runs.
 */
package com.telralor.ipsc.score;

class RequeryTask implements Runnable {
  final EditScoresActivity activity;

  RequeryTask(EditScoresActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.scoreCursor.requery();
  }
}
