/*
 * An ImageView that turns touch, focus, draw and key events into calls on one MarkerListener,
 * which does all the positioning. Touches report raw screen x, which stays steady even while the
 * marker itself moves under the finger. Key-down counts repeats in mVelocity to size each step,
 * and key-up resets the count.
 */
package com.dortazo.audioeditor.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A selection marker: reports drags (in screen x), focus, and the arrow keys, which move it
 * faster the longer they are held.
 */
public class MarkerView extends ImageView {

  public interface MarkerListener {
    void markerTouchStart(MarkerView marker, float pos);

    void markerTouchMove(MarkerView marker, float pos);

    void markerTouchEnd(MarkerView marker);

    void markerFocus(MarkerView marker);

    void markerLeft(MarkerView marker, int velocity);

    void markerRight(MarkerView marker, int velocity);

    void markerEnter(MarkerView marker);

    void markerKeyUp();

    void markerDraw();
  }

  /**
   * Each callback checks this for null first; without a listener touches and keys fall back to
   * ImageView's handling.
   */
  private MarkerListener mListener;
  /**
   * Count of key-down events since the last key-up, auto-repeats included.
   */
  private int mVelocity;
  /**
   * Screen x of the last touch-down; the up position is compared with it to tell a tap from a
   * drag.
   */
  private float mDownX;

  public MarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
  }

  public void setListener(MarkerListener listener) {
    mListener = listener;
  }

  /** A tap that did not move the marker counts as a click. */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mListener == null) {
      return super.onTouchEvent(event);
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // When the marker was not yet focused, this fires markerFocus before markerTouchStart.
        requestFocus();
        mDownX = event.getRawX();
        mListener.markerTouchStart(this, mDownX);
        break;
      case MotionEvent.ACTION_MOVE:
        mListener.markerTouchMove(this, event.getRawX());
        break;
      case MotionEvent.ACTION_UP:
        mListener.markerTouchEnd(this);
        // Example: with a touch slop of 16 px, a down at 300 and an up at 310 is a click, while an
        // up at 320 is not.
        if (Math.abs(event.getRawX() - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
          performClick();
        }
        break;
      default:
        break;
    }
    // Consumes every event while a listener is set, so the rest of the gesture keeps arriving
    // here.
    return true;
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    if (gainFocus && mListener != null) {
      mListener.markerFocus(this);
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mListener != null) {
      mListener.markerDraw();
    }
  }

  /** The step grows with the square root of the repeats of a held arrow key. */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    mVelocity++;
    // Integer division keeps steps whole: presses 1 to 5 give 1, 6 to 15 give 2, 16 to 29 give 3,
    // and 30 gives 4.
    int velocity = (int) Math.sqrt(1 + mVelocity / 2);
    if (mListener != null) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          mListener.markerLeft(this, velocity);
          return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          mListener.markerRight(this, velocity);
          return true;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          mListener.markerEnter(this);
          return true;
        default:
          break;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Any key release resets the count, so the next press starts again at step 1.
    mVelocity = 0;
    if (mListener != null) {
      mListener.markerKeyUp();
    }
    return super.onKeyUp(keyCode, event);
  }
}
