/*
 * Drives importing a match from a remote service. showImportDialog opens a list dialog and starts
 * a loader thread that fetches the available matches; a tap then starts a separate importer thread
 * for the chosen id. The threads share this object's fields: the JSON list, the parsed match data,
 * the progress tracker and the handler they post results to. Every UI change from a worker thread
 * goes through the handler or the tracker, and onFinished runs after an import ends, whether it
 * succeeds or fails.
 */
package com.telralor.ipsc.score;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MosImportDialog {
	Context context;
	Dialog dialog;
	Handler handler;
	/**
	 * Display rows for the list, built by fetchMatches in the same order as matchList.
	 */
	ArrayList matches;
	
	/**
	 * Raw JSON entries, which are read by tap position to get a match id.
	 */
	JSONArray matchList;
	/**
	 * Written by the importer thread and then read back by it while it imports.
	 */
	JSONObject matchData;
	ProgressTracker progress;
	/**
	 * Runs on the UI thread after an import ends, on success or on error.
	 */
	Runnable onFinished;
	
	MosImportDialog(Context context, Runnable onFinished) {
		this.context = context;
		// A Handler made with no looper binds to the constructing thread, so UI posts need this
		// object built on the UI thread.
		handler = new Handler();
		
		// A max value of -1 makes the tracker a spinner instead of a bar.
		progress = new ProgressTracker(this.context, R.string.loading_matches_from_mos, -1);
		// Not cancelable while the list loads; the importer makes it cancelable later.
		progress.setCancelable(false);
		
		this.onFinished = onFinished;
	}

	/**
	 * Network and database work run off the UI thread; the results return through the handler.
	 */
	void startImport(int id) {
		Thread t = new Thread(new MatchImporter(this, id));
		t.start();
	}

	// keeps each step visible for at least one second
	void waitUntilElapsed(long start) {
		// A step that took 300 ms sleeps about 700 ms more in 50 ms slices; a step already past
		// one second returns at once.
		while(start+1000 > System.currentTimeMillis()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
	}
	
	/**
	 * Returns null on success, otherwise the exception's message, or the exception when it has none.
	 * Runs on the loader thread.
	 */
	final String fetchMatches() {
		try {
			BasicHttpParams params = new BasicHttpParams();
			// Both connect and read give up after 5 seconds, and the resulting exception message
			// is returned.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpClient client = new DefaultHttpClient(params);
			HttpGet getMethod = new HttpGet(ScoreDatabase.secondDecodedText);
			String json = client.execute(getMethod, new BasicResponseHandler());
			matchList = new JSONArray(json);
			matches = new ArrayList();
			for(int i=0; i<matchList.length(); i++) {
				JSONObject o = matchList.getJSONObject(i);
				// Each row shows the name in bold, then the date and firearm name in small text. A
				// non-numeric or out-of-range KindOfMatch fails the whole fetch.
				CharSequence match = Html.fromHtml("<b>" + o.getString("name") + "</b><br />"
						+ "<small><small>"
						+ o.getString("date") + "<br />"
						+ ScoreDatabase.firearmNames[Integer.parseInt(o.getString("KindOfMatch"))] + "</small></small>");
				matches.add(match);
			}

			return null;
		} catch(Exception ex) {
			return ex.getMessage() != null ? ex.getMessage() : ex.toString();
		}
	}
	
	public void showImportDialog() {
		// With no network, no dialog is built and no thread is started.
		if(!LicenseManager.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_connection_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		LinearLayout outerLayout = (LinearLayout)LinearLayout.inflate(context, R.layout.dialog, null);
		View scrollView = outerLayout.findViewById(R.id.svBody);
		scrollView.setVisibility(View.GONE);
		ListView listView = (ListView) outerLayout.findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		((TextView)outerLayout.findViewById(R.id.tvTitle)).setText(R.string.import_from_mos);
		// On xlarge screens a plain untitled dialog is used; otherwise a full-screen themed one
		// with the dialog animation.
		if(ScoreDatabase.resources.getBoolean(R.bool.xlarge)) {
			//on tablet
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(outerLayout);
		} else {
			//on phone
			dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.windowAnimations = android.R.style.Animation_Dialog;
			dialog.setContentView(outerLayout);
		}
		dialog.show();
		// The loader posts its results through the handler, so they run only after this method
		// returns on the UI thread, once the listeners below are set.
		Thread t = new Thread(new MatchListLoader(this, listView));
		t.start();
		Button bPositive = (Button) outerLayout.findViewById(R.id.bPositive);
		Button bNeutral = (Button) outerLayout.findViewById(R.id.bNeutral);
		Button bNegative = (Button) outerLayout.findViewById(R.id.bNegative);
		listView.setOnItemClickListener(new MatchItemClickListener(this));
		// Only the neutral button is shown, labelled Cancel.
		bNegative.setVisibility(View.GONE);
		bPositive.setVisibility(View.GONE);
		bNeutral.setText(R.string.cancel);
		bNeutral.setOnClickListener(new DismissClickListener(this));
	}
	
}
