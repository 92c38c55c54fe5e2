// Stands in for the phone around the app under Robolectric (media store and scanner, media durations,
// microphone, billing service); robolectric.properties names the shadows (scanner, durations, seeking, broadcasts).
package com.dortazo.audioeditor.stubs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

public class HostStubs {
    /** Call once per test (Robolectric resets these between tests), before the app touches media. */
    public static MediaStoreProvider install(Application app) {
        MediaStoreProvider provider = MediaStoreProvider.install();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        // Only file-scheme scan requests are caught here, and each one goes to
        // ShadowScannerConnection instead of the system's media scanner.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShadowScannerConnection.scan(context, intent.getData().getPath());
            }
        }, filter);
        // Durations come only from a WAV header or ffprobe, with no preparation delay; a content
        // uri, a descriptor or a file that neither can read yields null here, whereas a device's
        // MediaPlayer decodes all of these.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            Integer duration = durationMs(pathOf(dataSource));
            return duration == null ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
        Microphone.install();
        BillingServiceStub.install(app);
        return provider;
    }

    /** The file path a data source names (a path or a file:// uri), else null. */
    static String pathOf(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String source = (String) field.get(dataSource);
            if (source == null) return null;
            if (source.startsWith("file:")) return Uri.parse(source).getPath();
            return source.startsWith("/") ? source : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Duration in ms: from the WAV header for a WAV file, else from Debian's ffprobe; null if unreadable. */
    static Integer durationMs(String path) {
        if (path == null || !new File(path).isFile()) return null;
        Integer wav = wavDurationMs(path);
        return wav != null ? wav : ffprobeDurationMs(path);
    }

    private static Integer wavDurationMs(String path) {
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) return null;
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) return null;
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                long start = in.getFilePointer();
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                } else if (chunk.equals("data")) {
                    if (byteRate == 0) return null;
                    long data = Math.min(size, in.length() - start);
                    return (int) (data * 1000 / byteRate);
                }
                in.seek(start + size + (size & 1));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Integer ffprobeDurationMs(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).redirectErrorStream(true).start();
            p.getOutputStream().close();
            String line;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                line = out.readLine();
            }
            if (p.waitFor() != 0 || line == null) return null;
            return (int) Math.round(Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return null;
        }
    }
}
