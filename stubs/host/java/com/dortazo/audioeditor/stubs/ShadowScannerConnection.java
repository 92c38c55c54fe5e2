// Stands in for the OS's media scanner behind MediaScannerConnection.scanFile (Robolectric's shadow
// never calls back): updates the media-store row of each path, then reports (path, row uri).
package com.dortazo.audioeditor.stubs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = scan(context, path);
            if (callback == null) continue;
            // Like the OS for apps targeting below R: the callback runs on a thread of the scanner's (one with no
            // looper, as a binder thread), its exceptions are logged. The caller waits for it, so tests see its effects.
            Thread scanner = new Thread(() -> {
                try {
                    callback.onScanCompleted(path, uri);
                } catch (Throwable e) {
                    Log.w("MediaScanner", "Ignoring exception from callback", e);
                }
            }, "MediaScanner");
            scanner.start();
            try {
                scanner.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Adds or refreshes the row of an existing file, drops the rows of a missing one. */
    static Uri scan(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(path);
        String[] args = {file.getAbsolutePath()};
        if (!file.isFile()) {
            resolver.delete(MediaStoreProvider.AUDIO_URI, "_data=?", args);
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        Integer duration = HostStubs.durationMs(file.getAbsolutePath());
        if (duration != null) values.put(MediaStore.Audio.Media.DURATION, duration);
        try (Cursor c = resolver.query(MediaStoreProvider.AUDIO_URI, new String[]{"_id"}, "_data=?", args, null)) {
            if (c.moveToFirst()) {
                Uri uri = ContentUris.withAppendedId(MediaStoreProvider.AUDIO_URI, c.getLong(0));
                resolver.update(uri, values, null, null);
                return uri;
            }
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The OS scanner takes the title from the file's tags when it has one. Here it is always
        // the file name without its extension, so take.wav gives take.
        values.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(name.substring(dot + 1).toLowerCase()));
        // The OS scanner marks a file as music only when it is outside folders such as Ringtones,
        // Notifications, Alarms and Podcasts. Here every new row is marked as music.
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        return resolver.insert(MediaStoreProvider.AUDIO_URI, values);
    }

    private static String mimeType(String extension) {
        switch (extension) {
            case "wav": return "audio/x-wav";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "ogg": return "audio/ogg";
            default: return "application/octet-stream";
        }
    }
}
