package com.dortazo.audioeditor.audiofiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dortazo.audioeditor.helpers.WaveformView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheapSoundFileTest {
    private static final CheapSoundFile.ProgressListener GO_ON = fraction -> true;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] chunk(String id, int declaredSize, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(8 + body.length + (body.length & 1)).order(ByteOrder.LITTLE_ENDIAN);
        return b.put(id.getBytes()).putInt(declaredSize).put(body).array();
    }

    /** A fmt chunk body of the given size (18 as some writers emit it). */
    private static byte[] fmt(int size, int format, int channels, int rate, int bits) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putShort((short) format).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8))
                .putShort((short) bits).array();
    }

    private File wav(byte[]... chunks) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("WAVE".getBytes());
        for (byte[] c : chunks) body.write(c);
        File f = tmp.newFile();
        Files.write(f.toPath(), chunk("RIFF", body.size(), body.toByteArray()));
        return f;
    }

    /** Little-endian 16-bit samples: 1024-sample stereo frames, frame k at -(k * 1000), the last (half) frame at full scale. */
    private static byte[] samples() {
        ByteBuffer b = ByteBuffer.allocate(3 * 4096 + 2048).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 3 * 2048; i++) b.putShort((short) -(i / 2048 * 1000));
        while (b.hasRemaining()) b.putShort(Short.MAX_VALUE);
        return b.array();
    }

    private static CheapSoundFile read(File f) throws Exception {
        return CheapSoundFile.create(f.getPath(), GO_ON);
    }

    @Test
    public void readsChunkByChunkAndWritesFrameRanges() throws Exception {
        byte[] data = samples();
        // an ffmpeg-style file: odd-sized LIST chunk (padded) between fmt and data
        File f = wav(chunk("fmt ", 18, fmt(18, 1, 2, 8000, 16)), chunk("LIST", 5, "INFOx".getBytes()),
                chunk("data", data.length, data));
        CheapSoundFile sound = read(f);
        assertEquals(4, sound.getNumFrames());
        assertEquals(8000, sound.getSampleRate());
        assertEquals(1024, sound.getSamplesPerFrame());
        assertArrayEquals(new int[]{0, 1000 >> 7, 2000 >> 7, 255}, sound.getFrameGains());
        int dataOffset = 12 + 8 + 18 + 8 + 6 + 8;
        assertEquals(dataOffset + 4096, sound.getSeekableFrameOffset(1));
        assertEquals(dataOffset + data.length, sound.getSeekableFrameOffset(9));
        assertEquals(-1, sound.getSeekableFrameOffset(-1));

        File out = tmp.newFile();
        sound.WriteFile(out, 1, 2);
        // a plain 44-byte header, then frames 1 and 2
        assertArrayEquals(Files.readAllBytes(wav(chunk("fmt ", 16, fmt(16, 1, 2, 8000, 16)),
                chunk("data", 8192, Arrays.copyOfRange(data, 4096, 3 * 4096))).toPath()), Files.readAllBytes(out.toPath()));
        assertArrayEquals(new int[]{1000 >> 7, 2000 >> 7}, read(out).getFrameGains());
        // a range past the end stops at the end of the data
        sound.WriteFile(out, 2, 10);
        assertArrayEquals(Arrays.copyOfRange(data, 2 * 4096, data.length),
                Arrays.copyOfRange(Files.readAllBytes(out.toPath()), 44, 44 + 4096 + 2048));
        assertEquals(44 + 4096 + 2048, out.length());
    }

    @Test
    public void takesAnOpenDataSizeToTheEndAndRefusesWhatItCannotRead() throws Exception {
        byte[] data = samples();
        byte[] mono = fmt(16, 1, 1, 16000, 16);
        // a take still being written (size 0) or cut short (size past the end) reads to the end of the file
        assertEquals(7, read(wav(chunk("fmt ", 16, mono), chunk("data", 0, data))).getNumFrames());
        assertEquals(7, read(wav(chunk("fmt ", 16, mono), chunk("data", 1 << 20, data))).getNumFrames());
        // WAVE_FORMAT_EXTENSIBLE naming PCM in its sub-format
        byte[] ext = fmt(40, 0xFFFE, 1, 16000, 16);
        ext[24] = 1;
        assertEquals(7, read(wav(chunk("fmt ", 40, ext), chunk("data", data.length, data))).getNumFrames());

        assertNull(read(wav(chunk("fmt ", 16, fmt(16, 1, 1, 16000, 8)), chunk("data", data.length, data))));
        assertNull(read(wav(chunk("fmt ", 16, fmt(16, 3, 1, 16000, 16)), chunk("data", data.length, data))));
        assertNull(read(wav(chunk("fmt ", 16, fmt(16, 1, 3, 16000, 16)), chunk("data", data.length, data))));
        assertNull(read(wav(chunk("data", data.length, data), chunk("fmt ", 16, mono))));
        File mp3 = tmp.newFile();
        Files.write(mp3.toPath(), "ID3\u0003 not a wave file".getBytes());
        assertNull(read(mp3));
        assertNull(read(new File(tmp.getRoot(), "missing.wav")));
        // a listener answering false (the loading dialog cancelled) stops the load
        assertNull(CheapSoundFile.create(wav(chunk("fmt ", 16, mono), chunk("data", data.length, data)).getPath(),
                fraction -> false));
    }

    @Test
    public void waveformConvertsPixelsAndTimeAtEachZoom() throws Exception {
        // 16384 Hz mono for 20 s: 320 frames of 1024 samples, 16 frames a second
        byte[] data = new byte[2 * 16384 * 20];
        CheapSoundFile sound = read(wav(chunk("fmt ", 16, fmt(16, 1, 1, 16384, 16)), chunk("data", data.length, data)));
        WaveformView wave = new WaveformView(RuntimeEnvironment.getApplication(), null);
        wave.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        wave.setSoundFile(sound);
        assertFalse(wave.isInitialized());
        wave.recomputeHeights(1f);
        // the most zoomed-out level that fills the 320 px width: one pixel a frame
        assertEquals(320, wave.maxPos());
        assertEquals(240, wave.secondsToPixels(15.0));
        assertEquals(15.0, wave.pixelsToSeconds(240), 0);
        assertEquals(24, wave.millisecsToPixels(1500));
        assertEquals(1500, wave.pixelsToMillisecs(24));
        assertEquals(32, wave.secondsToFrames(2.0));

        wave.setParameters(24, 320, 0);
        wave.zoomIn();
        assertEquals(640, wave.maxPos());
        assertEquals(48, wave.getStart());
        assertEquals(640, wave.getEnd());
        assertEquals(3000, wave.pixelsToMillisecs(96));
        assertEquals(32, wave.secondsToFrames(2.0));
        wave.zoomIn();
        wave.zoomIn();
        assertEquals(1280, wave.maxPos());
        for (int i = 0; i < 4; i++) wave.zoomOut();
        assertEquals(80, wave.maxPos());
        assertEquals(6, wave.getStart());
        assertEquals(80, wave.getEnd());
        assertEquals(1500, wave.pixelsToMillisecs(6));
    }
}
