// Stand-in: the remote reporting service that RegistrationStatusUpdater starts once the app is
// registered and online. No served package provides it, so this plain stand-in only lets the
// app's own code run: it starts nothing and sends nothing.
package com.telralor.ipsc.score;

class RemoteReporter {

	/** Called on the UI thread; returns at once. */
	static void start2() {
	}
}
