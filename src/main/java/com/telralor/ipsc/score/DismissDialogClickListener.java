/*
 * Generic click handler that only dismisses the dialog it was built with and runs no further
 * callback.
 */
package com.telralor.ipsc.score;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
