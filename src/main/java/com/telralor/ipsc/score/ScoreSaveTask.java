/*
 * Runs on a worker thread: saves the panel's score through ScoreDatabase.saveScore, then posts the
 * returned message through the given Handler as a SaveResultToast.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class ScoreSaveTask implements Runnable {
    
    ScoreSaveTask(ScoringPanel scoringPanel, Handler handler2) {
        panel = scoringPanel;
        handler = handler2;
    }
    
    @Override
    public void run() {
        String msg = ScoreDatabase.saveScore(panel.score);
        handler.post(new SaveResultToast(this, msg));
    }
    
    final ScoringPanel panel;
    private final Handler handler;
}
