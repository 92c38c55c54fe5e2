/*
 * getNewFile tries counters 1, 2, 3 and so on, and stops at the first whose combined name is free
 * both on disk and in the media store, as CommonUtils.checkFileNameExists reports. The loop has no
 * upper bound.
 */
package com.dortazo.audioeditor.ui.views;

import android.content.Context;

import com.dortazo.audioeditor.helpers.CommonUtils;
import com.dortazo.audioeditor.helpers.Utils;

import java.io.File;
import java.util.Locale;

/**
 * Picks default names for the editors' saves.
 */
public class Storage {
    public static final int TYPE_CUT = 1;
    public static final int TYPE_TRIM = 2;

    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    /**
     * Returns the first file "cut_N.wav" (type 1) or "trim_N.wav" (type 2) in the record folder
     * such that "name_cut_N" is free: no such .wav there and no such name in the media store.
     * Callers append its base name to the audio's name.
     */
    public File getNewFile(int type, String name) {
        // Any type other than TYPE_CUT gives "trim".
        String prefix = type == TYPE_CUT ? "cut" : "trim";
        String folder = Utils.getRecordFolder();
        for (int i = 1; ; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale is. Example: for name
            // "song" with song_cut_1.wav present, cut_2 is tried and cut_2.wav is returned.
            String base = String.format(Locale.US, "%s_%d", prefix, i);
            String full = name + "_" + base;
            if (!new File(folder, full + ".wav").exists() && !CommonUtils.INSTANCE.checkFileNameExists(full, context)) {
                return new File(folder, base + ".wav");
            }
        }
    }
}
