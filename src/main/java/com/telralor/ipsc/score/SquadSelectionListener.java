/*
 * Reloads the activity's shooter list on every selection event, whatever the index. When nothing
 * is selected the list is left as it is.
 */
package com.telralor.ipsc.score;

import android.view.View;
import android.widget.AdapterView;

class SquadSelectionListener implements AdapterView.OnItemSelectedListener {
  final EditMatchesActivity activity;

  SquadSelectionListener(EditMatchesActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView lists, View items, int index, long which) {
    activity.reloadShooters();
  }

  @Override
  public void onNothingSelected(AdapterView parent) {}
}
