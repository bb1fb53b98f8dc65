/*
 * Runs on the handler's thread after SquadCursorLoader. It reads activity.squadsCursor at run
 * time, so a newer cursor stored meanwhile is the one installed.
 */
package com.telralor.ipsc.score;

/**
 * Swaps in the cursor the loader stored. CursorAdapter.changeCursor closes the old one.
 */
class SquadCursorUpdater implements Runnable {
	
	final SquadCursorLoader loader;

	SquadCursorUpdater(SquadCursorLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		loader.activity.squadAdapter.changeCursor(loader.activity.squadsCursor);
	}

}
