/*
 * Requeries the activity's stages cursor so the stage list reflects the database.
 */
package com.telralor.ipsc.score;

class RequeryStagesRunnable
	implements Runnable
{

	RequeryStagesRunnable(EditMatchesActivity owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.stagesCursor.requery();
	}

	final EditMatchesActivity owner;
}
