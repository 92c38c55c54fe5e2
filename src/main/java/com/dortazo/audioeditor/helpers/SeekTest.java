/*
 * Reads a stored flag saying whether byte-range playback seeks accurately.
 */
package com.dortazo.audioeditor.helpers;

import android.content.SharedPreferences;

/**
 * Whether a MediaPlayer can be handed a byte range of the file and play it frame-accurately. No
 * test is run here: the stored result is returned, and without one the editors play the whole
 * file and seek in it.
 */
public class SeekTest {

  private static final String PREF_SEEK_ACCURATE = "seek_test_accurate";

  public static boolean SeekAccurately(SharedPreferences prefs) {
    // Returns false until something stores true under this key.
    return prefs.getBoolean(PREF_SEEK_ACCURATE, false);
  }
}
