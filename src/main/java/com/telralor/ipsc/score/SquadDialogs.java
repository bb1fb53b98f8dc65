/*
 * Builds the squad dialogs (create, edit with move, bulk state change, removal) and wires their
 * buttons to the listener classes. The create and edit methods store their Dialog in the shared
 * dialog field, and listeners receive this object to close it through that field and to run
 * refreshAction after a change. Because the field is read when a button is clicked, only the most
 * recently opened dialog is tracked. State changes and removals run on worker threads that read a
 * caller-supplied cursor and post UI work through a Handler made on the calling thread.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class SquadDialogs {
	
	/**
	 * Used to build dialogs, toasts and progress trackers.
	 */
	Context context;
	/**
	 * The custom dialog last shown by the create or edit method; the remove dialog is not stored
	 * here.
	 */
	Dialog dialog;
	/**
	 * Run after squads are added, saved, moved, removed or change state, either directly on the UI
	 * thread or posted by worker tasks.
	 */
	Runnable refreshAction;
	
	SquadDialogs(Context context, Runnable refreshAction) {
		this.context = context;
		this.refreshAction = refreshAction;
	}
		
	public void showCreateSquadDialog() {
		LinearLayout theDialog = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog, null);
		LinearLayout theBody = (LinearLayout) LinearLayout.inflate(context, R.layout.create_squad, null);
		ScrollView theScroller = (ScrollView) theDialog.findViewById(R.id.svBody);
		// For create, the form sits inside the template's scroll view.
		theScroller.addView(theBody);
		((TextView) theDialog.findViewById(R.id.tvTitle)).setText(R.string.create_new_squad);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(theDialog);
		dialog.show();
		EditText etSquadNo = (EditText) theBody.findViewById(R.id.etSquadNo);
		EditText etSquadName = (EditText) theBody.findViewById(R.id.etSquadName);
		Button bPositive = (Button) theDialog.findViewById(R.id.bPositive);
		Button bNeutral = (Button) theDialog.findViewById(R.id.bNeutral);
		theDialog.findViewById(R.id.bNegative).setVisibility(View.GONE);
		bNeutral.setText(R.string.done);
		bNeutral.setOnClickListener(new DoneSquadListener(this));
		bPositive.setText(R.string.add);
		bPositive.setOnClickListener(new AddSquadListener(this, etSquadNo, etSquadName));
	}
	
	public void showEditSquadDialog(int squadId, int squadNo, String squadName) {
		LinearLayout theDialog = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog, null);
		LinearLayout theBody = (LinearLayout) LinearLayout.inflate(context, R.layout.create_squad, null);
		ScrollView theScroller = (ScrollView) theDialog.findViewById(R.id.svBody);
		// For edit, the scroll view is hidden and the body is added at child index 2 of the
		// template with weight 1, giving the shooter list the leftover height.
		theScroller.setVisibility(View.GONE);
		((TextView) theDialog.findViewById(R.id.tvTitle)).setText(R.string.edit_squad);
		theDialog.addView(theBody, 2);
		LayoutParams theParams = (LayoutParams) theBody.getLayoutParams();
		theParams.weight = 1.0f;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(theDialog);
		dialog.show();
		EditText etSquadNo = (EditText) theBody.findViewById(R.id.etSquadNo);
		EditText etSquadName = (EditText) theBody.findViewById(R.id.etSquadName);
		ListView theList = (ListView) theBody.findViewById(R.id.listView);
		TextView tvMoveShooters = (TextView) theBody.findViewById(R.id.tvMoveShooters);
		// Fills two parallel lists from this squad's shooters: a display name built from LAST and
		// NAME, trimmed and parsed as HTML, and the SHOOTER_ID at the same position. The move
		// listeners map checked row i to idList entry i.
		Cursor shooter = ScoreDatabase.queryShooters(ScoreDatabase.currentMatch.matchId, squadId);
		ArrayList<Spanned> nameList = new ArrayList<Spanned>();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		if (shooter.moveToFirst()) {
			do {
				nameList.add(Html.fromHtml((shooter.getString(shooter.getColumnIndex("LAST")) + " " +
						shooter.getString(shooter.getColumnIndex("NAME"))).trim()));
				idList.add(shooter.getInt(shooter.getColumnIndex("SHOOTER_ID")));
			} while (shooter.moveToNext());
		}
		shooter.close();
		ArrayAdapter<Spanned> shooterAdapter = new ArrayAdapter<Spanned>(context,
				android.R.layout.simple_list_item_multiple_choice, nameList);
		theList.setAdapter(shooterAdapter);
		etSquadNo.setText("" + squadNo);
		etSquadName.setText(squadName);
		Button bPositive = (Button) theDialog.findViewById(R.id.bPositive);
		Button bNeutral = (Button) theDialog.findViewById(R.id.bNeutral);
		Button bNegative = (Button) theDialog.findViewById(R.id.bNegative);
		bNeutral.setText(R.string.cancel);
		bNeutral.setOnClickListener(new CancelSquadListener(this));
		bNegative.setText(R.string.move);
		// The Move button also receives itself as the check-all label to toggle once move mode is
		// on.
		bNegative.setOnClickListener(new MoveShootersClickListener(this, theList, idList, tvMoveShooters, etSquadName, bPositive, bNegative, theDialog));
		bPositive.setText(R.string.save);
		bPositive.setOnClickListener(new SaveSquadClickListener(this, theList, etSquadNo, etSquadName, squadId, squadNo, idList));
	}
	
	public void updateSquadsState(int state, Cursor squads) {
		// The progress maximum is the row count. The cursor must already be on a row, normally the
		// first, because UpdateSquadsStateTask reads the current row before advancing.
		ProgressTracker ph = new ProgressTracker(context, R.string.please_wait_, squads.getCount());
		Handler h = new Handler();
		new Thread(new UpdateSquadsStateTask(this, ph, squads, state, h)).start();
	}

	public void showRemoveSquadsDialog(Cursor squads) {
		// The array is sized by the row count and filled by cursor position; a squad with exactly
		// 1 shooter uses the singular word, and 0 or 2 use the plural.
		CharSequence[] squadList = new CharSequence[squads.getCount()];
		if (squads.moveToFirst()) {
			do {
				int noOfShooters = squads.getInt(squads.getColumnIndex("SHOOTERS"));
				squadList[squads.getPosition()] = Html.fromHtml(ScoreDatabase.resources.getString(R.string.squad) + " " +
						squads.getString(squads.getColumnIndex("NUMBER")) + "<br />" +
						"<small><small>" + noOfShooters + " " +
						(noOfShooters == 1 ? ScoreDatabase.resources.getString(R.string.shooter) :
							ScoreDatabase.resources.getString(R.string.shooters)) + "</small></small>");
			} while (squads.moveToNext());
		}
		// The builder listeners are placeholders. The buttons exist only after show(), so their
		// click handlers are replaced after it, and a press runs only the replacement handlers.
		AlertDialog theDialog = new AlertDialog.Builder(context).setTitle(R.string.remove_squads).
				setMultiChoiceItems(squadList, null, null).setPositiveButton(R.string.remove, new NoOpPositiveListener(this)).
				setNegativeButton(R.string.check_all, new NoOpNegativeListener(this)).setNeutralButton(R.string.cancel, null).show();
		ListView theList = theDialog.getListView();
		theList.setFastScrollEnabled(true);
		Button checkAllButton = theDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		checkAllButton.setOnClickListener(new CheckAllButtonListener(this, checkAllButton, theList));
		Button removeButton = theDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// A short press goes to RemoveSquadsHintListener; removal itself starts on a long press.
		removeButton.setOnClickListener(new RemoveSquadsHintListener(this, theList));
		// The long-press listener keeps the cursor to map checked rows to SQUAD_IDs; it is not
		// closed here.
		removeButton.setOnLongClickListener(new RemoveSquadsLongClickListener(this, theList, theDialog, squads));
	}
}
