// Stands in for the device's microphone behind AudioRecord under Robolectric: a 440 Hz tone whose
// loudness swells and fades, delivered at the record's sample rate in real time.
package com.dortazo.audioeditor.stubs;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private static final Map<AudioRecord, Microphone> SOURCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final int sampleRate;
    private final int channels;
    private final boolean eightBit;
    private long frame;
    private long dueNanos;

    private Microphone(AudioRecord record) {
        sampleRate = record.getSampleRate();
        channels = record.getChannelCount();
        eightBit = record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT;
    }

    /** Registers one source per AudioRecord, so each keeps its own phase and pace. */
    static void install() {
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (SOURCES) {
                Microphone source = SOURCES.get(record);
                if (source == null) {
                    source = new Microphone(record);
                    SOURCES.put(record, source);
                }
                return source;
            }
        });
    }

    @Override
    public synchronized int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        int frames = sizeInShorts / channels;
        for (int i = 0; i < frames * channels; i++) {
            audioData[offsetInShorts + i] = sample(frame + i / channels);
        }
        frame += frames;
        pace(frames);
        return frames * channels;
    }

    @Override
    public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int bytesPerFrame = channels * (eightBit ? 1 : 2);
        int frames = sizeInBytes / bytesPerFrame;
        for (int i = 0; i < frames * channels; i++) {
            short s = sample(frame + i / channels);
            if (eightBit) {
                audioData[offsetInBytes + i] = (byte) ((s >> 8) + 128);
            } else {
                audioData[offsetInBytes + 2 * i] = (byte) s;
                audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
            }
        }
        frame += frames;
        pace(frames);
        return frames * bytesPerFrame;
    }

    private short sample(long n) {
        double t = (double) n / sampleRate;
        double loudness = 0.15 + 0.6 * (0.5 + 0.5 * Math.sin(2 * Math.PI * 0.7 * t));
        return (short) (Short.MAX_VALUE * loudness * Math.sin(2 * Math.PI * 440 * t));
    }

    /** Returns when the samples just read would have been captured; a reader coming back after a pause starts afresh. */
    private void pace(int frames) {
        long now = System.nanoTime();
        // A reader more than 100 ms behind loses nothing, because pacing restarts from now,
        // whereas a real overrun drops frames.
        if (dueNanos < now - 100_000_000L) dueNanos = now;
        dueNanos += frames * 1_000_000_000L / sampleRate;
        long wait = dueNanos - now;
        if (wait <= 0) return;
        try {
            Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
