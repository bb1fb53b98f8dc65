package com.telralor.ipsc.score;

import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Caches the row views so bindView avoids findViewById calls.
 */
class StageViewHolder3 {
	
	final SquadsAdapter owner;
	ToggleButton stateToggle;
	TextView stageText;
	
	StageViewHolder3(SquadsAdapter owner) {
		this.owner = owner;
	}
}
