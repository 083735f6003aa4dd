/*
 * Custom View that animates overlapping filled sine waves shaded by a horizontal gradient. start
 * records the start time and sets running. Each onDraw computes the elapsed time, clears running
 * once the finite length has passed, draws style + 1 wave paths and posts the next frame. The
 * animation therefore drives itself until stop or timeout. Colours must be set through
 * setGradientColorRes before anything is drawn.
 */
package com.vallelin.xappanimations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * Moving sine waves in a gradient of the given colours, from start() until stop() or the finite length.
 */
public class LinWaves extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int style;
    private int[] colors;
    /**
     * The default means no limit, since the elapsed time never reaches it.
     */
    private long lengthMillis = Long.MAX_VALUE;
    private long startMillis;
    private volatile boolean running;

    public LinWaves(Context context) {
        super(context);
        paint.setAlpha(160);
    }

    /** Style n draws n + 1 waves. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setGradientColorRes(int[] colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
    }

    public void setFiniteLength(int length, TimeUnit unit) {
        lengthMillis = unit.toMillis(length);
    }

    public void start() {
        startMillis = SystemClock.uptimeMillis();
        running = true;
        postInvalidateOnAnimation();
    }

    public void stop() {
        running = false;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long t = SystemClock.uptimeMillis() - startMillis;
        int w = getWidth();
        int h = getHeight();
        // Once the elapsed time reaches the length, running stays false until start is called
        // again.
        running &= t < lengthMillis;
        if (!running || colors == null || w == 0) {
            return;
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
        for (int k = 0; k <= style; k++) {
            path.rewind();
            // Starting and ending the path at the bottom edge makes the closed shape fill
            // everything below the wave.
            path.moveTo(0, h);
            // Points are placed every 8 px. Going up to w + 8 puts the last point at or past the
            // right edge; for w = 100, x runs from 0 to 104.
            for (int x = 0; x < w + 8; x += 8) {
                // One period spans the view width. Wave k moves k + 1 times as fast as wave 0 and
                // is shifted by k radians.
                double a = 2 * Math.PI * x / w + t * (k + 1) / 400.0 + k;
                // Waves are centred vertically, and the amplitude shrinks with k: h/3 for the
                // first wave, h/4 for the second.
                path.lineTo(x, (float) (h / 2.0 + h / (3.0 + k) * Math.sin(a)));
            }
            path.lineTo(w, h);
            path.close();
            canvas.drawPath(path, paint);
        }
        postInvalidateOnAnimation();
    }
}
