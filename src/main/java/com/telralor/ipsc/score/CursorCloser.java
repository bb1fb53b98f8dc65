/*
 * Closes the owner's results cursor when it is open and clears the reference, so a second run does
 * nothing.
 */
package com.telralor.ipsc.score;

class CursorCloser implements Runnable {
	final ResultsActivity owner;
	
	CursorCloser(ResultsActivity owner) {
		this.owner = owner;
	}
	
	public void run() {
		if(owner.resultsCursor != null && !owner.resultsCursor.isClosed()) {
			owner.resultsCursor.close();
			owner.resultsCursor = null;
		}
	}
}
