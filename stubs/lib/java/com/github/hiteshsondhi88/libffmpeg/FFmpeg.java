// Stand-in for FFmpegAndroid's (com.github.hiteshsondhi88.libffmpeg) FFmpeg, whose AAR ships Android-only
// binaries: runs the host's ffmpeg (found on PATH) with the same arguments instead.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String BINARY = "ffmpeg";
    private static FFmpeg instance;

    private volatile boolean running;

    private FFmpeg() {
    }

    /**
     * context is ignored here, whereas the library keeps it to find where its bundled binary is
     * copied.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Reports success when an executable ffmpeg is on PATH, failure otherwise; on the main thread. */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) {
        // The library copies its bundled binary for the device's CPU and throws
        // FFmpegNotSupportedException when that CPU is unsupported. This stub only looks for
        // ffmpeg on PATH and never throws.
        boolean found = false;
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                found |= new File(dir, BINARY).canExecute();
            }
        }
        final boolean success = found;
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            if (success) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
            handler.onFinish();
        });
    }

    /**
     * Runs ffmpeg with cmd as its arguments (no stdin) on a background thread. Reports start, each
     * output line as progress, then success or failure with the whole output, then finish, all on
     * the main thread. The command counts as running until its result is reported.
     */
    public void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            // The library throws IllegalArgumentException for an empty cmd, but here ffmpeg still
            // runs, with no arguments.
            List<String> command = new ArrayList<>();
            command.add(BINARY);
            command.addAll(Arrays.asList(cmd));
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                Process process = new ProcessBuilder(command)
                        .redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                        .start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(() -> handler.onProgress(progress));
                    }
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
                success = false;
            }
            final boolean ok = success;
            final String message = output.toString();
            mainHandler.post(() -> {
                running = false;
                if (ok) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, "FFmpeg").start();
    }
}
