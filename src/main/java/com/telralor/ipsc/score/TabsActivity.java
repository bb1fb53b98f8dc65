/*
 * Hosts five screens as tabs in a TabHost (matches, edit, scores, results and import/export at
 * indices 0 to 4) and sizes and orients the tab strip from the screen dimensions. onCreate opens
 * the shared ScoreDatabase; initTabs then builds the indicator views, adds the tabs, applies the
 * orientation and copies stored preferences into ScoreDatabase static fields. onDestroy closes the
 * database. Touching the edit, scores or results indicator does not switch tabs directly: the
 * current tab's activity is told to fade out and close, and the switch arrives through selectTab,
 * which also shows or hides those three indicators.
 */
package com.telralor.ipsc.score;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

public class TabsActivity extends TabActivity implements View.OnTouchListener {

	/**
	 * Set once in onCreate; the rest of this class reaches the database through ScoreDatabase's
	 * static members.
	 */
	ScoreDatabase appState;
	TabWidget tabWidget;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	Intent launchIntent;
	/**
	 * The default display, read in initTabs; applyOrientation compares its width and height, so
	 * initTabs must set it first.
	 */
	Display display;
	/**
	 * Root LinearLayout holding the tab widget; its orientation flips between vertical and
	 * horizontal with the screen orientation.
	 */
	LinearLayout tabContainer;
	/**
	 * Scaled to the screen's short side in initTabs; a 480-pixel short side gives 480 * 70 / 320 =
	 * 105 pixels.
	 */
	final int tabSize = 70; // tab size on a screen side of 320 pixels

	/**
	 * Edit, scores and results start invisible and are shown or hidden together by selectTab;
	 * matches stays invisible and import is GONE. Only the first three get this activity as their
	 * touch listener.
	 */
	View editIndicator, scoresIndicator, resultsIndicator, matchesIndicator, importIndicator;
	
	/**
	 * Width below height means portrait; a square display counts as landscape.
	 */
	private void applyOrientation() {
		if (display.getWidth() < display.getHeight()) {
			setPortraitLayout();
		}
		else {
			setLandscapeLayout();
		}
		
		// Hide time pad
		if (tabHost.getCurrentTab() == 2) {
			EditScoresActivity scoreActivity = (EditScoresActivity) getCurrentActivity();
			scoreActivity.hideTimePad();
		}
	}

