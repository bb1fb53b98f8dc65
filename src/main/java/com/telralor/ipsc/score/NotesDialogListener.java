/*
 * Saves the text typed in the notes dialog as the score's note, trimmed, with blank text stored as
 * null, then has the panel refresh its notes button.
 */
package com.telralor.ipsc.score;

import android.content.DialogInterface;
import android.widget.EditText;

class NotesDialogListener implements DialogInterface.OnClickListener {
    
    NotesDialogListener(ScoringPanel scoringPanel, EditText editText) {
        panel = scoringPanel;
        input = editText;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.score.note = input.getText().toString().trim();
        if (panel.score.note.length() == 0) {
            panel.score.note = null;
        }
        panel.updateNotesButton();
    }
    
    final ScoringPanel panel;
    private final EditText input;
}
