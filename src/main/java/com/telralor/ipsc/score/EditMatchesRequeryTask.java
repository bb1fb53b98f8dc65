/*
 * Runnable that requeries the stages cursor of EditMatchesActivity so views bound to it reload
 * from the database.
 */
package com.telralor.ipsc.score;

class EditMatchesRequeryTask implements Runnable {
    final EditMatchesActivity activity;

    EditMatchesRequeryTask(EditMatchesActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.stagesCursor.requery();
    }
}
