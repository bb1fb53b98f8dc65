/*
 * Mirrors each tick or untick in a multi-choice dialog into the given Boolean array, indexed by
 * the item's position, so the array follows the dialog's current choices.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class ResultsMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    final ResultsActivity activity;
    private final Boolean checkedItems[];

    ResultsMultiChoiceListener(ResultsActivity resultsactivity, Boolean aboolean[])
    {
        activity = resultsactivity;
        checkedItems = aboolean;
    }

    public void onClick(DialogInterface dialoginterface, int i, boolean flag)
    {
        checkedItems[i] = flag;
    }
}
