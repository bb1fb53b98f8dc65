/*
 * Accepts file names ending in ".mos", case-sensitively, whatever the directory.
 */
package com.telralor.ipsc.score;

import java.io.File;
import java.io.FilenameFilter;

class MosFileFilter implements FilenameFilter {
  @Override
  public boolean accept(File dir, String filename) {
    return filename.endsWith(".mos");
  }
}
