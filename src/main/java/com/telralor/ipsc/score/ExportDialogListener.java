/*
 * No-op listener that only gives the export dialog's positive button a handler. ExportManager
 * later puts FileNameClickListener on the button itself, so clicks skip AlertDialog's automatic
 * dismissal and an invalid name keeps the dialog open.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;

class ExportDialogListener implements DialogInterface.OnClickListener {
  final ExportManager owner;

  ExportDialogListener(ExportManager owner) {
    this.owner = owner;
  }

  // Does nothing; the positive button's click listener is replaced after the dialog is shown.
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
