/*
 * On touch down a ViewPropertyAnimator scales the image down; on up or cancel it scales back to 1.
 * Every event is then passed to AppCompatImageView, so clicks, long clicks and pressed states work
 * unchanged.
 */
package com.dortazo.audioeditor.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Image button that shrinks a little while pressed and springs back on release. Clicks are
 * handled as by any ImageView.
 */
public class ImageAnimClick extends AppCompatImageView {
    /**
     * Pressed size as a fraction of normal: 0.9 turns a 48 px icon into about 43 px.
     */
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    public ImageAnimClick(Context context) {
        super(context);
    }

    public ImageAnimClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageAnimClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel arrives when a parent takes over the gesture, as a scrolling list does;
            // without this case the image would stay shrunk.
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                break;
        }
        return super.onTouchEvent(event);
    }
}
