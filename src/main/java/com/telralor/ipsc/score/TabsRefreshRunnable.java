/*
 * When run, shows the LicenseManager registration dialog over the given tabs activity.
 */
package com.telralor.ipsc.score;

class TabsRefreshRunnable
	implements Runnable
{

	TabsRefreshRunnable(TabsActivity tabsactivity)
	{
		owner = tabsactivity;
	}

	public void run()
	{
		LicenseManager.showRegistrationDialog(owner);
	}

	final TabsActivity owner;
}
