/*
 * The requery runs first and busy is cleared last. Anything watching busy therefore finds fresh
 * shooter rows and clickable toggle buttons by the time busy reads false.
 */
package com.telralor.ipsc.score;

/**
 * Refresh action for the matches screen. It requeries shooters, re-enables both toggle buttons and
 * clears busy. It touches views, so it must run on the UI thread.
 */
class RequeryShootersUnlockRunnable implements Runnable {
    final EditMatchesActivity owner;

    RequeryShootersUnlockRunnable(final EditMatchesActivity editMatchesActivity) {
        owner = editMatchesActivity;
    }

    @Override
    public void run() {
        owner.shootersCursor.requery();
        owner.toggleOnButton.setClickable(true);
        owner.toggleOffButton.setClickable(true);
        owner.busy = false;
    }
}
