/*
 * start() launches a thread that runs record(), which alone owns the AudioRecord and the
 * RandomAccessFile. The caller's thread steers it only through the two volatile flags: pause() and
 * resume() toggle paused, and stop() clears recording. The file gets 44 blank bytes first, then
 * little-endian samples, then the real header written over the blanks once the loop ends. stop()
 * joins the thread before renaming, so the file is complete before it moves. ProgressRecord is
 * reached on the main thread through mainHandler; AudioDataListener is called directly on the
 * recording thread.
 */
package com.dortazo.audioeditor.ui.views;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dortazo.audioeditor.audiofiles.CheapSoundFile;
import com.dortazo.audioeditor.helpers.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Records the microphone as 16-bit PCM mono WAV at 44100 Hz on a background thread. A take goes
 * into a temp file in the record folder; stop(name) closes it and moves it to name.wav there.
 */
public class RecordWavMaster {
    private static final String TAG = "RecordWavMaster";
    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    public interface ProgressRecord {
        /** Milliseconds of audio recorded so far in this take, on the main thread. */
        void onRecordProgress(int progress);
    }

    public interface AudioDataListener {
        /** Each block of samples as read, on the recording thread. */
        void onAudioData(short[] samples);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioDataListener audioDataListener;
    private ProgressRecord recordProgress;
    private Thread thread;
    private File tempFile;
    /**
     * Written by the caller's thread and read by the recording thread; volatile makes each loop
     * pass see the latest value.
     */
    private volatile boolean recording;
    private volatile boolean paused;

    public void setAudioDataListener(AudioDataListener audioDataListener) {
        this.audioDataListener = audioDataListener;
    }

    public void setRecordProgress(ProgressRecord recordProgress) {
        this.recordProgress = recordProgress;
    }

    /** The name is only known at save time (stop), so every take starts in a temp file. */
    public void start(String name) {
        File folder = new File(Utils.getRecordFolder());
        folder.mkdirs();
        tempFile = new File(folder, ".take_" + System.currentTimeMillis() + ".wav");
        recording = true;
        paused = false;
        final File file = tempFile;
        // The thread gets the File through a final local, so a later start() that reassigns
        // tempFile does not change where this take writes.
        thread = new Thread(() -> record(file), TAG);
        thread.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPause() {
        return paused;
    }

    /**
     * Ends the take and returns its path: Utils.getRecordFolder() + name + ".wav", or the temp
     * file's path when name is null or that file already exists (an existing file is never
     * overwritten).
     */
    public String stop(String name) {
        // Call only after start(), since thread is used below. Clearing the flag ends the loop
        // after its current block, and the join then waits until the header has been written.
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller instead of dropping it.
            Thread.currentThread().interrupt();
        }
        // Only now: cleared before the join, a paused take could capture one more block.
        paused = false;
        thread = null;
        if (name != null) {
            String path = Utils.getRecordFolder() + name + ".wav";
            File target = new File(path);
            // renameTo returns false when the move fails, and the take then stays under its temp
            // name. For example, name "a" with a.wav already present returns the .take_ path.
            if (!target.exists() && tempFile.renameTo(target)) {
                return path;
            }
        }
        return tempFile.getPath();
    }

    /** Ends a running take and deletes it. */
    public void release() {
        if (recording) {
            // stop(null) always returns the temp path, and that file is deleted.
            new File(stop(null)).delete();
        }
    }

    private void record(File file) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A block is SAMPLE_RATE / 50 = 882 samples, which is 20 ms of audio or 1764 bytes. The
        // AudioRecord buffer holds at least four blocks (7056 bytes), or the platform minimum if
        // that is larger.
        short[] buffer = new short[SAMPLE_RATE / 50];
        byte[] bytes = new byte[buffer.length * 2];
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, bytes.length * 4));
        // written counts samples since start. writtenAtResume and resumedAt mark where the current
        // unpaused stretch began and are used for pacing.
        long written = 0;
        long writtenAtResume = 0;
        long resumedAt = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncates the file in case the path already holds data, then reserves room for the
            // header.
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            while (recording) {
                if (paused) {
                    // Stopping the AudioRecord while paused means no audio is captured. The 20 ms
                    // sleep keeps the loop from spinning while it waits on the flags.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                    Thread.sleep(20);
                    continue;
                }
                // On the first pass, or after a pause, capture restarts and the pacing baseline is
                // reset, so paused time is not counted as recorded time.
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.startRecording();
                    resumedAt = System.nanoTime();
                    writtenAtResume = written;
                }
                int n = audioRecord.read(buffer, 0, buffer.length);
                // A result of zero or a negative error code leaves nothing to write, so the loop
                // waits one block's time and reads again.
                if (n <= 0) {
                    Thread.sleep(20);
                    continue;
                }
                // WAV stores samples little-endian. Only the first n samples are converted and n*2
                // bytes written, because read can return a short block.
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(buffer, 0, n);
                out.write(bytes, 0, n * 2);
                written += n;
                if (audioDataListener != null) {
                    // Passes a copy, because the next read refills buffer while the listener may
                    // still hold the array.
                    audioDataListener.onAudioData(Arrays.copyOf(buffer, n));
                }
                // Example: after 50 blocks of 882 samples, written is 44100 and ms is 1000.
                final int ms = (int) (written * 1000 / SAMPLE_RATE);
                if (recordProgress != null) {
                    mainHandler.post(() -> recordProgress.onRecordProgress(ms));
                }
                // A real microphone blocks in read; a source that answers at once is held to real time.
                long aheadNanos = (written - writtenAtResume) * 1_000_000_000L / SAMPLE_RATE - (System.nanoTime() - resumedAt);
                // Example: 882 samples read right after a resume are 20 000 000 ns of audio; if 5
                // ms have passed, aheadNanos is 15 000 000 and the thread sleeps (15, 0).
                if (aheadNanos > 0) {
                    Thread.sleep(aheadNanos / 1_000_000, (int) (aheadNanos % 1_000_000));
                }
            }
            // If the take was paused when it stopped, the recorder is already stopped, so stop()
            // is only called while it is recording.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            // Overwrites the blank header with one for mono audio at 44100 Hz and written*2 data
            // bytes.
            out.seek(0);
            out.write(CheapSoundFile.wavHeader(1, SAMPLE_RATE, (int) (written * 2)));
        } catch (IOException | InterruptedException e) {
            // Errors end the take; finally still releases the AudioRecord.
            Log.e(TAG, "recording failed", e);
        } finally {
            audioRecord.release();
        }
    }
}
