/*
 * Looks up the title and artist for a file path in the external audio media store and fills the
 * two public fields.
 */
package com.dortazo.audioeditor.helpers;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of an audio file from its media-store row. The title falls back to the file's
 * name without its extension.
 */
public class SongMetadataReader {

  public String mTitle;
  public String mArtist;

  public SongMetadataReader(Activity activity, String path) {
    String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
    try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        projection, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null)) {
      if (c != null && c.moveToFirst()) {
        mTitle = c.getString(0);
        mArtist = c.getString(1);
      }
    } catch (RuntimeException e) {
      // A store without these columns leaves the fallbacks below.
    }
    // Examples: "take.mp3" gives "take", "a.b.wav" gives "a.b", and ".hidden" keeps its whole name
    // because its only dot is at index 0. mArtist stays null when no row matched.
    if (mTitle == null || mTitle.isEmpty()) {
      String name = new File(path).getName();
      int dot = name.lastIndexOf('.');
      mTitle = dot > 0 ? name.substring(0, dot) : name;
    }
  }
}
