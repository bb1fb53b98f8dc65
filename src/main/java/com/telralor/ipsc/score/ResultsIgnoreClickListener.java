/*
 * Do-nothing DialogInterface listener tied to a ResultsActivity, for dialog buttons that need a
 * listener but no action.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class ResultsIgnoreClickListener implements DialogInterface.OnClickListener
{
    final ResultsActivity activity;

    ResultsIgnoreClickListener(ResultsActivity resultsactivity)
    {
        activity = resultsactivity;
    }

    /**
     * Left empty; pressing this button only lets the dialog close.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
