/*
 * Maps a touch on a horizontal bar to a shade of a base colour and reports it. setColor sets the
 * base colour and rebuilds the gradient shader. onSizeChanged rebuilds it too, because the bar's
 * ends depend on the width. Touches call moveTo, which turns x into a 0 to 1 position and, through
 * shadeAt, into the colour drawn in the thumb. Down and move send previews, up sends a last
 * preview followed by the chosen colour, and a cancel sends nothing.
 */
package com.h2.freeantivirus.view.color_dialog.sliders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.h2.freeantivirus.view.color_dialog.ColorChangeListener;

/**
 * A horizontal slider over the shades of one colour: from black at the left, through the colour
 * itself in the middle, to white at the right. While the thumb moves the listener previews the
 * shade under it; when the thumb is let go the listener gets it as the chosen colour.
 */
public class LobsterShadeSlider extends View {

    /** Thumb position along the bar, 0 (black) to 1 (white); 0.5 is the colour itself. */
    private float position = 0.5f;
    /**
     * The colour whose shades the bar shows; color is the shade under the thumb, and it equals
     * baseColor right after setColor, when the thumb sits at 0.5.
     */
    private int baseColor = Color.GRAY;
    private int color = Color.GRAY;
    /**
     * True from a down touch until up or cancel; moves and ups that come without a down first are
     * ignored, and the thumb is drawn at full size only while this is true.
     */
    private boolean dragging;
    private ColorChangeListener listener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barHeight;
    private final float thumbRadius;

    public LobsterShadeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp each, e.g. on a density of 2 the bar is 24px high and the thumb has a 24px radius.
        barHeight = 12 * density;
        thumbRadius = 12 * density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(3 * density);
        thumbBorderPaint.setColor(Color.WHITE);
        thumbBorderPaint.setShadowLayer(2 * density, 0, density, 0x66000000);
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the shades of this colour, with the thumb on the colour itself.
     */
    public void setColor(int color) {
        // Sets full alpha, so the base colour on the bar and in the thumb is opaque; shadeAt
        // builds opaque colours as well.
        baseColor = color | 0xFF000000;
        position = 0.5f;
        this.color = baseColor;
        // The gradient's middle stop is the base colour, so it has to be rebuilt on every change.
        updateShader();
        invalidate();
    }

    /**
     * The shade under the thumb.
     */
    public int getColor() {
        return color;
    }

    /**
     * The shade at a bar position: the colour blended towards black below 0.5 and towards white
     * above it.
     */
    private int shadeAt(float at) {
        int r = Color.red(baseColor);
        int g = Color.green(baseColor);
        int b = Color.blue(baseColor);
        if (at <= 0.5f) {
            // Below the middle the channels scale towards zero: with a red part of 200, position
            // 0.25 gives f = 0.5 and red 100.
            float f = at / 0.5f;
            return Color.rgb(Math.round(r * f), Math.round(g * f), Math.round(b * f));
        }
        float f = (at - 0.5f) / 0.5f;
        // Above the middle the channels move towards 255: with a red part of 200, position 0.75
        // gives f = 0.5 and red 200 + 55 * 0.5 = 227.5, rounded to 228.
        return Color.rgb(Math.round(r + (255 - r) * f), Math.round(g + (255 - g) * f), Math.round(b + (255 - b) * f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb and its border on both sides, e.g. on a density of 2 that is
        // ceil(48 + 12) = 60px plus the padding.
        int wanted = (int) Math.ceil(thumbRadius * 2 + thumbBorderPaint.getStrokeWidth() * 2)
                + getPaddingTop() + getPaddingBottom();
        // Under wrap_content the bar takes a default length.
        int defaultWidth = Math.max(getSuggestedMinimumWidth(), (int) (thumbRadius * 16));
        int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private float barLeft() {
        // The bar is inset by a thumb radius at each end, so the thumb stays inside the view at 0
        // and at 1.
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        // Never less than barLeft, so on a very narrow view the bar has zero length rather than a
        // negative one.
        return Math.max(barLeft(), getWidth() - getPaddingRight() - thumbRadius);
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private void updateShader() {
        // The gradient runs from barLeft to barRight with stops at 0, 0.5 and 1, the same points
        // shadeAt uses, so the thumb's colour follows the part of the bar under it.
        barPaint.setShader(new LinearGradient(barLeft(), 0, barRight(), 0,
                new int[]{Color.BLACK, baseColor, Color.WHITE}, new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = centerY();
        barRect.set(barLeft(), cy - barHeight / 2, barRight(), cy + barHeight / 2);
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);

        // With the bar from 24 to 424, position 0.25 puts the thumb at 24 + 0.25 * 400 = 124.
        float x = barLeft() + position * (barRight() - barLeft());
        // The thumb is drawn at full size while dragged and at 85% otherwise.
        float radius = dragging ? thumbRadius : thumbRadius * 0.85f;
        thumbPaint.setColor(color);
        canvas.drawCircle(x, cy, radius, thumbPaint);
        // The white ring and its shadow are drawn after the fill so they sit on top.
        canvas.drawCircle(x, cy, radius, thumbBorderPaint);
    }

    private void moveTo(float x) {
        float width = barRight() - barLeft();
        // Clamping to 0..1 pins the thumb at an end when the finger goes past it, e.g. x = 500 on
        // a bar from 24 to 424 gives 1; a bar of zero width keeps the middle.
        position = width > 0 ? Math.max(0f, Math.min(1f, (x - barLeft()) / width)) : 0.5f;
        color = shadeAt(position);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps a scrolling parent from taking over the drag.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                if (listener != null) {
                    listener.onColorPreview(color);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                    if (listener != null) {
                        listener.onColorPreview(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    moveTo(event.getX());
                    if (listener != null) {
                        listener.onColorPreview(color);
                        // The listener always gets a preview of the final shade before that shade
                        // is reported as chosen.
                        listener.onColorChanged(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Reports nothing, and the thumb stays at the last shade it moved to.
                dragging = false;
                invalidate();
                return true;
        }
        // Other actions go to the default View handling.
        return super.onTouchEvent(event);
    }
}
