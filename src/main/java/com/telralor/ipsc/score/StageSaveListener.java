/*
 * Click handler for the edit-stage form. It validates the fields, builds a StageData with the
 * edited stage's ids and the new values, and hands it to SaveThreadStarter, which runs the update
 * on a worker thread. If the firearm changes on a stage that already has scores, the save waits
 * for OK in a warning dialog, and Cancel drops it.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

class StageSaveListener
	implements android.view.View.OnClickListener
{

	StageSaveListener(StageDialogs owner, EditText stageEdit, EditText roundsEdit, StageData stage, EditText noteEdit, RadioGroup firearmsGroup)
	{
		this.owner = owner;
		this.stageEdit = stageEdit;
		this.roundsEdit = roundsEdit;
		this.stage = stage;
		this.noteEdit = noteEdit;
		this.firearmsGroup = firearmsGroup;
	}

	public void onClick(View view)
	{
		String numberText = stageEdit.getText().toString().trim();
		String roundsText = roundsEdit.getText().toString().trim();
		if (numberText.length() > 0 && roundsText.length() > 0)
		{
			final ProgressTracker progress = new ProgressTracker(owner.context, R.string.updating_scores_, -1);
			// The user cannot cancel the tracker while the scores are being updated.
			progress.setCancelable(false);
			// This is created on the UI thread, so the worker'numberText posts return here.
			final Handler mHandler = new Handler();
			StageData data = new StageData();
			// The ids come from the original stage, so the update targets the same row; only
			// number, rounds, name and firearm come from the form.
			data.stageId = stage.stageId;
			data.matchId = stage.matchId;
			try
			{
				data.number = Integer.parseInt(numberText);
				data.rounds = Integer.parseInt(roundsText);
			} catch (NumberFormatException e)
			{
				Toast.makeText(owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
				return;
			}
			data.name = noteEdit.getText().toString().trim();
			if (ScoreDatabase.currentMatch.firearms.length() > 1)
			{
				// The index of the first checked radio button becomes the firearm. If none is
				// checked, the StageData default is kept and compared against the stage's firearm
				// below.
				for (int i = 0; i < firearmsGroup.getChildCount(); i++)
					if (((RadioButton)firearmsGroup.getChildAt(i)).isChecked())
					{
						data.firearmsIndex = i;
						break;
					}

			} else
			{
				data.firearmsIndex = Integer.parseInt(ScoreDatabase.currentMatch.firearms);
			}
			Runnable runnable = new SaveThreadStarter(this, stage, data, progress, mHandler);
			// changing the firearm of a stage that already has scores needs confirmation
			if (stage.firearmsIndex != data.firearmsIndex && ScoreDatabase.hasScores(stage.matchId, stage.stageId))
			{
				new AlertDialog.Builder(owner.context).setTitle(R.string.attention).setMessage(R.string.stage_firearm_warning).setPositiveButton(R.string.ok, new ConfirmListener(this, runnable)).setNegativeButton(R.string.cancel, null).show();
			} else
			{
				// No warning is needed, so the worker thread starts at once.
				runnable.run();
			}
		} else
		{
			Toast.makeText(owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
		}
	}

	final StageDialogs owner;
	private final EditText stageEdit;
	private final EditText roundsEdit;
	private final StageData stage;
	private final EditText noteEdit;
	private final RadioGroup firearmsGroup;
}
