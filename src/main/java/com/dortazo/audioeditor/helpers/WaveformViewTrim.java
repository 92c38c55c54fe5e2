/*
 * Reuses the whole waveform view and only swaps the three paints, so drawing, zoom and touch
 * handling are inherited.
 */
package com.dortazo.audioeditor.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The waveform of the trim editor: the selection is the part to remove, so the kept audio is drawn
 * bright and the selection dimmed on a red tint.
 */
public class WaveformViewTrim extends WaveformView {

  /**
   * Adds nothing to the parent listener; it only gives the trim code its own name for it.
   */
  public interface WaveformListener extends WaveformView.WaveformListener {
  }

  public WaveformViewTrim(Context context, AttributeSet attrs) {
    super(context, attrs);
    mSelectedLinePaint.setColor(Color.rgb(189, 189, 189));
    mUnselectedLinePaint.setColor(Color.rgb(255, 21, 103));
    mSelectedBackgroundPaint.setColor(Color.argb(48, 255, 0, 0));
  }
}
