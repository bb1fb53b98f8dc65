/*
 * Closes whichever of the activity's four cursors are still open and sets each of those fields to
 * null, so later code finds null rather than a closed cursor; a second run finds nothing left to
 * do.
 */
package com.telralor.ipsc.score;

class CloseCursorsTask implements Runnable {
  final EditScoresActivity activity;

  CloseCursorsTask(EditScoresActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // A cursor that is already closed keeps its reference here; only open cursors are both closed
    // and cleared.
    if (activity.squadsCursor != null && !activity.squadsCursor.isClosed()) {
      activity.squadsCursor.close();
      activity.squadsCursor = null;
    }
    if (activity.shootersCursor != null && !activity.shootersCursor.isClosed()) {
      activity.shootersCursor.close();
      activity.shootersCursor = null;
    }
    if (activity.stagesCursor != null && !activity.stagesCursor.isClosed()) {
      activity.stagesCursor.close();
      activity.stagesCursor = null;
    }
    if (activity.scoreCursor != null && !activity.scoreCursor.isClosed()) {
      activity.scoreCursor.close();
      activity.scoreCursor = null;
    }
  }
}
