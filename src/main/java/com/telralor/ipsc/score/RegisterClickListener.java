/*
 * Handles the register button of a details dialog in stages. It refuses when
 * ScoreDatabase.matchLabelD is null or no network is available. The first tap reveals the hidden
 * details form. A later tap sends the entered name and email, together with matchLabelD, to
 * LicenseManager.checkLicenseOnline. It then shows a message dialog and closes the details dialog.
 */
package com.telralor.ipsc.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterClickListener implements View.OnClickListener {
    private final Context context;
    private final LinearLayout detailsLayout;
    private final Button registerButton;
    private final EditText firstNameField;
    private final EditText lastNameField;
    private final EditText emailField;
    private final Dialog dialog;

    RegisterClickListener(Context context, LinearLayout detailsLayout, Button registerButton, EditText firstNameField, EditText lastNameField, EditText emailField, Dialog dialog) {
        this.context = context;
        this.detailsLayout = detailsLayout;
        this.registerButton = registerButton;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The checks run in order, so a missing matchLabelD is reported even when the network is
        // also down.
        if (ScoreDatabase.matchLabelD == null) {
            Toast.makeText(context, R.string.reg_error_msg, Toast.LENGTH_LONG).show();
        } else if (!LicenseManager.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_connection_not_available, Toast.LENGTH_LONG).show();
        } else if (detailsLayout.getVisibility() == View.GONE) {
            detailsLayout.setVisibility(View.VISIBLE);
            registerButton.setText(R.string.update_details);
        } else {
            String firstName = firstNameField.getText().toString().trim();
            String lastName = lastNameField.getText().toString().trim();
            String mail = emailField.getText().toString().trim();
            // All three trimmed fields must be non-empty, so a field holding only spaces counts as
            // empty.
            if (firstName.length() != 0 && lastName.length() != 0 && mail.length() != 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("name", firstName);
                    json.put("last", lastName);
                    json.put("email", mail);
                    // The keys name, last, email and MOS_Serial form the JSON object handed to the
                    // license check.
                    json.put("MOS_Serial", ScoreDatabase.matchLabelD);
                    LicenseManager.checkLicenseOnline(context, json);
                    TextView wv = new TextView(context);
                    wv.setText(R.string.reg_msg);
                    wv.setTextColor(Color.BLACK);
                    wv.setTextSize(16);
                    wv.setBackgroundColor(Color.WHITE);
                    wv.setPadding(20, 20, 20, 20);
                    // A null listener on the positive button means tapping it just closes the
                    // alert, and touches outside are ignored.
                    AlertDialog alertDialog = new AlertDialog.Builder(context).setPositiveButton(R.string.dismiss, null).create();
                    alertDialog.setView(wv, 0, 0, 0, 0);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    // If any put throws JSONException, the catch block skips every step from there
                    // on, so neither the alert nor this dismissal happens.
                    dialog.dismiss();
                } catch (JSONException ex) {
                }
            } else {
                Toast.makeText(context, R.string.please_fill_all_the_details, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
