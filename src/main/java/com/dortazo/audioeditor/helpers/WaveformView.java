/*
 * Draws a sound file's frame gains as a waveform and reports touches, flings and pinches to a
 * WaveformListener, which does the scrolling and selecting. Callers must call setSoundFile, which
 * picks a zoom level, and then recomputeHeights, which normalises the gains and builds per-pixel
 * heights; zoom and drawing work only after that. Selection start and end, offset and play line
 * are pixel positions set by the caller. setZoomLevel rescales them so they keep their time, and
 * the conversion methods map between pixels, frames and seconds.
 */
package com.dortazo.audioeditor.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dortazo.audioeditor.audiofiles.CheapSoundFile;

import java.util.Arrays;

/**
 * Draws the frame gains of a sound file, scrolled by an offset, with the selection between start
 * and end highlighted and a play line. All positions are pixels at the current zoom level.
 */
public class WaveformView extends View {

  public interface WaveformListener {
    void waveformTouchStart(float x);

    void waveformTouchMove(float x);

    void waveformTouchEnd();

    void waveformFling(float x);

    void waveformDraw();

    void waveformZoomIn();

    void waveformZoomOut();
  }

  /** Pixels per frame at each zoom level. */
  private static final double[] ZOOM_FACTORS = {0.25, 0.5, 1, 2, 4};

  /**
   * Protected so a subclass can recolour the lines and selection, as the trim view does.
   */
  protected final Paint mSelectedLinePaint = new Paint();
  protected final Paint mUnselectedLinePaint = new Paint();
  protected final Paint mSelectedBackgroundPaint = new Paint();
  private final Paint mPlaybackLinePaint = new Paint();
  private final GestureDetector mGestureDetector;
  private final ScaleGestureDetector mScaleGestureDetector;
  private WaveformListener mListener;
  private CheapSoundFile mSoundFile;
  /**
   * Normalised height 0..1 of each frame, whatever the zoom.
   */
  private float[] mFrameHeights;
  /**
   * Height of each pixel column at the current zoom; its length is maxPos().
   */
  private float[] mHeights;
  private int mZoomLevel;
  /**
   * Waveform pixel shown at the view's left edge.
   */
  private int mOffset;
  private int mSelectionStart;
  private int mSelectionEnd;
  private int mPlaybackPos = -1;
  private float mDensity = 1f;
  /**
   * False from setSoundFile until recomputeHeights runs, and zooming is refused meanwhile.
   */
  private boolean mInitialized;

