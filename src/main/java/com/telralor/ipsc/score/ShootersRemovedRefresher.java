/*
 * After shooters are removed, toasts the user and requeries the spinner and shooter cursors so
 * both views show the change.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

class ShootersRemovedRefresher implements Runnable {
	final EditMatchesActivity owner;
	
	ShootersRemovedRefresher(EditMatchesActivity owner) {
		this.owner = owner;
	}
	
	public void run() {
		Toast.makeText(owner, R.string.shooters_removed, Toast.LENGTH_SHORT).show();
		owner.spinnerCursor.requery();
		owner.shootersCursor.requery();			
	}
}
