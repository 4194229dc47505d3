/*
 * Draws up to three filled rectangles side by side across the padded width, using the colours and
 * width fractions set by setColors and setRatios. Both setters only store their values and redraw.
 * Segments are laid out in order in onDraw, each starting where the previously drawn one ended.
 */
package com.h2.freeantivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar of three coloured segments, left to right, each as wide as its ratio of the
 * bar's width.
 */
public class LinearColorBar extends View {
    private static final int DEFAULT_HEIGHT_DP = 16;

    private final Paint paint = new Paint();
    /**
     * Both arrays start as zeros, so until setRatios is called every segment has zero width and
     * nothing is drawn.
     */
    private final int[] colors = new int[3];
    private final float[] ratios = new float[3];

    public LinearColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int first, int second, int third) {
        colors[0] = first;
        colors[1] = second;
        colors[2] = third;
        invalidate();
    }

    /**
     * Ratios are fractions of the whole bar. A ratio that is not a number (as from a total of 0)
     * counts as 0, so the bar then draws nothing.
     */
    public void setRatios(float first, float second, float third) {
        ratios[0] = first;
        ratios[1] = second;
        ratios[2] = third;
        invalidate();
    }

    /** Wrap content gets a height of DEFAULT_HEIGHT_DP. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // The width follows the parent's spec, since getDefaultSize takes the offered size even
        // under wrap_content; only the height has a default.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float width = right - left;
        float x = left;
        for (int i = 0; i < 3; i++) {
            // Negative ratios also count as 0.
            float ratio = Float.isNaN(ratios[i]) ? 0f : Math.max(0f, ratios[i]);
            // Each segment starts where the one before ended and stops at the bar's end.
            float end = Math.min(right, x + width * ratio);
            // Ratios that add up to more than 1 are cut at the right end: 0.5, 0.4 and 0.3 on a
            // 200 px bar give 100, 80 and 20 px, the last one cut down from 60.
            if (end > x) {
                paint.setColor(colors[i]);
                canvas.drawRect(x, top, end, bottom, paint);
                // x advances only for a drawn segment, so an empty segment leaves no gap.
                x = end;
            }
        }
    }
}
