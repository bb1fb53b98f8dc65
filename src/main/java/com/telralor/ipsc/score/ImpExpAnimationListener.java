/*
 * When the import/export animation ends, switches the parent tab host back to its first tab and
 * re-enables the activity's buttons.
 */
package com.telralor.ipsc.score;

import android.view.animation.Animation;

class ImpExpAnimationListener implements Animation.AnimationListener {
  final ImpExpActivity activity;

  ImpExpAnimationListener(ImpExpActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation a) {
    // Set the tab back to first.
    ((TabsActivity) activity.getParent()).selectTab(0);
    activity.unlockButtons();
  }

  @Override
  public void onAnimationRepeat(Animation a) {}

  @Override
  public void onAnimationStart(Animation a) {}
}
