/*
 * Keeps a bounded list of absolute amplitudes and draws them as vertical bars centred on the
 * view's middle. Drawing walks from the right edge leftwards, so the newest value is rightmost.
 * updateVisualizer and clearAmplitudes lock the same list that onDraw locks, so a recording thread
 * can add values while the UI thread draws.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/** Bars of the latest recorded amplitudes, newest on the right. */
public class AudioRecorderVisualizerView extends View {

    private static final int BAR_WIDTH = 3;
    private static final int BAR_GAP = 2;

    private final LinkedList<Integer> amplitudes = new LinkedList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioRecorderVisualizerView(Context context) {
        super(context);
        init();
    }

    public AudioRecorderVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRecorderVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(BAR_WIDTH);
    }

    /** May be called from the recording thread; call invalidate() on the UI thread to show it. */
    public void updateVisualizer(int amplitude) {
        synchronized (amplitudes) {
            amplitudes.add(Math.abs(amplitude));
            // Keeps only as many values as bars fit, plus one: a 100 px wide view holds 100 / 5 +
            // 1 = 21 values. Before layout the width is 0, so only the latest value is kept.
            int max = getWidth() / (BAR_WIDTH + BAR_GAP) + 1;
            while (amplitudes.size() > max) {
                amplitudes.removeFirst();
            }
        }
    }

    public void clearAmplitudes() {
        synchronized (amplitudes) {
            amplitudes.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float x = getWidth();
        synchronized (amplitudes) {
            for (int i = amplitudes.size() - 1; i >= 0 && x >= 0; i--) {
                // Bar height scales the value against Short.MAX_VALUE, so 32767 spans the full
                // height and 16384 about half of it.
                float half = amplitudes.get(i) * middle / Short.MAX_VALUE;
                canvas.drawLine(x, middle - half, x, middle + half, paint);
                x -= BAR_WIDTH + BAR_GAP;
            }
        }
    }
}
