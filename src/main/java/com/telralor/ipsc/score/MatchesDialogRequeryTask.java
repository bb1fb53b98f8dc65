/*
 * Requeries the activity's matches cursor, reached through the MosImportClickListener that created
 * it, so the list reloads.
 */
package com.telralor.ipsc.score;

class MatchesDialogRequeryTask implements Runnable {
    final MosImportClickListener owner;

    MatchesDialogRequeryTask(MosImportClickListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.matchCursor.requery();
    }
}
