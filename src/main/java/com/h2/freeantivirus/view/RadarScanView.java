/*
 * Draws a radar face whose sweep gradient rotates while a scan runs. start posts the turn
 * runnable, which advances the angle, redraws, and posts itself again each frame while scanning is
 * true. stop clears the flag and removes any pending post; detaching removes it as well, and
 * attaching again resumes it if the flag is still set. onSizeChanged builds the gradient around
 * the centre, and onDraw rotates it by the current angle before drawing rings and cross lines over
 * it.
 */
package com.h2.freeantivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.h2.freeantivirus.R;

/**
 * A radar in white: rings and a cross, with a sweep that turns while a scan runs (start() to stop()).
 */
public class RadarScanView extends View {
    /**
     * About 60 frames a second; at 4 degrees a frame a full turn takes 90 frames, roughly one and
     * a half seconds.
     */
    private static final long FRAME_DELAY_MS = 16;
    private static final float DEGREES_PER_FRAME = 4f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix sweepMatrix = new Matrix();
    private final int color;
    private float angle;
    private boolean scanning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in 0 to 360, e.g. 358 + 4 becomes 2.
            angle = (angle + DEGREES_PER_FRAME) % 360f;
            invalidate();
            // The flag is read after the redraw, so a stop made since the last frame ends the loop
            // here.
            if (scanning) {
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(context, R.color.white);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(Color.argb(90, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /** Starts turning the sweep. */
    public void start() {
        if (!scanning) {
            scanning = true;
            // Removing before posting keeps at most one turn queued, so the sweep never turns at
            // twice the speed.
            removeCallbacks(turn);
            post(turn);
        }
    }

    /** Stops the sweep where it is. */
    public void stop() {
        scanning = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scanning) {
            // Resumes a sweep that was turning when the view left the window.
            removeCallbacks(turn);
            post(turn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep posting itself after the view has left the window;
        // the scanning flag is kept so that attaching again resumes.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sweep fades from transparent to half the colour at its leading edge.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f,
            new int[]{Color.TRANSPARENT, Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)),
                Color.argb(128, Color.red(color), Color.green(color), Color.blue(color))},
            new float[]{0f, 0.75f, 1f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // Before the first size change there is no shader to rotate, so nothing is drawn.
        if (size <= 0 || sweepPaint.getShader() == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off so the outer ring is not cut at the view's edge.
        float radius = size / 2f - linePaint.getStrokeWidth();
        sweepMatrix.setRotate(angle, cx, cy);
        // Rotating the shader rather than the canvas turns only the sweep, while the rings and
        // cross stay still.
        sweepPaint.getShader().setLocalMatrix(sweepMatrix);
        canvas.drawCircle(cx, cy, radius, sweepPaint);

        for (int ring = 1; ring <= 3; ring++) {
            // Rings at a third, two thirds and the full radius.
            canvas.drawCircle(cx, cy, radius * ring / 3f, linePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, linePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, linePaint);
    }
}
