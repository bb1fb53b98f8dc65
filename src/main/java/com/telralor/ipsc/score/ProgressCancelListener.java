/*
 * Sets the tracker's cancelled flag when its dialog is cancelled; the importer polls that flag
 * between records.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final ProgressTracker owner;
	
	ProgressCancelListener(ProgressTracker owner) {
		this.owner = owner;
	}
	
	public void onCancel(DialogInterface dialogInterface) {
		owner.cancelled = true;
	}
}
