/*
 * Click handler for the add-stage form. It validates the number and rounds fields, builds a
 * StageData for the current match, picks the firearm and passes the result to
 * ScoreDatabase.addStage. The message addStage returns is shown as a toast. Only when that message
 * equals the stage_added string is the form reset for the next stage, the dialog refreshed and
 * selectedId advanced.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

class StageAddListener
	implements android.view.View.OnClickListener
{

	StageAddListener(StageDialogs owner, EditText stageEdit, EditText roundsEdit, EditText noteEdit, RadioGroup firearmsGroup)
	{
		this.owner = owner;
		this.stageEdit = stageEdit;
		this.roundsEdit = roundsEdit;
		this.noteEdit = noteEdit;
		this.firearmsGroup = firearmsGroup;
	}

	public void onClick(View view)
	{
		// While retryCount is 0, adding is refused once selectedId has reached 2; each successful
		// add below raises selectedId by one.
		if (ScoreDatabase.retryCount == 0 && owner.selectedId >= 2)
		{
			Toast.makeText(owner.context, R.string.not_reg_stages, 0).show();
			return;
		}
		String numberText = stageEdit.getText().toString().trim();
		String roundsText = roundsEdit.getText().toString().trim();
		// Both fields must be non-blank after trimming. Text that is not a whole number, such as
		// "3a", ends in the same missing_details toast from the catch below.
		if (numberText.length() > 0 && roundsText.length() > 0)
		{
			StageData data = new StageData();
			data.matchId = ScoreDatabase.currentMatch.matchId;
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
			// A firearms string longer than one character means the radio group picks the
			// firearm. If no button is checked, the StageData default stays.
			if (ScoreDatabase.currentMatch.firearms.length() > 1)
			{
				for (int i = 0; i < firearmsGroup.getChildCount(); i++)
					if (((RadioButton)firearmsGroup.getChildAt(i)).isChecked())
					{
						data.firearmsIndex = i;
						break;
					}

			} else
			{
				// A one-character firearms string is parsed as the index itself, so "1" gives
				// index 1.
				data.firearmsIndex = Integer.parseInt(ScoreDatabase.currentMatch.firearms);
			}
			String result = ScoreDatabase.addStage(data);
			Toast.makeText(owner.context, result, Toast.LENGTH_SHORT).show();
			if (result.equals(ScoreDatabase.resources.getString(R.string.stage_added)))
			{
				// stage numbers wrap from 99 back to 0
				stageEdit.setText(data.number + 1 != 100 ? "" + (data.number + 1) : "0");
				noteEdit.setText("");
				roundsEdit.setText("");
				// Focus moves to rounds because the stage number is already filled in.
				roundsEdit.requestFocus();
				owner.refresh.run();
				owner.selectedId++;
				ScoreDatabase.stagesChangedTime = System.currentTimeMillis();
			}
		} else
		{
			Toast.makeText(owner.context, R.string.missing_details, Toast.LENGTH_SHORT).show();
		}
	}

	final StageDialogs owner;
	private final EditText stageEdit;
	private final EditText roundsEdit;
	private final EditText noteEdit;
	private final RadioGroup firearmsGroup;
}
