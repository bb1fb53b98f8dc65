/*
 * Opens a date picker seeded with the current match's stored date. CreateMatchDateSetListener
 * receives the choice and shares this Calendar and date button.
 */
package com.telralor.ipsc.score;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class CreateMatchDateClickListener implements View.OnClickListener {
    final MatchEditorDialog owner;
    private final Button dateButton;

    CreateMatchDateClickListener(MatchEditorDialog owner, Button dateButton) {
        this.owner = owner;
        this.dateButton = dateButton;
    }

    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ScoreDatabase.currentMatch.date);
        new DatePickerDialog(owner.context, new CreateMatchDateSetListener(this, cal, dateButton),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
