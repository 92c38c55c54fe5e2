/*
 * setSamples reduces each block to one peak level and stores it in a 512-slot ring buffer. onDraw
 * reads the newest levels back from head and draws each as a vertical line centred on the view's
 * middle, as many as fit across the width.
 */
package com.dortazo.audioeditor.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live waveform of the take being recorded: one bar per block of samples given to setSamples,
 * the newest at the right edge, older ones scrolling off to the left. Call from the UI thread.
 */
public class WaveRecordView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barGap;
    // Ring buffer of peak levels in 0..1.
    private final float[] levels = new float[512];
    /**
     * count is how many slots hold data, at most 512; head is the slot the next level goes into.
     */
    private int count;
    private int head;

    public WaveRecordView(Context context) {
        this(context, null);
    }

    public WaveRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 2 * density;
        barGap = density;
        paint.setColor(0xFFFF5252);
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSamples(short[] samples) {
        int peak = 0;
        for (short s : samples) {
            // Math.abs works on the int copy, so -32768 gives 32768 and a level of exactly 1. An
            // empty array gives level 0.
            peak = Math.max(peak, Math.abs((int) s));
        }
        levels[head] = Math.min(1f, peak / 32768f);
        head = (head + 1) % levels.length;
        count = Math.min(count + 1, levels.length);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Leaves barWidth free at each end for the round caps, which reach barWidth/2 past the
        // line's ends.
        float maxHalf = centerY - barWidth;
        float step = barWidth + barGap;
        // Example at density 2: bars are 4 px wide with a 2 px gap, a step of 6, so a 600 px wide
        // view shows at most 100 bars.
        int bars = Math.min(count, (int) (getWidth() / step));
        for (int i = 0; i < bars; i++) {
            float level = levels[(head - 1 - i + levels.length) % levels.length];
            // Silence still draws a dot, with a half-height of barWidth/2.
            float half = Math.max(barWidth / 2, level * maxHalf);
            float x = getWidth() - barWidth / 2 - i * step;
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
