package com.telralor.ipsc.score;

class MatchesRequeryTask2 implements Runnable {

	final EditMatchesActivity activity;
	
	MatchesRequeryTask2(EditMatchesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		// Re-runs both the spinner and shooters queries so each cursor reflects current data.
		activity.spinnerCursor.requery();
		activity.shootersCursor.requery();
	}
}
