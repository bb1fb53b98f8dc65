/*
 * Shows the save result as a toast on the handler's thread. Only the exact shooter_saved text also
 * dismisses the dialog, runs its onDone callback and stamps ScoreDatabase.shootersChangedTime, so
 * any other text leaves the dialog open for correction.
 */
package com.telralor.ipsc.score;

import android.widget.Toast;

class ShooterSaveResultRunnable implements Runnable {
	final ShooterSaveWorker parent;
	private final String message;

	ShooterSaveResultRunnable(ShooterSaveWorker p, String message) {
		parent = p;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(parent.parent.parent.dialog.context, message,
				Toast.LENGTH_SHORT).show();
		if (message.equals(ScoreDatabase.resources
				.getString(R.string.shooter_saved))) {
			parent.parent.parent.dialog.dialog.dismiss();
			// callback to update list
			parent.parent.parent.dialog.onDone.run();
			ScoreDatabase.shootersChangedTime = System.currentTimeMillis();
		}
	}
}
