/*
 * Holds one shooter row's state toggle and three text views together with its owning
 * ShooterListAdapter; the view fields stay null until they are assigned.
 */
package com.telralor.ipsc.score;

import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Caches the row views so bindView avoids findViewById calls.
 */
class ShooterViewHolder {
	
	final ShooterListAdapter owner;
	ToggleButton stateToggle;
	TextView nameText;
	TextView squadText;
	TextView divisionText;
	
	ShooterViewHolder(ShooterListAdapter owner) {
		this.owner = owner;
	}
}
