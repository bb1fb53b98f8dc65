/*
 * Checks the app's license against a server and keeps the answer. verifyLicense wraps the serial
 * and version held in ScoreDatabase into JSON and passes it to checkLicenseOnline. That method
 * posts the JSON as a form field and copies the reply's fields into ScoreDatabase statics and the
 * "pref" shared preferences. showRegistrationDialog shows the registration dialog with its buttons
 * hidden and starts StartupDelayTask on a new thread. Every failure during the check is swallowed,
 * so earlier values stay in place.
 */
package com.telralor.ipsc.score;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseManager {
  /** Read Stream */
  private static String readStream(InputStream is) {
    // Every line gets a trailing "\n", so the lines "a" and "b" come back as "a\nb\n". On an
    // IOException the text read so far is returned, and the stream is closed in every case.
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line = null;
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line);
        sb.append("\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }

  /** Checks online whether the license is available */
  public static void checkLicenseOnline(Context context, JSONObject jsonArray) {
    try {
      // With no serial there is nothing to send, so the call leaves everything unchanged.
      if (ScoreDatabase.matchLabelD == null) {
        return;
      }
      if (isNetworkAvailable(context))
      {
        BasicHttpParams httpParams = new BasicHttpParams();
        // Both connecting and waiting for data are capped at 5000 ms, so an unreachable server
        // fails within seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);

        HttpClient httpclient = new DefaultHttpClient(httpParams);
        HttpPost httppost = new HttpPost(ScoreDatabase.thirdDecodedText);
        // Turning off Expect: 100-continue sends the body at once instead of waiting for the
        // server's interim reply.
        httppost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        List nameValuePairs = new ArrayList();
        // The whole request travels as one URL-encoded form field named "json".
        nameValuePairs.add(new BasicNameValuePair("json", jsonArray.toString()));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        HttpResponse serverResponse = httpclient.execute(httppost);
        if (serverResponse != null) {
          String result = readStream(serverResponse.getEntity().getContent());
          JSONObject jsonLicenseObject = new JSONObject(result);
          // A missing "License" or "Remark" key throws JSONException to the outer catch, so none
          // of the values below are stored.
          ScoreDatabase.retryCount = jsonLicenseObject.getInt("License");
          ScoreDatabase.matchLabelE = jsonLicenseObject.getString("Remark");
          // store values in pref
          SharedPreferences mPref = context.getSharedPreferences("pref", 0);
          SharedPreferences.Editor editor = mPref.edit();
          try {
            // ValidTo is parsed as yyyy-MM-dd in the default time zone and stored, encrypted, as
            // epoch milliseconds; a missing key skips only this entry.
            String datevalue = jsonLicenseObject.getString("ValidTo");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date ValidTo = format.parse(datevalue);
            editor.putString("Valid to", CryptoUtil.encryptToHex("", "" + ValidTo.getTime()));
          } catch (JSONException e) {
          }
          // The license count is stored encrypted, while Remark is stored as plain text.
          editor.putString("License", CryptoUtil.encryptToHex("", "" + ScoreDatabase.retryCount));
          editor.putString("Remark", ScoreDatabase.matchLabelE);
          editor.commit();
          try {
            // The three keys succeed or fail together: if any is missing, all three become null
            // and null is stored for each.
            ScoreDatabase.matchLabelA = jsonLicenseObject.getString("name");
            ScoreDatabase.matchLabelB = jsonLicenseObject.getString("last");
            ScoreDatabase.matchLabelC = jsonLicenseObject.getString("email");
          } catch (JSONException je) {
            ScoreDatabase.matchLabelA = null;
            ScoreDatabase.matchLabelB = null;
            ScoreDatabase.matchLabelC = null;
          }
          editor.putString("Name", ScoreDatabase.matchLabelA);
          editor.putString("Last", ScoreDatabase.matchLabelB);
          editor.putString("Email", ScoreDatabase.matchLabelC);
          editor.commit();
          try {
            // An "update" value of "no" becomes null, and a missing key leaves the previous value
            // untouched.
            ScoreDatabase.matchLabelG = jsonLicenseObject.getString("update");
            if (ScoreDatabase.matchLabelG.equals("no")) {
              ScoreDatabase.matchLabelG = null;
            }
          } catch (JSONException je) {
          }
        }
      }
    } catch (Exception e) {
    }
  } // check online serial check

  // Check if a connection is available
  public static boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    // True whenever the platform reports an active network; connection state is not checked.
    return networkInfo != null;
  }// end of the network available check

  public static void showRegistrationDialog(final Context context) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.about_layout);
    // Not cancelable, so the back key does not close it.
    dialog.setCancelable(false);

    dialog.show();

    final LinearLayout llReg = (LinearLayout) dialog.findViewById(R.id.llRegister);
    final EditText etName = (EditText) dialog.findViewById(R.id.etName);
    final EditText etLast = (EditText) dialog.findViewById(R.id.etLast);
    final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
    final TextView tvAppDetails = (TextView) dialog.findViewById(R.id.tvAppVer);
    final Button button1 = (Button) dialog.findViewById(R.id.bContinue);
    final Button button2 = (Button) dialog.findViewById(R.id.bRegister);
    final RegistrationStatusUpdater updater = new RegistrationStatusUpdater(tvAppDetails, etName, etLast, etEmail,
        context, button1, button2, llReg);

    tvAppDetails.setText(R.string.checking_license);
    tvAppDetails.append("\n");
    tvAppDetails.append(ScoreDatabase.resources.getString(R.string.please_wait_));
    // Both buttons start hidden while the license check runs.
    button2.setVisibility(View.INVISIBLE);
    button1.setVisibility(View.INVISIBLE);

    // check the license on a background thread
    Handler delayHandler = new Handler();
    // StartupDelayTask receives a Handler built here on the calling thread, both buttons and the
    // updater.
    Thread timedDelayThread = new Thread(new StartupDelayTask(context, delayHandler, button2, button1, updater));
    timedDelayThread.start();

    button1.setOnClickListener(new DismissDialogClickListener(dialog));

    button2.setOnClickListener(new RegisterClickListener(context, llReg, button2, etName, etLast, etEmail, dialog));
  }// show registration dialog

  public static void verifyLicense(final Context context) {
    try {
      JSONObject jsonObject = new JSONObject();
      // "MOS_Serial" and "version" are the key names the request body carries.
      jsonObject.put("MOS_Serial", ScoreDatabase.matchLabelD);
      jsonObject.put("version", ScoreDatabase.matchLabelF);
      checkLicenseOnline(context, jsonObject);

    } catch (Exception e) {
    }
  }
}
