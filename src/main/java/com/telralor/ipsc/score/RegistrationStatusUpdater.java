/*
 * Fills the registration screen from the ScoreDatabase label fields. It builds a status text with
 * version and license lines and, when all three are known, the registered name and email. It
 * chooses the button labels from retryCount and the license text, and can show an HTML message
 * dialog. It also prefills the edit fields from the same values, so the details form opens with
 * them.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class RegistrationStatusUpdater implements Runnable {
    private final TextView statusView;
    private final EditText nameField;
    private final EditText lastNameField;
    private final EditText emailField;
    private final Context context;
    private final Button continueButton;
    private final Button changeDetailsButton;
    private final LinearLayout detailsLayout;

    RegistrationStatusUpdater(TextView statusView, EditText nameField, EditText lastNameField, EditText emailField, Context context, Button continueButton, Button changeDetailsButton, LinearLayout detailsLayout) {
        this.statusView = statusView;
        this.nameField = nameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
        this.context = context;
        this.continueButton = continueButton;
        this.changeDetailsButton = changeDetailsButton;
        this.detailsLayout = detailsLayout;
    }

    public void run() {
        // setText clears any earlier status before the following appends rebuild it.
        statusView.setText(ScoreDatabase.resources.getString(R.string.version));
        statusView.append(" ");
        statusView.append(ScoreDatabase.matchLabelF);
        statusView.append("\n");
        statusView.append(ScoreDatabase.resources.getString(R.string.license));
        statusView.append(": ");
        statusView.append(ScoreDatabase.matchLabelE);
        // All of matchLabelA, matchLabelB and matchLabelC must be non-null. Otherwise the
        // registered block, the field prefill and the RemoteReporter.start2 call are all skipped.
        if (ScoreDatabase.matchLabelA != null && ScoreDatabase.matchLabelB != null && ScoreDatabase.matchLabelC != null) {
            String firstName = ScoreDatabase.matchLabelA;
            String lastName = ScoreDatabase.matchLabelB;
            String email = ScoreDatabase.matchLabelC;
            statusView.append(Html.fromHtml("<small><br/><br/>Registered for:<br/>" + firstName + " " + lastName + "<br/>" + email + "</small>"));
            nameField.setText(ScoreDatabase.matchLabelA);
            lastNameField.setText(ScoreDatabase.matchLabelB);
            emailField.setText(ScoreDatabase.matchLabelC);
            // RemoteReporter.start2 runs only when the registration details exist and the network
            // is available.
            if (LicenseManager.isNetworkAvailable(context))
                RemoteReporter.start2();
        }
        // A non-zero retryCount selects the plain continue labels. Zero selects the demo label,
        // and the license text then decides between change-details and register.
        if(ScoreDatabase.retryCount != 0) {
            continueButton.setText(R.string.Continue);
            changeDetailsButton.setText(R.string.change_details);
        } else {
            continueButton.setText(R.string.continue_demo);
            // When the license text contains "Waiting for", the details form keeps its current
            // visibility; only the register case makes it visible.
            if(ScoreDatabase.matchLabelE.contains("Waiting for"))
                changeDetailsButton.setText(R.string.change_details);
            else {
                changeDetailsButton.setText(R.string.register);
                detailsLayout.setVisibility(View.VISIBLE);
            }
        }
        // When matchLabelG is non-null, its HTML is shown in a web view inside an alert that
        // touches outside will not close.
        if(ScoreDatabase.matchLabelG != null) {
            WebView wv = new WebView(context);
            wv.loadDataWithBaseURL("", ScoreDatabase.matchLabelG, "text/html", "utf-8", "");
            AlertDialog alertDialog = new AlertDialog.Builder(context).setPositiveButton(R.string.dismiss, null).create();
            alertDialog.setView(wv, 0, 0, 0, 0);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }
}
