/*
 * Builds the create and edit dialogs for a match from a shared frame layout, with the match form
 * inflated into its scroll body. Both dialogs read and write the static
 * ScoreDatabase.currentMatch. Their button listeners receive this object so they can reach the
 * context and call dismissDialog. dismissDialog is the common exit: it closes the dialog and then
 * runs the onDone callback.
 */
package com.telralor.ipsc.score;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

public class MatchEditorDialog {
    /**
     * Holds only the most recently built dialog and is set by each show method, so dismissDialog
     * must not run before one of them has.
     */
    private Dialog dialog;
    Context context;
    /**
     * Runs after every dismissal made through dismissDialog, whichever button caused it.
     */
    private Runnable onDone;

    MatchEditorDialog(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    final void dismissDialog() {
        dialog.dismiss();
        onDone.run();
    }

    public void showCreateMatchDialog() {
        final LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog, null);
        LinearLayout form = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.create_match, null);
        ((ScrollView)layout.findViewById(R.id.svBody)).addView(form);
        // Large screens get an ordinary untitled dialog. Other screens get a full-screen black
        // theme with the standard dialog window animation.
        if(ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
        } else {
            dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
            dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            dialog.setContentView(layout);
        }
        dialog.show();
        ((TextView)layout.findViewById(R.id.tvTitle)).setText(R.string.create_new_match);
        final EditText etName = (EditText)form.findViewById(R.id.etMatchName);
        final Spinner spinnerMatchType = (Spinner)form.findViewById(R.id.spinnerMatchType);
        // The spinner is invisible but keeps its space, and AddMatchClickListener still reads its
        // selected position as the match type.
        spinnerMatchType.setVisibility(View.INVISIBLE);
        final Button bDate = (Button)form.findViewById(R.id.bDate);
        // A new match starts dated now; the date picker listeners overwrite this value.
        ScoreDatabase.currentMatch.date = System.currentTimeMillis();
        bDate.setText(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), ScoreDatabase.currentMatch.date));
        bDate.setOnClickListener(new CreateMatchDateClickListener(this, bDate));
        // Firearms are check boxes inside a RadioGroup, so several can be ticked. They are added
        // in array order, so child i of the group matches firearms[i].
        RadioGroup rgFirearms = (RadioGroup)dialog.findViewById(R.id.rgFirearms);
        String[] firearms = ScoreDatabase.resources.getStringArray(R.array.firearms);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for(int i = 0; i < firearms.length; i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams(lp);
            checkBox.setText(firearms[i]);
            rgFirearms.addView(checkBox);
        }
        final Button bPositive = (Button)dialog.findViewById(R.id.bPositive);
        final Button bNeutral = (Button)dialog.findViewById(R.id.bNeutral);
        final Button bNegative = (Button)dialog.findViewById(R.id.bNegative);
        // Only two buttons are used here: neutral cancels and positive adds.
        bNegative.setVisibility(View.GONE);
        bNeutral.setText(R.string.cancel);
        bNeutral.setOnClickListener(new CreateMatchCancelClickListener(this));
        bPositive.setText(R.string.add);
        bPositive.setOnClickListener(new AddMatchClickListener(this, etName, spinnerMatchType, firearms, rgFirearms));
        dialog.show();
    }

    /**
     * Shows the edit dialog prefilled from currentMatch. Only the save button depends on
     * networkAvailable, while cancel and remove stay usable.
     */
    public void showEditMatchDialog(boolean networkAvailable) {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog, null);
        LinearLayout form = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.create_match, null);
        ((ScrollView)layout.findViewById(R.id.svBody)).addView(form);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        ((TextView)layout.findViewById(R.id.tvTitle)).setText(R.string.edit_match);
        final EditText etName = (EditText)form.findViewById(R.id.etMatchName);
        etName.setText(ScoreDatabase.currentMatch.name);
        // The type cannot be edited here, so the spinner is removed from the layout entirely.
        form.findViewById(R.id.spinnerMatchType).setVisibility(View.GONE);
        final Button bDate = (Button)form.findViewById(R.id.bDate);
        bDate.setText(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), ScoreDatabase.currentMatch.date));
        bDate.setOnClickListener(new EditMatchDateClickListener(this, bDate));
        Button bPositive = (Button) layout.findViewById(R.id.bPositive);
        Button bNeutral = (Button) layout.findViewById(R.id.bNeutral);
        Button bNegative = (Button) layout.findViewById(R.id.bNegative);
        bNeutral.setText(R.string.cancel);
        bNeutral.setOnClickListener(new EditMatchCancelClickListener(this));
        bNegative.setText(R.string.remove);
        // A short tap on remove only shows a hint; deletion needs a long press.
        bNegative.setOnClickListener(new RemoveMatchClickListener(this));
        bNegative.setOnLongClickListener(new RemoveMatchLongClickListener(this));
        bPositive.setText(R.string.save);
        // Save stays disabled without a network, but the name and date can still be changed in the
        // form.
        bPositive.setEnabled(networkAvailable);
        bPositive.setOnClickListener(new SaveMatchClickListener(this, etName));
    }
}
