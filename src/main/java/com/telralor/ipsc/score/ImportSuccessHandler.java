/*
 * Runs on the UI thread after a successful import: hides the spinner, toasts success, stamps the
 * shooters-changed time, closes the dialog and runs the finish callback.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

class ImportSuccessHandler implements Runnable {
	final MatchImporter owner;
	
	ImportSuccessHandler(MatchImporter owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.owner.progress.dismiss();
		Toast.makeText(owner.owner.context, R.string.successfully_imported,
				Toast.LENGTH_SHORT).show();
		ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
		owner.owner.dialog.dismiss();
		owner.owner.onFinished.run();
	}

}
