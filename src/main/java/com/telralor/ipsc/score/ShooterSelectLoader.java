/*
 * Fills the activity's selectedShooter from the shootersCursor row at the given position and loads
 * that shooter's per-stage scoring cursor, filtered by the shooter's FIREARMS value. It then posts
 * a ShooterSelectUpdater so the views change on the handler's thread. The shootersCursor must
 * already be loaded.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

class ShooterSelectLoader implements Runnable {

	final EditScoresActivity activity;
	
	private final int position;
	private final Handler handler;

	ShooterSelectLoader(EditScoresActivity activity, int position, Handler handler) {
		this.activity = activity;
		this.position = position;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// cria instancia de shooter selecionado
		activity.shootersCursor.moveToPosition(position);
		activity.selectedShooter = new ShooterData();
		activity.selectedShooter.matchId = activity.matchId;
		activity.selectedShooter.shooterId = activity.shootersCursor.getInt(activity.shootersCursor.getColumnIndex("SHOOTER_ID"));
		activity.selectedShooter.squadNo = activity.shootersCursor.getInt(activity.shootersCursor.getColumnIndex("SQUAD_ID"));
		activity.selectedShooter.name = activity.shootersCursor.getString(activity.shootersCursor.getColumnIndex("NAME"));
		// The display name is the first name, one space, then the last name.
		activity.selectedShooter.name += " " + activity.shootersCursor.getString(activity.shootersCursor.getColumnIndex("LAST"));
		
		// Carrega cursor com scoring por stage do shooter selecionado
		activity.scoreCursor = ScoreDatabase.queryStagesForShooter(
			activity.matchId, 
			activity.selectedShooter.shooterId, 
			activity.shootersCursor.getString(activity.shootersCursor.getColumnIndex("FIREARMS")));
		activity.scoreCursor.moveToFirst();
		// true marks the per-shooter scoring view; StageSelectLoader sets it to false.
		activity.stageMode = true;
		
		// Posted last, after every field the updater reads has been set.
		handler.post(new ShooterSelectUpdater(this));
	}

}
