/*
 * Runs on the UI thread after a failed import: hides the spinner, toasts the exception's message,
 * closes the dialog, then runs the finish callback.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

class ImportErrorHandler implements Runnable {
	private final Exception ex;
	final MatchImporter owner;
	
	ImportErrorHandler(MatchImporter owner, Exception ex) {
		this.owner = owner;
		this.ex = ex;
	}
	
	public void run() {
		owner.owner.progress.dismiss();
		Toast.makeText(owner.owner.context, ex.getMessage(),
				Toast.LENGTH_SHORT).show();
		owner.owner.dialog.dismiss();
		owner.owner.onFinished.run();
	}

}
