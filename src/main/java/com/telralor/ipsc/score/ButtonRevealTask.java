/*
 * Runs on the handler's thread after the startup delay. It shows both buttons first and then runs
 * the supplied callback, so the callback always finds them visible.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.Button;

class ButtonRevealTask implements Runnable {
    final StartupDelayTask owner;
    private final Button firstButton;
    private final Button secondButton;
    private final Runnable onDone;

    ButtonRevealTask(StartupDelayTask owner, Button firstButton, Button secondButton, Runnable onDone) {
        this.owner = owner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.onDone = onDone;
    }

    public void run() {
        firstButton.setVisibility(View.VISIBLE);
        secondButton.setVisibility(View.VISIBLE);
        onDone.run();
    }
}
