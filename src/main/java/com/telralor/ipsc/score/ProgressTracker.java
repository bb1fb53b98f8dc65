/*
 * Wraps a progress dialog so worker threads can drive it. Each public method posts a small
 * runnable to a handler bound to the constructing thread, and that runnable makes the matching
 * dialog call. Cancel works the other way round: the dialog sets the cancelled flag, and workers
 * read it.
 */
package com.telralor.ipsc.score;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class ProgressTracker {
	/**
	 * Raised on the calling thread; the dialog reads it later, so quick increments may show only
	 * the latest count.
	 */
	int progressValue = 0;
	/**
	 * Set only by the cancel listener and never reset here.
	 */
	public boolean cancelled = false;
	ProgressDialog dialog;
	private Handler handler;
	
	ProgressTracker(Context context, int message, int maxValue) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);		
		dialog.setMessage(ScoreDatabase.resources.getString(message));
		// -1 selects a spinner; any other value gives a horizontal bar with that maximum.
		if(maxValue != -1) {
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(maxValue);
		} else {
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		dialog.setOnCancelListener(new ProgressCancelListener(this));
		handler = new Handler();
	}

	public void increment() {
		progressValue++;
		handler.post(new ProgressIncrementUpdater(this));
	}
	
	public void setCancelable(boolean cancelable) {
		handler.post(new ProgressCancelableUpdater(this, cancelable));
	}
	
	public void setMessage(final int message) {
		handler.post(new ProgressMessageUpdater(this, message));
	}
	
	public void show() {
		handler.post(new ProgressShower(this));		
	}

	public void setProgress(int value) {
		handler.post(new ProgressValueUpdater(this, value));
	}
	
	public void dismiss() {
		handler.post(new ProgressDismisser(this));
	}
}