  public WaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mSelectedLinePaint.setColor(Color.rgb(255, 21, 103));
    mUnselectedLinePaint.setColor(Color.rgb(158, 158, 158));
    mSelectedBackgroundPaint.setColor(Color.argb(40, 255, 21, 103));
    mPlaybackLinePaint.setColor(Color.rgb(33, 33, 33));
    mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // mListener is not null here, because onTouchEvent feeds the detectors only after checking
        // it.
        mListener.waveformFling(velocityX);
        return true;
      }
    });
    // Every 40 dp the fingers spread or close gives one zoom step.
    mScaleGestureDetector = new ScaleGestureDetector(context,
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          private float mLastSpan;

          @Override
          public boolean onScaleBegin(ScaleGestureDetector detector) {
            mLastSpan = detector.getCurrentSpan();
            return true;
          }

          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan();
            // At density 2 the threshold is 80 px; after each step the baseline moves to the
            // current span, so one long spread can zoom several levels.
            if (span - mLastSpan > 40 * mDensity && canZoomIn()) {
              mListener.waveformZoomIn();
              mLastSpan = span;
            } else if (mLastSpan - span > 40 * mDensity && canZoomOut()) {
              mListener.waveformZoomOut();
              mLastSpan = span;
            }
            return false;
          }
        });
  }

  public void setListener(WaveformListener listener) {
    mListener = listener;
  }

  public boolean hasSoundFile() {
    return mSoundFile != null;
  }

  public boolean isInitialized() {
    return mInitialized;
  }

  /** Picks the most zoomed-out level that still fills the view's width. */
  public void setSoundFile(CheapSoundFile soundFile) {
    mSoundFile = soundFile;
    // Before the first layout the measured width is 0, so the screen width is used.
    int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
    mZoomLevel = ZOOM_FACTORS.length - 1;
    // Example: 1000 frames on a 1080 px view start at level 4 and step to 3, since 1000 × 2 ≥
    // 1080. They stop there, since 1000 × 1 < 1080, giving a 2000 px waveform.
    while (mZoomLevel > 0 && soundFile.getNumFrames() * ZOOM_FACTORS[mZoomLevel - 1] >= width) {
      mZoomLevel--;
    }
    mInitialized = false;
  }

  /**
   * Turns the frame gains into heights 0..1: smoothed over three frames, then stretched between
   * the 5th and 99th percentiles so quiet takes still fill the view.
   */
  public void recomputeHeights(float density) {
    mDensity = density;
    mPlaybackLinePaint.setStrokeWidth(2 * density);
    // setSoundFile must have run, since mSoundFile is read without a null check.
    int[] gains = mSoundFile.getFrameGains();
    int n = gains.length;
    float[] smooth = new float[n];
    for (int i = 0; i < n; i++) {
      // The edge frames stand in for their missing neighbour: for gains 3, 6, 9 the first becomes
      // (3 + 3 + 6) / 3 = 4.
      smooth[i] = (gains[Math.max(0, i - 1)] + gains[i] + gains[Math.min(n - 1, i + 1)]) / 3f;
    }
    float[] sorted = smooth.clone();
    Arrays.sort(sorted);
    float low = n > 0 ? sorted[n / 20] : 0;
    // For 200 frames, low is sorted[10] and high is sorted[197]; below 20 frames low is simply the
    // quietest frame.
    float high = n > 0 ? sorted[n - 1 - n / 100] : 0;
    mFrameHeights = new float[n];
    for (int i = 0; i < n; i++) {
      // A flat file, where high equals low, is drawn at zero height instead of dividing by zero.
      mFrameHeights[i] = high > low ? Math.max(0f, Math.min(1f, (smooth[i] - low) / (high - low))) : 0f;
    }
    computeHeightsAtZoom();
    mInitialized = true;
  }

  /** One height per pixel: the highest of the frames that pixel covers. */
  private void computeHeightsAtZoom() {
    double factor = ZOOM_FACTORS[mZoomLevel];
    mHeights = new float[maxPos()];
    for (int x = 0; x < mHeights.length; x++) {
      // Examples: at 0.25 px per frame, pixel 3 covers frames 12 to 15; at 2 px per frame, pixel 3
      // covers frame 1 only.
      int first = (int) (x / factor);
      // The clamp matters at the right edge, where the rounding up in maxPos can add a pixel past
      // the last frame.
      int last = Math.min(mFrameHeights.length, Math.max(first + 1, (int) ((x + 1) / factor)));
      for (int frame = first; frame < last; frame++) {
        mHeights[x] = Math.max(mHeights[x], mFrameHeights[frame]);
      }
    }
  }

  public boolean canZoomIn() {
    return mInitialized && mZoomLevel < ZOOM_FACTORS.length - 1;
  }

  public boolean canZoomOut() {
    return mInitialized && mZoomLevel > 0;
  }

  public void zoomIn() {
    if (canZoomIn()) {
      setZoomLevel(mZoomLevel + 1);
    }
  }

  public void zoomOut() {
    if (canZoomOut()) {
      setZoomLevel(mZoomLevel - 1);
    }
  }

  /** Rescales every position to the new level, keeping the time at the view's centre in place. */
  private void setZoomLevel(int level) {
    // Read before mZoomLevel changes, so positions at the old end can be recognised.
    int oldMax = maxPos();
    double ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[mZoomLevel];
    int halfWidth = getMeasuredWidth() / 2;
    int center = mOffset + halfWidth;
    mZoomLevel = level;
    mSelectionStart = rescale(mSelectionStart, oldMax, ratio);
    mSelectionEnd = rescale(mSelectionEnd, oldMax, ratio);
    if (mPlaybackPos >= 0) {
      mPlaybackPos = rescale(mPlaybackPos, oldMax, ratio);
    }
    // Example: offset 100 on a 1080 px view puts pixel 640 at the centre; doubling gives 1280, so
    // the new offset is 740. Near the left edge the result clamps to 0.
    mOffset = Math.max(0, (int) (center * ratio) - halfWidth);
    computeHeightsAtZoom();
    invalidate();
  }

  private int rescale(int pos, int oldMax, double ratio) {
    // Anything at or past the old width maps exactly to the new width, so a selection ending at
    // the file's end is not lost to rounding.
    return pos >= oldMax ? maxPos() : (int) (pos * ratio + 0.5);
  }

  /** Width of the whole waveform in pixels at the current zoom. */
  public int maxPos() {
    return mSoundFile == null ? 0 : (int) Math.ceil(mSoundFile.getNumFrames() * ZOOM_FACTORS[mZoomLevel]);
  }

  private double pixelsPerSecond() {
    // Example: at 44100 Hz, 1152 samples per frame and 1 px per frame, this is about 38.3 px per
    // second.
    return ZOOM_FACTORS[mZoomLevel] * mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
  }

  public int secondsToFrames(double seconds) {
    return (int) (seconds * mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame() + 0.5);
  }

  public int secondsToPixels(double seconds) {
    return (int) (seconds * pixelsPerSecond() + 0.5);
  }

  public double pixelsToSeconds(int pixels) {
    return pixels / pixelsPerSecond();
  }

  public int millisecsToPixels(int msecs) {
    return (int) (msecs * pixelsPerSecond() / 1000 + 0.5);
  }

  public int pixelsToMillisecs(int pixels) {
    return (int) (pixels * 1000 / pixelsPerSecond() + 0.5);
  }

  public void setParameters(int start, int end, int offset) {
    mSelectionStart = start;
    mSelectionEnd = end;
    mOffset = offset;
  }

  public int getStart() {
    return mSelectionStart;
  }

  public int getEnd() {
    return mSelectionEnd;
  }

  public int getOffset() {
    return mOffset;
  }

  /** The play line's position, or -1 to hide it. */
  public void setPlayback(int pos) {
    mPlaybackPos = pos;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mListener == null) {
      return false;
    }
    // The scale detector sees every event, including those the fling check consumes, so a pinch is
    // tracked from its first pointer.
    mScaleGestureDetector.onTouchEvent(event);
    // In the gesture listener only onFling returns true, so this exits on the up event of a fling.
    // The listener then gets waveformFling, not waveformTouchEnd.
    if (mGestureDetector.onTouchEvent(event)) {
      return true;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mListener.waveformTouchStart(event.getX());
        break;
      case MotionEvent.ACTION_MOVE:
        // Moves during a pinch are not reported as scrolls.
        if (!mScaleGestureDetector.isInProgress()) {
          mListener.waveformTouchMove(event.getX());
        }
        break;
      case MotionEvent.ACTION_UP:
        mListener.waveformTouchEnd();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mHeights != null) {
      int height = getMeasuredHeight();
      float center = height / 2f;
      // One density pixel stays free at the top and bottom.
      float half = center - mDensity;
      int start = mSelectionStart - mOffset;
      int end = mSelectionEnd - mOffset;
      canvas.drawRect(start, 0, end, height, mSelectedBackgroundPaint);
      // Starts at -mOffset when the offset is negative and stops at the view's right edge or the
      // waveform's end, whichever comes first.
      for (int x = Math.max(0, -mOffset); x < getMeasuredWidth() && x + mOffset < mHeights.length; x++) {
        float h = mHeights[x + mOffset] * half;
        Paint paint = x >= start && x < end ? mSelectedLinePaint : mUnselectedLinePaint;
        // The +1 keeps a one-pixel line visible where the height is 0.
        canvas.drawLine(x, center - h, x, center + h + 1, paint);
      }
      if (mPlaybackPos >= 0) {
        canvas.drawLine(mPlaybackPos - mOffset, 0, mPlaybackPos - mOffset, height, mPlaybackLinePaint);
      }
    }
    // The editor redraws from this callback while it scrolls or plays.
    if (mListener != null) {
      mListener.waveformDraw();
    }
  }
}
