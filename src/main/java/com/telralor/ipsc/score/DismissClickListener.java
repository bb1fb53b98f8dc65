/*
 * Click handler that dismisses the owning import dialog's window and does nothing else.
 */
package com.telralor.ipsc.score;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final MosImportDialog owner;
	
	DismissClickListener(MosImportDialog owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
}
