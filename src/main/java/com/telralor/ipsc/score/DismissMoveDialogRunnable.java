/*
 * Closes the edit-squad dialog through the SaveSquadClickListener's owner; MoveShootersTask posts
 * it to the UI handler after shooters were moved.
 */
package com.telralor.ipsc.score;

class DismissMoveDialogRunnable implements Runnable {
    final SaveSquadClickListener owner;

    DismissMoveDialogRunnable(final SaveSquadClickListener saveSquadClickListener) {
        owner = saveSquadClickListener;
    }

    @Override
    public void run() {
        owner.owner.dialog.dismiss();
    }
}
