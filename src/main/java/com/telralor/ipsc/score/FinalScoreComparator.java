/*
 * Raw Comparator that sorts ScoreRow results by finalScore, highest first. Ties return 0.
 */
package com.telralor.ipsc.score;

import java.util.Comparator;

class FinalScoreComparator implements Comparator {
  // Orders by descending ranking value (finalScore), so the best result comes first.
  public int compareFinalScores(ScoreRow a, ScoreRow b) {
    return a.finalScore > b.finalScore ? -1 : a.finalScore < b.finalScore ? 1 : 0;
  }

  @Override
  public int compare(Object object1, Object object2) {
    // Any element that is not a ScoreRow makes the cast throw ClassCastException.
    return compareFinalScores((ScoreRow) object1, (ScoreRow) object2);
  }
}
