/*
 * Worker-thread step that shows the spinner, fetches the match list, runs the license check, and
 * keeps the spinner up at least a second. It then posts the outcome to the UI thread.
 */
package com.telralor.ipsc.score;

import android.widget.ListView;

class MatchListLoader implements Runnable {
	private final ListView listView;
	final MosImportDialog owner;
	
	MatchListLoader(MosImportDialog owner, ListView listView) {
		this.owner = owner;
		this.listView = listView;
	}
	
	public void run() {
		long start = System.currentTimeMillis();
		owner.progress.show();
		final String result = owner.fetchMatches();
		LicenseManager.verifyLicense(owner.context);
		owner.waitUntilElapsed(start);
		owner.handler.post(new MatchListPoster(this, result, listView));
	}
}
