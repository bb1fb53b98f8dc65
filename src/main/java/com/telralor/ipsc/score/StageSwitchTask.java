/*
 * Switches the activity from stage selection to scoring, on the UI thread. It binds scoreCursor to
 * the stage list's adapter, writes the stage number and firearm name into the header, and slides
 * the lists out to the left while the scoring view comes in from the right. Finally it clears
 * busy.
 */
package com.telralor.ipsc.score;

import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;

class StageSwitchTask implements Runnable {
  final StageSelectLoader owner;

  StageSwitchTask(StageSelectLoader owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.shooterStagesList.setAdapter(new ShooterStatusCursorAdapter(owner.activity,
        owner.activity.scoreCursor));
    owner.activity.scoringLabel.setText(R.string.stage);
    owner.activity.scoringLabel.append(" " + owner.activity.selectedStage.number);
    // firearmsIndex indexes ScoreDatabase.firearmNames, so it must be within that array's bounds.
    owner.activity.scoringLabel
        .append(Html
            .fromHtml("<br /><small>" + ScoreDatabase.firearmNames[owner.activity.selectedStage.firearmsIndex]
                + "</small>"));
    owner.activity.listsLayout.startAnimation(AnimationUtils.loadAnimation(owner.activity,
        R.anim.anim_out_to_left));
    owner.activity.listsLayout.setVisibility(View.INVISIBLE);
    owner.activity.scoringLayout.startAnimation(AnimationUtils.loadAnimation(owner.activity,
        R.anim.anim_in_from_right));
    owner.activity.scoringLayout.setVisibility(View.VISIBLE);
    // busy is cleared last, so a WaitThenPostTask polling it posts its task only after the switch
    // is fully set up.
    owner.activity.busy = false;
  }
}
