/*
 * Holds a ResultsActivity and forwards each click to it, keeping no state of its own.
 */
package com.telralor.ipsc.score;

import android.view.View;

class ResultsExportClickListener implements View.OnClickListener {
	final ResultsActivity owner;
	
	ResultsExportClickListener(ResultsActivity resultsActivity) {
		owner = resultsActivity;
	}
	
	/**
	 * Opens ResultsActivity's export dialog.
	 */
	public void onClick(View v) {
		owner.showExportDialog();
	}
}
