/*
 * Static helpers shared by the tests. install prepares the Application, writeWav and scan put a
 * recording on disk and into the media store, and tap drives a view found by its content
 * description.
 */
package com.dortazo.audioeditor;

import android.Manifest;
import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.view.View;

import com.dortazo.audioeditor.stubs.HostStubs;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.IntUnaryOperator;

import static org.robolectric.Shadows.shadowOf;

/** The phone the Robolectric tests share: the host stand-ins, the app's permissions, recordings on disk. */
public final class TestPhone {
    private TestPhone() {
    }

    /** Call from each test's setup: installs the host stand-ins and grants the app's permissions. */
    public static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        HostStubs.install(app);
        // Grants the same four permissions that Start grants, so the tests and the start-up run
        // see the same phone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** Writes f (and its folder) as a mono 16-bit PCM WAV of frames samples at rate Hz, sample i being sample(i). */
    public static File writeWav(File f, int rate, int frames, IntUnaryOperator sample) throws IOException {
        // Example: rate 8000 and 24000 frames give 48000 data bytes, a 48044-byte file and a RIFF
        // size of 48036.
        int data = 2 * frames;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size, fmt chunk size 16, format 1 (PCM), 1 channel, rate,
        // byte rate 2*rate, block align 2 and 16 bits, then the data size.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        // Each value is cast to short, which keeps its low 16 bits, so 40000 is written as -25536.
        for (int i = 0; i < frames; i++) b.putShort((short) sample.applyAsInt(i));
        // f must have a parent folder, otherwise getParentFile returns null.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), b.array());
        return f;
    }

    /** Has the media scanner (the host stand-in, at once) add, refresh or drop f's media-store row. */
    public static File scan(File f) {
        // The MIME types and the callback are null; only the path is passed.
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{f.getPath()}, null, null);
        return f;
    }

    /** Taps the first view under root described by the string description, then runs the main looper. */
    public static void tap(View root, int description) {
        ArrayList<View> found = new ArrayList<>();
        // description is a string resource id, matched against content descriptions; get(0) throws
        // if nothing matches.
        root.findViewsWithText(found, root.getContext().getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // Idling runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
