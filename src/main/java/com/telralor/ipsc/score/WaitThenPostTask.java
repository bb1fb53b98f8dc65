/*
 * Polls the activity's busy flag every 50 ms on its own thread and, once the flag is false, posts
 * the task to the handler.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class WaitThenPostTask implements Runnable {
  final EditScoresActivity activity;
  private final Handler    handler;
  private final Runnable   task;

  WaitThenPostTask(EditScoresActivity activity, Handler handler, Runnable task) {
    this.activity = activity;
    this.handler = handler;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      do {
        // The loop always sleeps once before checking, so even an idle activity delays the task by
        // about 50 ms.
        Thread.sleep(50);
      } while (activity.busy);
      handler.post(task);
    } catch (InterruptedException e) {
      // interrupted: give up without posting
    }
  }
}