	/**
	 * Horizontal tab strip across the full width, ScoreDatabase.tabBarSize pixels tall.
	 */
	private void setPortraitLayout() {
		tabContainer.setOrientation(LinearLayout.VERTICAL);
		tabWidget.setOrientation(LinearLayout.HORIZONTAL);
		tabWidget.setGravity(Gravity.RIGHT);
		tabWidget.setBackgroundResource(R.drawable.header);
		// FILL_PARENT width and tabBarSize height; these params replace the landscape ones
		// entirely.
		LinearLayout.LayoutParams twLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 
			ScoreDatabase.tabBarSize);
        tabWidget.setLayoutParams(twLayoutParams);
	}
	
	/**
	 * Vertical tab strip, ScoreDatabase.tabBarSize pixels wide and full height.
	 */
	private void setLandscapeLayout() {
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabWidget.setOrientation(LinearLayout.VERTICAL);
		tabWidget.setGravity(Gravity.TOP);
		tabWidget.setBackgroundResource(R.drawable.header_land);
        // tabBarSize wide and FILL_PARENT tall, the mirror of the portrait params.
        LinearLayout.LayoutParams twLayoutParams = new LinearLayout.LayoutParams(
    		ScoreDatabase.tabBarSize, 
    		LinearLayout.LayoutParams.FILL_PARENT);
        tabWidget.setLayoutParams(twLayoutParams);
	}

	/**
	 * Order matters: display and ScoreDatabase.resources are set first, the tabs are added before
	 * tabContainer and tabWidget are looked up, and applyOrientation and loadPreferences, which
	 * use all of these, run last.
	 */
	private void initTabs() {
		// Set global display
		display = getWindowManager().getDefaultDisplay();		
		ScoreDatabase.resources = getResources();
		
		// Decide tab pixel size
		if (display.getWidth() < display.getHeight()) {
			ScoreDatabase.tabBarSize = (display.getWidth() * tabSize) / 320;
			ScoreDatabase.screenShortSide = display.getWidth();
		}
		else {
			ScoreDatabase.tabBarSize = (display.getHeight() * tabSize) / 320;
			ScoreDatabase.screenShortSide = display.getHeight();
		}
		
		// Prepare match indicator layout params
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
			ScoreDatabase.tabBarSize, 
			ScoreDatabase.tabBarSize / 2);
		indicatorParams.gravity = Gravity.BOTTOM;
        
        // Edit indicator
        editIndicator = new View(getApplicationContext());
        editIndicator.setLayoutParams(indicatorParams);
        editIndicator.setBackgroundResource(R.drawable.edit);
        editIndicator.setVisibility(View.INVISIBLE);
        // Touches on this indicator go to onTouch, which maps it to tab index 1.
        editIndicator.setOnTouchListener(this);
        
        // Scores indicator
        scoresIndicator = new View(getApplicationContext());
        scoresIndicator.setLayoutParams(indicatorParams);
        scoresIndicator.setBackgroundResource(R.drawable.scores);
        scoresIndicator.setVisibility(View.INVISIBLE);
        scoresIndicator.setOnTouchListener(this);
        
        // Results indicator
        resultsIndicator = new View(getApplicationContext());
        resultsIndicator.setLayoutParams(indicatorParams);
        resultsIndicator.setBackgroundResource(R.drawable.results);
        resultsIndicator.setVisibility(View.INVISIBLE);
        resultsIndicator.setOnTouchListener(this);

        // Matches indicator
        matchesIndicator = new View(getApplicationContext());
        matchesIndicator.setLayoutParams(indicatorParams);
        // No background and no touch listener; selectTab never changes this indicator's
        // visibility.
        matchesIndicator.setVisibility(View.INVISIBLE);

        // Import indicator
        importIndicator = new View(getApplicationContext());
        importIndicator.setLayoutParams(indicatorParams);
        // GONE rather than INVISIBLE, so the import indicator takes no space in the strip.
        importIndicator.setVisibility(View.GONE);
        
        // Set tab host
		tabHost = getTabHost();
        
        // Add match tab
        launchIntent = new Intent().setClass(getApplicationContext(), MatchesActivity.class);
        // Tabs are added in index order, and the indices 0 to 4 used by selectTab, onTouch and
        // applyOrientation depend on that order.
        tabSpec = tabHost.newTabSpec("1").setIndicator(matchesIndicator).setContent(launchIntent);
        tabHost.addTab(tabSpec);
        
        // Add edit tab
        launchIntent = new Intent().setClass(getApplicationContext(), EditMatchesActivity.class);
        tabSpec = tabHost.newTabSpec("2").setIndicator(editIndicator).setContent(launchIntent);
        tabHost.addTab(tabSpec);
        
        // Scores tab
        launchIntent = new Intent().setClass(this, EditScoresActivity.class);
        tabSpec = tabHost.newTabSpec("3").setIndicator(scoresIndicator).setContent(launchIntent);
        tabHost.addTab(tabSpec);

        // Result tab
        launchIntent = new Intent().setClass(this, ResultsActivity.class);
        tabSpec = tabHost.newTabSpec("4").setIndicator(resultsIndicator).setContent(launchIntent);
        tabHost.addTab(tabSpec);
        
        // Import/export tab
        launchIntent = new Intent().setClass(getApplicationContext(), ImpExpActivity.class);
        tabSpec = tabHost.newTabSpec("5").setIndicator(importIndicator).setContent(launchIntent);
        tabHost.addTab(tabSpec);
        
        // Start at match tab
        tabHost.setCurrentTab(0);
        
        // Set tab container and widget
        tabContainer = (LinearLayout) findViewById(R.id.llTabs);
        tabWidget = tabHost.getTabWidget();

        // Finally set correct layout
		applyOrientation();
		
		// Relies on ScoreDatabase.resources, set at the top of this method.
		loadPreferences();
	}
	
	/**
	 * Copies values from the "pref" SharedPreferences file into ScoreDatabase static fields, then
	 * tries to fill matchLabelD from the WiFi MAC address and refreshes the tabs.
	 */
	private void loadPreferences() {
		// Load prefs
		SharedPreferences pref = getSharedPreferences("pref", 0);
		// Falls back to the not_registered string when no Remark is stored.
		ScoreDatabase.matchLabelE = pref.getString("Remark", ScoreDatabase.resources.getString(R.string.not_registered));
		
		// Get encrypted license
		String encRetryCount = pref.getString("License", null);
		// A missing License entry gives retryCount 0; otherwise the stored text is decrypted with
		// CryptoUtil and parsed as an int, and a non-numeric result throws NumberFormatException
		// out of this method.
		ScoreDatabase.retryCount = encRetryCount == null ? 0 : Integer.parseInt(CryptoUtil.decryptToString("", encRetryCount));
		
		// Get encrypted register-by date
		if (ScoreDatabase.retryCount != 0) {
			String encRetryTime = pref.getString("Valid to", null);
			// A missing Valid to entry gives 0, so the current time is always later and retryCount
			// is reset. For example, a stored 1000 ms against a current 2000 ms resets retryCount
			// to 0 and matchLabelE to not_registered.
			long retryTime = encRetryTime == null ? 0 : Long.parseLong(CryptoUtil.decryptToString("", encRetryTime));
			
			if (System.currentTimeMillis() > retryTime) {
				ScoreDatabase.retryCount = 0;
				ScoreDatabase.matchLabelE = ScoreDatabase.resources.getString(R.string.not_registered);
			}
		}
		
		// Get owner
		ScoreDatabase.matchLabelA = pref.getString("Name", null);
		ScoreDatabase.matchLabelB = pref.getString("Last", null);
		ScoreDatabase.matchLabelC = pref.getString("Email", null);

		// Program version
		try {
			// If the package lookup fails, matchLabelF keeps its previous value.
			ScoreDatabase.matchLabelF = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} 
		catch (PackageManager.NameNotFoundException e) { }
		
		// The same refresh runnable is either run at once or handed to WifiMacRunnable for later.
		Runnable refreshTabs = new TabsRefreshRunnable(this);

		// Get MAC
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Three outcomes: if the MAC is available now, it is hashed and the tabs refresh at once;
		// if there is no MAC and WiFi is off, WiFi is enabled and a background thread waits; if
		// there is no MAC while WiFi is on, nothing happens and matchLabelD keeps its value.
		if (wm != null) {
			if (wm.getConnectionInfo().getMacAddress() != null) {
				ScoreDatabase.matchLabelD = CryptoUtil.md5Hex(wm.getConnectionInfo().getMacAddress().toUpperCase());
				// Refresh tab
				refreshTabs.run();
			}
			else if (!wm.isWifiEnabled()) {
				// Enable WiFi
				wm.setWifiEnabled(true);
				// Create handler
				final Handler enrollHandler = new Handler();
				Thread enrollThread = new Thread(new WifiMacRunnable(this, wm, enrollHandler, refreshTabs));
				enrollThread.start();
			}
		}
		
	}
	
	/**
	 * Index 0 hides the three working indicators unless the import tab (4) is current; indices 1
	 * to 3 show them when hidden; index 4 leaves them as they are. The tab switches in every case.
	 */
	public void selectTab(int index) {
		if (index == 0 && tabHost.getCurrentTab() != 4) {
			// Fade tabs 2,3,4
			Animation hdrFadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			editIndicator.startAnimation(hdrFadeOut);
			scoresIndicator.startAnimation(hdrFadeOut);
			resultsIndicator.startAnimation(hdrFadeOut);
			
			// Hide tabs 2,3,4
			editIndicator.setVisibility(View.INVISIBLE);
			scoresIndicator.setVisibility(View.INVISIBLE);
			resultsIndicator.setVisibility(View.INVISIBLE);
		}
		else if (index != 0 && index != 4 && editIndicator.getVisibility() != View.VISIBLE) {
			// Fade tabs 2,3,4 back in
			Animation hdrFadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			editIndicator.startAnimation(hdrFadeIn);
			scoresIndicator.startAnimation(hdrFadeIn);
			resultsIndicator.startAnimation(hdrFadeIn);

			// Show tabs 2,3,4
			editIndicator.setVisibility(View.VISIBLE);
			scoresIndicator.setVisibility(View.VISIBLE);
			resultsIndicator.setVisibility(View.VISIBLE);
		}

		tabHost.setCurrentTab(index);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the tab strip for the new orientation and hides the scores time pad.
		applyOrientation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view must exist before initTabs looks up R.id.llTabs, and the database is
		// opened before initTabs starts the first tab's activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);
		
		// Initialize appState here
		appState = new ScoreDatabase(getApplicationContext());
		ScoreDatabase.openDatabase();
		
		initTabs();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0, which onOptionsItemSelected handles by opening the registration dialog.
        menu.add(0, 0, 0, R.string.about);
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		ScoreDatabase.closeDatabase();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				LicenseManager.showRegistrationDialog(this);
				break;
		}
        return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the three indicators with this listener arrive here; edit maps to 1, scores to
			// 2, and any other view, which here is the results indicator, to 3.
			int index = v == editIndicator ? 1 : (v == scoresIndicator ? 2 : 3);
			
			// Touching the indicator of the tab already showing does nothing.
			if (tabHost.getCurrentTab() == index) {
				return true;
			}
			
			// The current tab's activity animates out and performs the switch itself; when tab 0
			// or 4 is current, a touch has no effect.
			if (tabHost.getCurrentTab() == 1) {
				EditMatchesActivity editActivity = (EditMatchesActivity) getCurrentActivity();
				editActivity.fadeOutAndClose(index);
			}
			else if (tabHost.getCurrentTab() == 2) {
				EditScoresActivity scoresActivity = (EditScoresActivity) getCurrentActivity();
				scoresActivity.fadeOutAndClose(index);
			}
			else if (tabHost.getCurrentTab() == 3) {
				ResultsActivity resultsActivity = (ResultsActivity) getCurrentActivity();
				resultsActivity.fadeOutAndRun(index);
			}
		}
		// Every event is consumed, so the TabHost's own tab switching never sees the touch.
		return true;
	}

}
