package com.h2.freeantivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.h2.freeantivirus.R;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with the percentage in
 * its middle.
 */
public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress, kept within 0 to 100, and redraws. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        canvas.drawOval(ringBounds, ringPaint);
        canvas.drawArc(ringBounds, -90f, 360f * progress / 100f, false, progressPaint);

        textPaint.setTextSize(size / 5f);
        // The text's baseline is moved down by half its height, so it is centred vertically.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
