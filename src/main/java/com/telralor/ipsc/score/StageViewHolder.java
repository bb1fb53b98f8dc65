/*
 * Holds one stage row's state toggle and label text together with its owning StageListAdapter;
 * both views stay null until they are assigned.
 */
package com.telralor.ipsc.score;

import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Caches the row views so bindView avoids findViewById calls.
 */
class StageViewHolder {
	
	final StageListAdapter owner;
	ToggleButton stateToggle;
	TextView stageText;
	
	StageViewHolder(StageListAdapter owner) {
		this.owner = owner;
	}
}
