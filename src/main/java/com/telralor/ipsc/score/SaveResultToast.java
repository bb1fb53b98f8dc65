/*
 * Posted back to the thread that started the save: shows the message ScoreDatabase returned as a
 * short toast, then runs the panel's onSaved callback.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

class SaveResultToast implements Runnable {
    
    SaveResultToast(ScoreSaveTask scoreSaveTask, String msg) {
        task = scoreSaveTask;
        message = msg;
    }
    
    @Override
    public void run() {
        Toast.makeText(task.panel.context, message, Toast.LENGTH_SHORT).show();
        task.panel.onSaved.run();
    }
    
    final ScoreSaveTask task;
    private final String message;
}
