/*
 * Holds a squad row's toggle button and text view, together with the SquadListAdapter that owns
 * the row.
 */
package com.telralor.ipsc.score;

import android.widget.TextView;
import android.widget.ToggleButton;

class SquadViewHolder {
	
	final SquadListAdapter owner;
	ToggleButton stateToggle;
	TextView squadText;
	
	SquadViewHolder(SquadListAdapter owner) {
		this.owner = owner;
	}
}
