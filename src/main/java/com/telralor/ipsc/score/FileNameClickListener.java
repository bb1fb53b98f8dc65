/*
 * Checks the name typed in the export dialog and, if the name is accepted, starts the export chain
 * and closes the dialog; a rejected name shows a toast and leaves the dialog open.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class FileNameClickListener implements View.OnClickListener {
  final ExportManager owner;

  private final EditText input;

  private final CheckBox checkbox;

  private final AlertDialog dialog;

  FileNameClickListener(ExportManager owner, EditText input, CheckBox checkbox, AlertDialog dialog) {
    this.owner = owner;
    this.input = input;
    this.checkbox = checkbox;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    try {
      String sample = input.getText().toString().trim();
      // Blank or whitespace-only input is ignored with no message, and the dialog stays open.
      if (sample.length() == 0) {
        return;
      }
      // Validates the file name by creating and removing a temporary file with it.
      File testForm = File.createTempFile(sample, null);
      testForm.delete();

      // Must be set before continueExport, which reads it on its first call to decide whether to
      // prepare sharing.
      owner.sendAfterExport = checkbox.isChecked();
      owner.continueExport(sample, null);

      // Reached only when continueExport returns normally, even if it stopped early because the
      // export directory was missing.
      dialog.dismiss();
    } catch (IOException | IllegalArgumentException e) {
      Toast.makeText(owner.context, R.string.file_name_not_valid, Toast.LENGTH_SHORT).show();
    }
  }
}
