/*
 * Receives the picked date, stores it on the shared current match and relabels the date button
 * with the formatted value.
 */
package com.telralor.ipsc.score;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

class CreateMatchDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CreateMatchDateClickListener owner;
    private final Calendar calendar;
    private final Button dateButton;

    CreateMatchDateSetListener(CreateMatchDateClickListener owner, Calendar calendar, Button dateButton) {
        this.owner = owner;
        this.calendar = calendar;
        this.dateButton = dateButton;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only year, month and day change; the Calendar keeps the time of day it was seeded with,
        // so the stored milliseconds keep the original clock time.
        this.calendar.set(year, month, day);
        ScoreDatabase.currentMatch.date = this.calendar.getTimeInMillis();
        this.dateButton.setText(DateFormat.format(ScoreDatabase.resources.getString(R.string.date_format), ScoreDatabase.currentMatch.date));
    }
}
