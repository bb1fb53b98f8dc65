/*
 * UI-thread step after loading: hides the spinner, then either fills the list with the formatted
 * matches or shows the error text as a toast.
 */
package com.telralor.ipsc.score;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

class MatchListPoster implements Runnable {
	private final String result;
	private final ListView listView;
	final MatchListLoader owner;
	
	MatchListPoster(MatchListLoader owner, String result, ListView listView) {
		this.owner = owner;
		this.result = result;
		this.listView = listView;
	}
	
	public void run() {
		owner.owner.progress.dismiss();
		// A null result means fetchMatches succeeded, so matches has been rebuilt for this fetch.
		if(result == null) {
			listView.setAdapter(new ArrayAdapter(owner.owner.context, android.R.layout.simple_list_item_1, android.R.id.text1, owner.owner.matches));
		} else {
			Toast.makeText(owner.owner.context, result, Toast.LENGTH_SHORT).show();
		}
	}
}
