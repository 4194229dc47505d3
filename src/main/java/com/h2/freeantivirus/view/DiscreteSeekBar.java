/*
 * Keeps an integer progress clamped to [min, max] and draws it as a horizontal track with a
 * coloured part and a thumb at the matching position. Every change goes through updateProgress,
 * whether from setProgress, setMin, setMax or a touch; it clamps, redraws and tells the listener.
 * Touches map the x coordinate to the nearest whole value along the track. The track is inset by
 * the pressed thumb radius on both sides, so the enlarged thumb fits at either end. The dragging
 * flag links the touch events and also picks the thumb's drawn size.
 */
package com.h2.freeantivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.h2.freeantivirus.R;

/**
 * A horizontal seek bar over the whole numbers from min to max: a track, the part up to the
 * progress in colour, and a thumb that the user drags or taps to. A disabled bar is grey and
 * ignores touches.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    /**
     * True from ACTION_DOWN until the touch ends or is cancelled; MOVE and UP change nothing
     * without it, and while it is set the thumb is drawn at the pressed radius.
     */
    private boolean dragging;
    private OnProgressChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float thumbRadius;
    private final float thumbPressedRadius;
    private final int progressColor;
    private final int disabledColor;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackHeight = 2 * density;
        thumbRadius = 7 * density;
        thumbPressedRadius = 10 * density;
        progressColor = ContextCompat.getColor(context, R.color.misc_seek_progress);
        disabledColor = ContextCompat.getColor(context, R.color.misc_seek_disabled);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.misc_seek_track));
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(trackHeight * 1.5f);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The lowest value; the progress moves up to it if it was lower.
     */
    public void setMin(int min) {
        this.min = min;
        // Raising min past max drags max along, so min ≤ max holds for the clamp: min 120 with max
        // 100 makes both 120.
        if (max < min) {
            max = min;
        }
        // Re-clamps the current value to the new range; the listener hears of it, with fromUser
        // false, only if the value moved.
        updateProgress(progress, false, false);
        invalidate();
    }

    /**
     * The highest value; the progress moves down to it if it was higher.
     */
    public void setMax(int max) {
        this.max = max;
        // Likewise lowering max below min drags min along, keeping min ≤ max.
        if (min > max) {
            min = max;
        }
        updateProgress(progress, false, false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the value, kept between min and max; the listener hears of a change with fromUser
     * false.
     */
    public void setProgress(int value) {
        updateProgress(value, false, false);
    }

    private void updateProgress(int value, boolean fromUser, boolean notifyAlways) {
        // With min 0 and max 10, a value of 14 becomes 10 and -3 becomes 0.
        int clamped = Math.max(min, Math.min(max, value));
        boolean changed = clamped != progress;
        progress = clamped;
        if (changed) {
            invalidate();
        }
        // The field is set before the call, so getProgress() inside the callback already returns
        // the new value.
        if ((changed || notifyAlways) && listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the pressed thumb's diameter, so the thumb stays inside the view when it
        // grows.
        int wanted = (int) Math.ceil(thumbPressedRadius * 2) + getPaddingTop() + getPaddingBottom();
        // Under wrap_content the bar takes a default length.
        int defaultWidth = Math.max(getSuggestedMinimumWidth(), (int) (thumbPressedRadius * 16));
        int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbPressedRadius;
    }

    private float trackRight() {
        // Never left of trackLeft, so in a view too narrow for the insets the track has zero
        // length rather than a negative one.
        return Math.max(trackLeft(), getWidth() - getPaddingRight() - thumbPressedRadius);
    }

    private float thumbX() {
        // With min equal to max the thumb sits at the left end and nothing is divided by zero; for
        // min 0, max 10 and progress 3 it sits 30 % along.
        float fraction = max > min ? (progress - min) / (float) (max - min) : 0f;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = thumbX();
        // Read from isEnabled() on every draw, so the colour follows the enabled state at each
        // redraw.
        int color = isEnabled() ? progressColor : disabledColor;
        progressPaint.setColor(color);

        canvas.drawLine(trackLeft(), centerY, trackRight(), centerY, trackPaint);
        canvas.drawLine(trackLeft(), centerY, thumbX, centerY, progressPaint);
        canvas.drawCircle(thumbX, centerY, dragging ? thumbPressedRadius : thumbRadius, progressPaint);
    }

    /**
     * The value under the finger: the nearest whole step of the track.
     */
    private int valueAt(float x) {
        float width = trackRight() - trackLeft();
        // A zero-width track cannot map a position, so the current value is kept.
        if (width <= 0) {
            return progress;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        // Rounds to the nearest step: with min 0 and max 10, a touch 34 % along gives 3 and 36 %
        // gives 4. Positions beyond either end are first clamped to min or max.
        return min + Math.round(fraction * (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a disabled bar's touches unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // A scrolling parent must not take the drag away.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The touched value is reported even when it is the current one, so that a tap
                // alone tells the listener which value was picked.
                updateProgress(valueAt(event.getX()), true, true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Without a prior DOWN on this bar, moves and ups change nothing but are still
                // consumed.
                if (dragging) {
                    updateProgress(valueAt(event.getX()), true, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The lift point is applied first, so the final value is reported before
                    // onStopTrackingTouch.
                    updateProgress(valueAt(event.getX()), true, false);
                    stopTracking();
                }
                return true;
            // A cancelled gesture keeps the value the last move set; only the tracking ends.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopTracking();
                }
                return true;
        }
        // Other actions, such as extra pointers, get View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Ends a drag: the redraw shows the thumb at its resting radius, and the listener hears of the
     * end.
     */
    private void stopTracking() {
        dragging = false;
        setPressed(false);
        invalidate();
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
