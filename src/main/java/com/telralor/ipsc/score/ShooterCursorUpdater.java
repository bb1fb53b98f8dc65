package com.telralor.ipsc.score;

/**
 * Swaps in the cursor the loader stored. CursorAdapter.changeCursor closes the old one.
 */
class ShooterCursorUpdater implements Runnable {
	
	final ShooterCursorLoader loader;

	ShooterCursorUpdater(ShooterCursorLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		loader.activity.squadAdapter.changeCursor(loader.activity.shootersCursor);
	}

}
