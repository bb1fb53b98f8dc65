package com.telralor.ipsc.score;

class MatchCursorRequeryTask implements Runnable {

	final EditMatchesActivity activity;
	
	MatchCursorRequeryTask(EditMatchesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		// Re-runs only the squads query; the activity's other cursors are left as they are.
		activity.squadsCursor.requery();
	}
}
