package com.telralor.ipsc.score;

import android.os.Handler;

/**
 * Rebuilds the shooter and stage cursors for the squad chosen in the spinner, then posts the UI
 * update.
 */
class StageCursorLoader implements Runnable {
	
	final EditScoresActivity activity;
	private final Handler handler;
	
	StageCursorLoader(EditScoresActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// atualiza as contagens por tipo de arma
		ScoreDatabase.countStagesByFirearm(activity.matchId);
		ScoreDatabase.countShootersByFirearm(activity.matchId);
		
		// carrega cursor dos shooters do squad selecionado no spinner
		activity.squadsCursor.moveToPosition(activity.squadSpinner.getSelectedItemPosition());
		activity.shootersCursor = ScoreDatabase.queryShootersWithSquads(activity.matchId, activity.squadsCursor.getInt(activity.squadsCursor.getColumnIndex("SQUAD_ID")));
		
		// verifica quais tipos de armas são utilizados
		boolean hasHG = false;
		boolean hasSG = false;
		boolean hasRF = false;
		int firearmsidx = activity.shootersCursor.getColumnIndex("FIREARMS");
		
		if (activity.shootersCursor.moveToFirst()) {
			do {
				String str = activity.shootersCursor.getString(firearmsidx);
				// Each FIREARMS string holds the digits 0, 1 and 2 for the firearms in use across
				// the squad's shooters.
				if (!hasHG && str.contains("0")) hasHG = true;
				if (!hasSG && str.contains("1")) hasSG = true;
				if (!hasRF && str.contains("2")) hasRF = true;
			} 
			while (activity.shootersCursor.moveToNext());
		}
		
		// tipos de armas encontrados
		String stagesTypes = "";
		// Digits are kept in ascending order. For example, handgun and rifle give "02", and no
		// rows give an empty result.
		if (hasHG) stagesTypes += "0";
		if (hasSG) stagesTypes += "1";
		if (hasRF) stagesTypes += "2";
		
		// carrega cursor dos stages por match
		activity.stagesCursor = ScoreDatabase.queryStagesWithScoreCounts(activity.matchId, stagesTypes);
		activity.stagesCursor.moveToFirst();
		
		handler.post(new StageCursorUpdater(this));
	}

}
