/*
 * Leaves its results in EditScoresActivity fields that StageSwitchTask reads once posted, so the
 * post must come last. Both cursors are positioned before any column is read. The spinner's
 * selected index is used as a squadsCursor row position, so the spinner must list squads in the
 * cursor's order.
 */
package com.telralor.ipsc.score;

import android.os.Handler;

/**
 * Builds the selected stage and the score cursor of the chosen squad's shooters for it, then posts
 * StageSwitchTask.
 */
class StageSelectLoader implements Runnable {

	final EditScoresActivity activity;
	
	private final int position;
	private final Handler handler;

	StageSelectLoader(EditScoresActivity activity, int position, Handler handler) {
		this.activity = activity;
		this.position = position;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Cria instancia do stage selecionado
		activity.stagesCursor.moveToPosition(position);
		// seleciona o squad escolhido no spinner
		activity.squadsCursor.moveToPosition(activity.squadSpinner.getSelectedItemPosition());
		
		// A fresh StageData replaces the old one rather than being changed in place.
		activity.selectedStage = new StageData();
		activity.selectedStage.matchId = activity.matchId;
		activity.selectedStage.stageId = activity.stagesCursor.getInt(activity.stagesCursor.getColumnIndex("STAGE_ID"));
		activity.selectedStage.number = activity.stagesCursor.getInt(activity.stagesCursor.getColumnIndex("NUMBER"));
		activity.selectedStage.rounds = activity.stagesCursor.getInt(activity.stagesCursor.getColumnIndex("ROUNDS"));
		activity.selectedStage.firearmsIndex = activity.stagesCursor.getInt(activity.stagesCursor.getColumnIndex("FIREARMS"));
				
		// Carrega cursor de shooters por squad do stage
		activity.scoreCursor = ScoreDatabase.queryShootersByFilter(
			activity.matchId, 
			activity.squadsCursor.getInt(activity.squadsCursor.getColumnIndex("SQUAD_ID")), 
			activity.selectedStage.firearmsIndex,
			activity.selectedStage.stageId);
		// Left on its first row for the posted task to read.
		activity.scoreCursor.moveToFirst();
		// false marks the per-stage scoring view; ShooterSelectLoader sets it to true.
		activity.stageMode = false;
		
		handler.post(new StageSwitchTask(this));
	}

}
