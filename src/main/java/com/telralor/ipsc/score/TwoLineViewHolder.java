/*
 * stageView holds a row's first line and nameView its second, whatever the adapter shows in them.
 */
package com.telralor.ipsc.score;

import android.widget.TextView;

/**
 * Row views cached in each row's tag by VerifyResultsAdapter.newView.
 */
class TwoLineViewHolder
{

	TwoLineViewHolder()
	{
	}

	TextView stageView;
	TextView nameView;
}
