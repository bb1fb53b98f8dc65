package com.telralor.ipsc.score;

import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Caches the row views so bindView avoids findViewById calls.
 */
class SquadViewHolder {
	
	final MatchesAdapter owner;
	ToggleButton stateToggle;
	TextView squadText;
	
	SquadViewHolder(MatchesAdapter owner) {
		this.owner = owner;
	}
}
