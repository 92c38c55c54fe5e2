// Stands in for the OS's media store (authority "media") under Robolectric, whose own fake refuses
// `_data`: one in-memory table of audio rows behind every media uri, as this targetSdk-28 app uses it.
package com.dortazo.audioeditor.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    static final Uri AUDIO_URI = Uri.parse("content://media/external/audio/media");
    private static final String TABLE = "files";

    /** The live table; the one a later install replaces is closed then (an open one left to GC is reported). */
    private static SQLiteDatabase current;
    private SQLiteDatabase db;

    /** Replaces Robolectric's fake "media" provider with this one. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Each install builds a fresh empty table, so no rows carry over to the next test, unlike
        // a device's media store, which keeps its rows.
        if (current != null) current.close();
        db = current = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, artist TEXT, is_music INTEGER DEFAULT 0,"
                + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            File file = new File(data);
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            }
            if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            }
            if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
                row.put(MediaStore.MediaColumns.SIZE, file.length());
            }
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = db.insert(TABLE, null, row);
        // Audio, video, image, internal and external uris all share this one table, so every new
        // row comes back as an id under AUDIO_URI, whatever uri it was inserted on.
        return id < 0 ? null : ContentUris.withAppendedId(AUDIO_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = argsFor(uri, selectionArgs);
        return db.query(TABLE, projection, selectionFor(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selectionFor(uri, selection), argsFor(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selectionFor(uri, selection), argsFor(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        if (!hasId(uri)) return null;
        try (Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.MIME_TYPE}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** An item uri (…/media/<id>) narrows the selection to that row. */
    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String selectionFor(Uri uri, String selection) {
        if (!hasId(uri)) return selection;
        return selection == null || selection.isEmpty() ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] argsFor(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 0, n);
        args[n] = uri.getLastPathSegment();
        return args;
    }
}
