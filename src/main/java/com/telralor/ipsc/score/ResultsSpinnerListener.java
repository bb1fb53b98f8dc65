/*
 * Spinner listener that clears the shown results whenever a new item is picked while the verify
 * button is checked.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.AdapterView;

class ResultsSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ResultsActivity activity;

    ResultsSpinnerListener(ResultsActivity resultsactivity)
    {
        activity = resultsactivity;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if (activity.verifyButton.isChecked())
            activity.hideAllResults();
    }

    /**
     * Nothing is hidden when the selection is cleared.
     */
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
