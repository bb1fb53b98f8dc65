/*
 * Waits for Wi-Fi to report enabled, switches it off, then waits for the connection info to give a
 * MAC address. If one appears, it stores that address's hash in ScoreDatabase.matchLabelD. Each
 * wait polls every 100 ms for at most two seconds. The runnable is posted through the handler
 * whether or not an address was found.
 */
package com.telralor.ipsc.score;

import android.net.wifi.WifiManager;
import android.os.Handler;

class WifiMacRunnable implements Runnable
{

	WifiMacRunnable(TabsActivity tabs, WifiManager wifiManager, Handler mHandler, Runnable runnable)
	{
		this.tabs = tabs;
		this.wifiManager = wifiManager;
		this.mHandler = mHandler;
		r = runnable;
	}

	@Override
	public void run()
	{
		long start = System.currentTimeMillis();

		// give Wi-Fi up to two seconds to come up before switching it off again
		while (!wifiManager.isWifiEnabled() && System.currentTimeMillis() < start + 2000)
		{
			try
			{
				Thread.sleep(100L);
			} catch (InterruptedException e)
			{
			}
		}

		// Wi-Fi is switched off even if the first wait timed out.
		wifiManager.setWifiEnabled(false);
		start = System.currentTimeMillis();

		while (wifiManager.getConnectionInfo().getMacAddress() == null
				&& System.currentTimeMillis() < start + 2000)
		{
			try
			{
				Thread.sleep(100L);
			} catch (InterruptedException e)
			{
			}
		}

		if (wifiManager.getConnectionInfo().getMacAddress() != null) 
		{
			// Upper-casing first makes the hash the same whichever letter case the address is
			// reported in.
			ScoreDatabase.matchLabelD = CryptoUtil.md5Hex(wifiManager.getConnectionInfo().getMacAddress().toUpperCase());
		}

		mHandler.post(r);
	}

	final TabsActivity tabs;
	private final WifiManager wifiManager;
	private final Handler mHandler;
	private final Runnable r;
}
