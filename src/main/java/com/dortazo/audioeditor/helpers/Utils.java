/*
 * Static helpers for audio files under the AudioRecorder folder on external storage. They build
 * MediaStore values for a track, check file names, get or create files, share a track and check
 * free space. Others check runtime permissions, open the app's settings page and format durations.
 * None keeps state, so they can be called in any order.
 */
package com.dortazo.audioeditor.helpers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

  /**
   * The MIME type comes from the extension, with audio/mpeg as the default; e.g. a .wav path gives
   * audio/wav.
   */
  public static ContentValues getContentMusic(String musicPath, long duration) {
    String mimeType = "audio/mpeg";
    if (musicPath.endsWith(".m4a")) {
      mimeType = "audio/mp4a-latm";
    } else if (musicPath.endsWith(".wav")) {
      mimeType = "audio/wav";
    }

    File file = new File(musicPath);

    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DATA, musicPath);
    values.put(MediaStore.MediaColumns.TITLE, file.getName());
    // The size is read from disk now, and File.length gives 0 if the file does not exist yet.
    values.put(MediaStore.MediaColumns.SIZE, file.length());
    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
    values.put(MediaStore.Audio.Media.DURATION, duration);

    return values;
  }

  public static String getRecordFolder() {
    return Environment.getExternalStorageDirectory() + File.separator + "AudioRecorder" + File.separator;
  }

  /**
   * Splits on whitespace, then requires each token to hold only word characters or % + , . / = _
   * -, so "my song.mp3" passes. An empty or blank name leaves one empty token, which fails the +
   * quantifier and returns false.
   */
  public static boolean isFilenameSafe(String filename) {
    String[] parts = filename.trim().split("\\s+");
    for (String s : parts) {
      Matcher matcher = Pattern.compile("[\\w%+,./=_-]+").matcher(s);

      if (!matcher.matches()) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns the existing file, or, when create is set, a new directory or empty file. It returns
   * null if the file is missing and create is false, if creation fails, or if an exception is
   * thrown.
   */
  public static File getFile(String filePath, boolean create, boolean isDir) {
    try {
      File file = new File(filePath);

      if (file.exists()) {
        return file;
      } else {
        if (create) {
          if (isDir) {
            // mkdir makes only the last level, so the parent must already exist.
            boolean res = file.mkdir();
            return res ? file : null;
          } else {
            boolean res = file.createNewFile();
            return res ? file : null;
          }
        }
      }
    } catch (Exception e) {
    }

    return null;
  }

  public static void shareMusic(Context c, String musicPath) {
    if (musicPath == null || musicPath.equals("")) {
      return;
    }

    Intent intent = new Intent();
    intent.setType("audio/*");
    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(musicPath)));
    intent.setAction(Intent.ACTION_SEND);
    c.startActivity(Intent.createChooser(intent, "Share"));
  }

  public static boolean isHasSpaceToSaveFile(long fileSize) {
    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    // Free bytes are block size times available blocks, with a 200-byte margin; e.g. a 1,000-byte
    // file needs more than 1,200 bytes free.
    return fileSize + 200 < statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
  }

  public static boolean hasPermission(Context c, String permission) {
    return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean shouldShowExplainPermission(Activity a, String permission) {
    return ActivityCompat.shouldShowRequestPermissionRationale(a, permission);
  }

  //open system permission screen
  public static void startAppSetting(Activity a) {
    a.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .setData(Uri.fromParts("package", a.getPackageName(), null)));
  }

  /**
   * Hours wrap at 24 with no day count, unlike Helpers.converttoTime; e.g. 3,725,000 ms gives
   * "01:02:05" and 90,061,000 ms gives "01:01:01".
   */
  public static String getDuration(long duration) {
    int second = (int) (duration / 1000) % 60;
    int minute = (int) ((duration / (1000 * 60)) % 60);
    int hours = (int) ((duration / (1000 * 60 * 60)) % 24);

    if (hours == 0) {
      return String.format(Locale.US, "%02d:%02d", minute, second);
    } else {
      return String.format(Locale.US, "%02d:%02d:%02d", hours, minute, second);
    }
  }

  /**
   * Only minutes and seconds are shown, so 3,725 s gives "02:05". second * 1000 is int arithmetic
   * and overflows past 2,147,483 seconds.
   */
  public static String getDurationFromSecond(int second) {
    SimpleDateFormat f = new SimpleDateFormat("mm:ss", Locale.US);
    // format as an elapsed time, independent of the device time zone
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(second * 1000));
  }

  /**
   * Same check as Helpers.checkWriteSystemSetting: below Android M it returns true without asking
   * the system.
   */
  public static boolean checkWriteSystemSetting(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    return Settings.System.canWrite(context);
  }
}
