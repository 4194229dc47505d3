/*
 * Draws a progress gauge as two arcs on one circle, a faint full-length track and a solid arc
 * whose sweep is proportional to the progress, plus the percentage as centred text. The start
 * angle, the sweep and the colour are fixed at construction; subclasses pass other values through
 * the protected constructor. The stroke, the radius and the text size all follow from the smaller
 * side of the padded content area and are computed anew in every onDraw.
 */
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
 * An open arc gauge (270 degrees, the gap at the bottom) that fills clockwise with the progress
 * (0 to 100), with the number and a percent sign in its middle.
 */
public class ArcProgress extends View {
    private static final int DEFAULT_SIZE_DP = 160;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float startAngle;
    private final float sweepAngle;
    private int progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        // 135° starts at the lower left, and a 270° sweep ends at the lower right (135 + 270 =
        // 405, that is 45°), leaving the bottom quarter open.
        this(context, attrs, 135f, 270f, ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /** An arc from startAngle (degrees, clockwise from 3 o'clock) over sweepAngle degrees, in color. */
    protected ArcProgress(Context context, AttributeSet attrs, float startAngle, float sweepAngle, int color) {
        super(context, attrs);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // The track is the same hue at alpha 60 of 255, so the filled part stands out against it.
        trackPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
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

    public int getProgress() {
        return progress;
    }

    /** Wrap content gets a square of DEFAULT_SIZE_DP. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this size under wrap_content, capped by the space offered, and takes
        // the given size under an exact spec, so the view can be non-square; onDraw then fits the
        // circle into the smaller side.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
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
        // The stroke is a twelfth of the side, and the radius is shrunk by half a stroke so the
        // stroke's outer edge touches the bounds: a 240 px side gives stroke 20 and radius 110.
        float stroke = size / 12f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);
        // With the default 270° sweep, a progress of 50 draws 135°.
        if (progress > 0) {
            canvas.drawArc(arcBounds, startAngle, sweepAngle * progress / 100f, false, progressPaint);
        }

        // The text is a quarter of the side, 60 px for a 240 px side.
        textPaint.setTextSize(size / 4f);
        // The text's baseline is moved down by half its height, so it is centred vertically.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
