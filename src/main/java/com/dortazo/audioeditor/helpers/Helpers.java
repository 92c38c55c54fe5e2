/*
 * Static helpers: one renders a millisecond count as a zero-padded clock string, and the other
 * reports whether the app may write system settings, which is taken as granted below Android M.
 */
package com.dortazo.audioeditor.helpers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Helpers {

  /**
   * streamTime must not be null, since it is unboxed in the arithmetic.
   */
  public static String converttoTime(Long streamTime) {
    long millis = streamTime % 1000;
    long second = (streamTime / 1000) % 60;
    long minute = (streamTime / (1000 * 60)) % 60;
    long hour = (streamTime / (1000 * 60 * 60)) % 24;

    // Whole days absorb what hours lose to the modulo 24, so e.g. 90,061,000 ms gives 1 day and
    // "1d 01:01:01".
    int days = (int) (streamTime / 86_400_000);

    if (days > 0) {
      return Integer.toString(days) + "d " + formatTime((int) hour) + ":" + formatTime((int) minute)
          + ":" + formatTime((int) second);
    } else if (hour > 0) {
      return formatTime((int) hour) + ":" + formatTime((int) minute) + ":" + formatTime((int) second);
    } else {
      return formatTime((int) minute) + ":" + formatTime((int) second);
    }
  }

  private static String formatTime(int time) {
    return String.format("%02d", time);
  }

  public static boolean checkWriteSystemSetting(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    return Settings.System.canWrite(context);
  }
}
