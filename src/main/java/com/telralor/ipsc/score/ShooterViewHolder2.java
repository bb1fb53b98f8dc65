package com.telralor.ipsc.score;

import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Caches the row views so bindView avoids findViewById calls.
 */
class ShooterViewHolder2 {
	
	final ShooterStagesAdapter owner;
	ToggleButton stateToggle;
	TextView nameText;
	TextView squadText;
	TextView divisionText;
	
	ShooterViewHolder2(ShooterStagesAdapter owner) {
		this.owner = owner;
	}
}
