package com.telralor.ipsc.score;

import android.view.View;

class ResultsSubmitClickListener implements View.OnClickListener {
	final ResultsActivity owner;
	
	ResultsSubmitClickListener(ResultsActivity resultsActivity) {
		owner = resultsActivity;
	}
	
	/**
	 * Opens ResultsActivity's export dialog.
	 */
	public void onClick(View v) {
		owner.showExportDialog();
	}
}
