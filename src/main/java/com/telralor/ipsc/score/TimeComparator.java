package com.telralor.ipsc.score;

import java.util.Comparator;

class TimeComparator implements Comparator {
  // Orders by descending raw time.
  public int compareTime(ShooterResult a, ShooterResult b) {
    return a.rawTime > b.rawTime ? -1 : a.rawTime < b.rawTime ? 1 : 0;
  }

  @Override
  public int compare(Object object1, Object object2) {
    return compareTime((ShooterResult) object1, (ShooterResult) object2);
  }
}
