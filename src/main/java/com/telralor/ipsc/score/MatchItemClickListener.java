/*
 * Handles a tap on a listed match. It refuses with a toast when the retry count is zero or the
 * network is down; otherwise it imports the match whose id is stored at the tapped position.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.json.JSONException;

class MatchItemClickListener implements AdapterView.OnItemClickListener {
	final MosImportDialog owner;
	
	MatchItemClickListener(MosImportDialog owner) {
		this.owner = owner;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(ScoreDatabase.retryCount == 0) {
			Toast.makeText(owner.context, R.string.not_reg_mos_imp, Toast.LENGTH_SHORT).show();
		} else if(!LicenseManager.isNetworkAvailable(owner.context)) {
			Toast.makeText(owner.context, R.string.network_connection_not_available, Toast.LENGTH_LONG).show();
		} else {
			try {
				// The position indexes matchList, which is in the same order as the adapter's
				// matches. An entry without an id is silently ignored.
				owner.startImport(owner.matchList.getJSONObject(position).getInt("id"));
			} catch(JSONException ex) {
				
			}
		}
	}
}
