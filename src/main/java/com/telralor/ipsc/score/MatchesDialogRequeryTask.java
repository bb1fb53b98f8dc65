package com.telralor.ipsc.score;

/**
 * Requeries matchCursor so the list shows current rows.
 */
class MatchesDialogRequeryTask implements Runnable {
    final MatchesDialogClickListener owner;

    MatchesDialogRequeryTask(MatchesDialogClickListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.matchCursor.requery();
    }
}
