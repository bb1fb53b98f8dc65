/*
 * Runs license verification, then waits until at least one second has passed since it began. After
 * that it posts ButtonRevealTask to the handler so the buttons are shown on the handler's thread.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;

class StartupDelayTask implements Runnable {
    private final Context context;
    private final Handler handler;
    private final Button firstButton;
    private final Button secondButton;
    private final Runnable onDone;

    StartupDelayTask(Context context, Handler handler, Button firstButton, Button secondButton, Runnable onDone) {
        this.context = context;
        this.handler = handler;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.onDone = onDone;
    }

    public void run() {
        long t = System.currentTimeMillis();
        LicenseManager.verifyLicense(context);
        // The wait counts from before verification, so only the remainder is slept. For example, a
        // verification taking 300 ms leaves about 700 ms of 50 ms sleeps, and one taking over a
        // second adds no wait. Interrupts are ignored, and polling simply resumes.
        while(System.currentTimeMillis() - t < 1000) {
            try {
                Thread.sleep(50);
            } catch(InterruptedException ex) {}
        }
        handler.post(new ButtonRevealTask(this, firstButton, secondButton, onDone));
    }
}
