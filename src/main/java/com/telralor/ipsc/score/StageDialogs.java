/*
 * Builds the stage dialogs for adding, editing, bulk state change and removal. As with squads, the
 * shown custom dialog is kept in the shared dialog field for listeners to dismiss, and refresh is
 * handed to them for after a change. Bulk operations run on a worker thread with a Handler made on
 * the calling thread. Firearm choices come from currentMatch.firearms, whose digit characters are
 * child indexes into the rgFirearms radio group.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

public class StageDialogs {

	Context context;
	Dialog dialog;
	Runnable refresh;
	int selectedId;

	StageDialogs(Context context, Runnable refresh) {
		this.context = context;
		this.refresh = refresh;
	}
	
	public void showAddStageDialog(int stageCount) {
		// The stageCount argument is only stored here.
		this.selectedId = stageCount;
		LinearLayout theDialog = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog, null);
		LinearLayout theBody = (LinearLayout) LinearLayout.inflate(context, R.layout.create_stage, null);
		ScrollView theScroller = (ScrollView) theDialog.findViewById(R.id.svBody);
		theScroller.addView(theBody);
		((TextView) theDialog.findViewById(R.id.tvTitle)).setText(R.string.create_new_stage);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(theDialog);
		dialog.show();
		EditText etStageNo = (EditText) theBody.findViewById(R.id.etStageNo);
		EditText etRounds = (EditText) theBody.findViewById(R.id.etRounds);
		EditText etStageName = (EditText) theBody.findViewById(R.id.etStageName);
		RadioGroup rgFirearm = (RadioGroup) theBody.findViewById(R.id.rgFirearms);

		// Hides each radio button whose index digit is absent from firearms: with "02", buttons 0
		// and 2 stay visible and button 1 is hidden.
		for (int i = 0; i < rgFirearm.getChildCount(); i++) {
			if (!ScoreDatabase.currentMatch.firearms.contains("" + i))
				rgFirearm.getChildAt(i).setVisibility(View.GONE);
		}

		// With a single firearm the group is made INVISIBLE, keeping its space, and no button is
		// checked. Otherwise the button for the first listed digit is checked, so "20" checks
		// button 2.
		if (ScoreDatabase.currentMatch.firearms.length() == 1) {
			rgFirearm.setVisibility(View.INVISIBLE);
		}
		else
			((RadioButton) rgFirearm.getChildAt(Integer.parseInt("" + ScoreDatabase.currentMatch.firearms.charAt(0)))).setChecked(true);

		Button bPositive = (Button) theDialog.findViewById(R.id.bPositive);
		Button bNeutral = (Button) theDialog.findViewById(R.id.bNeutral);
		theDialog.findViewById(R.id.bNegative).setVisibility(View.GONE);
		bNeutral.setText(R.string.done);
		bNeutral.setOnClickListener(new DoneStageListener(this));
		bPositive.setText(R.string.add);
		bPositive.setOnClickListener(new StageAddListener(this, etStageNo, etRounds, etStageName, rgFirearm));
	}
	
	public void updateStagesState(int state, Cursor stages) {
		// The progress maximum is the row count, and the cursor is passed unchanged to
		// StageStateUpdater.
		ProgressTracker ph = new ProgressTracker(context, R.string.please_wait_, stages.getCount());
		Handler h = new Handler();
		new Thread(new StageStateUpdater(this, ph, stages, state, h)).start();
	}

	public void showRemoveStagesDialog(Cursor stages) {
		CharSequence[] stageList = new CharSequence[stages.getCount()];
		if (stages.moveToFirst()) {
			do {
				// Each row shows "Stage N" over the firearm name, found by using the FIREARMS
				// column as an index into ScoreDatabase.firearmNames.
				stageList[stages.getPosition()] = Html.fromHtml(ScoreDatabase.resources.getString(R.string.stage) + " " +
						stages.getString(stages.getColumnIndex("NUMBER")) + "<br />" +
						"<small><small>" + ScoreDatabase.firearmNames[stages.getInt(stages.getColumnIndex("FIREARMS"))] + "</small></small>");
			} while (stages.moveToNext());
		}
		// The builder listeners are placeholders; after show() the Check all and Remove buttons
		// get their own handlers, and only a long press on Remove starts removal.
		AlertDialog theDialog = new AlertDialog.Builder(context).setTitle(R.string.remove_stages).setMultiChoiceItems(stageList,
				null, null).setPositiveButton(R.string.remove, new StageIgnoreClickListener(this)).setNegativeButton(R.string.check_all,
				new StageIgnoreClickListener(this)).setNeutralButton(R.string.cancel, null).show();
		ListView theList = theDialog.getListView();
		theList.setFastScrollEnabled(true);
		Button checkAll = theDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		checkAll.setOnClickListener(new StageCheckAllListener(this, checkAll, theList));
		Button removeStages = theDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		removeStages.setOnClickListener(new RemoveStagesHintListener(this, theList));
		removeStages.setOnLongClickListener(new RemoveStagesLongClickListener(this, theList, theDialog, stages));
	}
	
	public void showEditStageDialog(StageData theStageData, boolean showNumberWarning) {
		LinearLayout theDialog = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog, null);
		LinearLayout theBody = (LinearLayout) LinearLayout.inflate(context, R.layout.create_stage, null);
		ScrollView theScroller = (ScrollView) theDialog.findViewById(R.id.svBody);
		theScroller.addView(theBody);
		((TextView) theDialog.findViewById(R.id.tvTitle)).setText(R.string.edit_stage);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(theDialog);
		dialog.show();
		EditText etStageNo = (EditText) theBody.findViewById(R.id.etStageNo);
		EditText etRounds = (EditText) theBody.findViewById(R.id.etRounds);
		EditText etStageName = (EditText) theBody.findViewById(R.id.etStageName);
		RadioGroup rgFirearm = (RadioGroup) theBody.findViewById(R.id.rgFirearms);
		// Fields are shown as stored, so a StageData left at its defaults displays "-1" and an
		// empty name.
		etStageNo.setText("" + theStageData.number);
		etRounds.setText("" + theStageData.rounds);
		etStageName.setText(theStageData.name);

		for (int i = 0; i < rgFirearm.getChildCount(); i++) {
			if (!ScoreDatabase.currentMatch.firearms.contains("" + i))
				rgFirearm.getChildAt(i).setVisibility(View.GONE);
		}

		// With several firearms, theStageData.firearmsIndex must be a valid child index, because
		// the button at that index is checked.
		if (ScoreDatabase.currentMatch.firearms.length() == 1) {
			rgFirearm.setVisibility(View.INVISIBLE);
		}
		else
			((RadioButton) rgFirearm.getChildAt(theStageData.firearmsIndex)).setChecked(true);

		Button bPositive = (Button) theDialog.findViewById(R.id.bPositive);
		Button bNeutral = (Button) theDialog.findViewById(R.id.bNeutral);
		theDialog.findViewById(R.id.bNegative).setVisibility(View.GONE);
		bNeutral.setText(R.string.cancel);
		bNeutral.setOnClickListener(new CancelStageListener(this));
		bPositive.setText(R.string.save);
        // showNumberWarning directly sets whether Save can be pressed: false leaves the button
        // disabled.
        bPositive.setEnabled(showNumberWarning);
        bPositive.setOnClickListener(new StageSaveListener(this, etStageNo, etRounds, theStageData, etStageName, rgFirearm));
	}
}
