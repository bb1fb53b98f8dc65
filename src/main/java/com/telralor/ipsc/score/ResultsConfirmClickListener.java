/*
 * Confirms an export dialog, starting ExportManager with the first four flags once any flag is
 * set.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.view.View;

class ResultsConfirmClickListener implements View.OnClickListener
{
    final ResultsActivity activity;
    private final Boolean selections[];
    private final AlertDialog dialog;

    ResultsConfirmClickListener(ResultsActivity resultsactivity, Boolean aboolean[], AlertDialog alertdialog)
    {
        activity = resultsactivity;
        selections = aboolean;
        dialog = alertdialog;
    }

    public void onClick(View view)
    {
        int i = 0;
        do
        {
            // With no flag set, the loop ends here and the dialog stays open;
            // {false,true,false,false} stops at index 1, exports and dismisses.
            if (i >= selections.length)
                return;
            if (selections[i])
            {
                // A true flag needs at least four entries in the array, since indices 0 to 3 are
                // read.
                new ExportManager(activity, selections[0], selections[1], selections[2], selections[3]);
                dialog.dismiss();
                return;
            }
            i++;
        } while (true);
    }
}
