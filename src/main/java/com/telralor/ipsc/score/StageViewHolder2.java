package com.telralor.ipsc.score;

import android.widget.TextView;

/**
 * Row views cached in each row's tag by VerifyResultsAdapter.newView.
 */
class StageViewHolder2
{

	StageViewHolder2()
	{
	}

	TextView stageView;
	TextView nameView;
}
