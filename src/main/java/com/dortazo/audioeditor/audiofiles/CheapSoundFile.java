/*
 * Loads a WAV in two passes over one RandomAccessFile. readHeader walks the RIFF chunks to find
 * the format and the data chunk's offset and size. readGains then scans the samples once to fill
 * the per-frame gains, reporting progress that can stop the load. The stored offset, size and
 * channel count are later reused by getSeekableFrameOffset and by WriteFile, which copies a frame
 * range from the source file under a newly built header.
 */
package com.dortazo.audioeditor.audiofiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A 16-bit PCM WAV file (mono or stereo) split into frames of SAMPLES_PER_FRAME samples, with one
 * gain (0..255, the frame's peak) per frame for the waveform.
 */
public class CheapSoundFile {

  public interface ProgressListener {
    /** Returning false stops loading. */
    boolean reportProgress(double fractionComplete);
  }

  /**
   * At 44100 Hz a frame of 1024 samples spans about 23 ms; in bytes it is 2048 for mono or 4096
   * for stereo, as getFrameBytes computes.
   */
  private static final int SAMPLES_PER_FRAME = 1024;

  private final File mFile;
  private int mChannels;
  private int mSampleRate;
  /**
   * Set by readHeader: where the samples start in the file and how many bytes of them follow.
   */
  private int mDataOffset;
  private int mDataSize;
  private int mNumFrames;
  private int[] mFrameGains;

  private CheapSoundFile(File file) {
    mFile = file;
  }

  /** Returns null for a file that is not a 16-bit mono/stereo PCM WAV, or when loading is stopped. */
  public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
    File file = new File(path);
    if (!file.isFile()) {
      return null;
    }
    CheapSoundFile soundFile = new CheapSoundFile(file);
    // try-with-resources closes the file on every exit, including the early null return.
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      if (!soundFile.readHeader(in) || !soundFile.readGains(in, listener)) {
        return null;
      }
    }
    return soundFile;
  }

  /** Reads the chunks up to "data", skipping LIST and any other chunk. */
  private boolean readHeader(RandomAccessFile in) throws IOException {
    // The first 12 bytes must read RIFF at 0 and WAVE at 8; the size field between them is not
    // used.
    byte[] head = new byte[12];
    if (in.read(head) != 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
        || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
      return false;
    }
    byte[] chunkHead = new byte[8];
    // The loop needs a whole 8-byte chunk header left, so a file that ends before a data chunk
    // gives false.
    while (in.getFilePointer() + 8 <= in.length()) {
      in.readFully(chunkHead);
      String id = new String(chunkHead, 0, 4, "US-ASCII");
      ByteBuffer sizeBuffer = ByteBuffer.wrap(chunkHead, 4, 4).order(ByteOrder.LITTLE_ENDIAN);
      // Chunk sizes are unsigned 32-bit little-endian, so the mask keeps sizes above 2^31 positive
      // in the long.
      long size = sizeBuffer.getInt() & 0xFFFFFFFFL;
      long remaining = in.length() - in.getFilePointer();
      if (id.equals("fmt ")) {
        // 16 bytes is the smallest fmt body holding every field read below, since bits per sample
        // sits at offset 14.
        if (size < 16 || size > remaining) {
          return false;
        }
        byte[] fmt = new byte[(int) size];
        in.readFully(fmt);
        ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
        int format = b.getShort(0) & 0xFFFF;
        // WAVE_FORMAT_EXTENSIBLE names its real format in the first bytes of the sub-format GUID.
        if (format == 0xFFFE && size >= 26) {
          format = b.getShort(24) & 0xFFFF;
        }
        mChannels = b.getShort(2);
        mSampleRate = b.getInt(4);
        int bits = b.getShort(14);
        if (format != 1 || bits != 16 || (mChannels != 1 && mChannels != 2) || mSampleRate <= 0) {
          return false;
        }
        // Chunks are padded to an even length, so an odd size skips one extra byte.
        in.seek(in.getFilePointer() + (size & 1));
      } else if (id.equals("data")) {
        // A data chunk before any fmt chunk leaves the sample rate at 0 and is rejected.
        if (mSampleRate == 0) {
          return false;
        }
        // A size of 0 or past the end (a take still being written, a streamed file) means "up
        // to the end of the file".
        if (size == 0 || size > remaining) {
          size = remaining;
        }
        mDataOffset = (int) in.getFilePointer();
        mDataSize = (int) size;
        return true;
      } else {
        // Any other chunk, LIST included, is skipped together with its pad byte.
        in.seek(in.getFilePointer() + size + (size & 1));
      }
    }
    return false;
  }

  private boolean readGains(RandomAccessFile in, ProgressListener listener) throws IOException {
    int frameBytes = getFrameBytes();
    // Rounds up so a partial last frame gets a gain too: mono data of 5000 bytes with 2048-byte
    // frames gives 3 frames, the last covering 904 bytes.
    mNumFrames = (mDataSize + frameBytes - 1) / frameBytes;
    mFrameGains = new int[mNumFrames];
    // The buffer holds 64 whole frames, so every read but the last starts on a frame boundary and
    // no frame spans two reads.
    byte[] buffer = new byte[frameBytes * 64];
    in.seek(mDataOffset);
    int done = 0;
    int frame = 0;
    while (done < mDataSize) {
      int count = Math.min(buffer.length, mDataSize - done);
      in.readFully(buffer, 0, count);
      for (int start = 0; start < count; start += frameBytes) {
        // Clearing the low bit drops a trailing odd byte, so a sample read never runs one byte
        // past count.
        int end = Math.min(count, start + frameBytes) & ~1;
        int peak = 0;
        for (int i = start; i < end; i += 2) {
          // Little-endian 16-bit: the low byte is masked, the high byte keeps its sign, and the
          // short cast folds the result into -32768..32767. Stereo left and right samples are both
          // scanned, so the gain is the peak of either channel.
          int sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
          peak = Math.max(peak, Math.abs(sample));
        }
        // Shifting by 7 maps the peak to 0..256: 32767 gives 255, while -32768, whose absolute
        // value is 32768, gives 256 and is clamped to 255.
        mFrameGains[frame++] = Math.min(255, peak >> 7);
      }
      done += count;
      // Progress is reported once per buffer read, and a false return makes create return null.
      if (!listener.reportProgress((double) done / mDataSize)) {
        return false;
      }
    }
    return true;
  }

  private int getFrameBytes() {
    return SAMPLES_PER_FRAME * mChannels * 2;
  }

  public int getNumFrames() {
    return mNumFrames;
  }

  public int getSampleRate() {
    return mSampleRate;
  }

  public int getSamplesPerFrame() {
    return SAMPLES_PER_FRAME;
  }

  public int[] getFrameGains() {
    return mFrameGains;
  }

  /** Byte offset of the frame in the file, or -1 for a negative frame. Frames past the end give the data's end. */
  public int getSeekableFrameOffset(int frame) {
    if (frame < 0) {
      return -1;
    }
    // Example: stereo data at offset 44 with 4096-byte frames puts frame 10 at 44 + 40960 = 41004.
    return mDataOffset + Math.min(mDataSize, frame * getFrameBytes());
  }

  /** Writes numFrames frames from startFrame as a WAV file with a 44-byte header. */
  public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
    int frameBytes = getFrameBytes();
    // Both ends are clamped to the data: a negative start becomes 0 and a range past the end is
    // cut. With 10000 data bytes and 2048-byte frames, startFrame 4 and numFrames 3 copy 1808
    // bytes from byte 8192.
    int start = Math.min(mDataSize, Math.max(0, startFrame) * frameBytes);
    int length = Math.max(0, Math.min(mDataSize - start, numFrames * frameBytes));
    try (RandomAccessFile in = new RandomAccessFile(mFile, "r");
         FileOutputStream out = new FileOutputStream(outputFile)) {
      // The header gets the clamped length, so its sizes match the bytes copied after it; a zero
      // length writes a header alone.
      out.write(wavHeader(mChannels, mSampleRate, length));
      in.seek(mDataOffset + start);
      byte[] buffer = new byte[64 * 1024];
      while (length > 0) {
        int count = Math.min(buffer.length, length);
        in.readFully(buffer, 0, count);
        out.write(buffer, 0, count);
        length -= count;
      }
    }
  }

  /** The 44-byte header of a 16-bit PCM WAV holding dataSize bytes of samples. */
  public static byte[] wavHeader(int channels, int sampleRate, int dataSize) {
    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    // The RIFF size is the file length minus 8, that is 36 header bytes plus the data. Byte rate
    // and block align follow from 16-bit samples: 44100 Hz stereo gives 176400 and 4.
    header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
        .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
        .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
        .putShort((short) (channels * 2)).putShort((short) 16)
        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
    return header.array();
  }
}
