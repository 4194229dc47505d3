/*
 * Lets the top child be dragged sideways to uncover the first child, with a ViewDragHelper that
 * takes the touches once a drag starts. Its callback clamps the row between its resting place and
 * the uncovered width, stores the offset in surfaceOffset on every move, and on release settles
 * the row fully open or shut. computeScroll drives that settling frame by frame. onLayout applies
 * the stored offset again because a layout pass puts the row back at rest, and detaching undoes
 * it.
 */
package com.h2.freeantivirus.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides aside to show the view under it. The first child is the view under
 * (laid at the end edge, e.g. with layout_gravity="end"), the last child the row on top; dragging
 * the row towards the start uncovers the first child, up to its width.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Built in the constructor around the callback below; it holds all drag and settle state.
     */
    private final ViewDragHelper dragHelper;
    /** How far the row is slid from its place; kept over layout passes. */
    private int surfaceOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // With a single child there is nothing under the row, so no drag is allowed.
                return getChildCount() > 1 && child == surface();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Once the row is dragged, the list must not scroll with the same gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets the helper start a horizontal drag; it equals the width
                // to uncover.
                return bottom().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int start = getPaddingLeft();
                // Keeps the row between fully open and at rest: with no padding and a 200px view
                // under it, left is clamped to -200..0, so the row never moves towards the end.
                return Math.max(start - bottom().getWidth(), Math.min(left, start));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Negative while open, e.g. -200 when fully open over a 200px view.
                surfaceOffset = left - getPaddingLeft();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int start = getPaddingLeft();
                int open = start - bottom().getWidth();
                // Left open when flung towards the start or let go past half way.
                boolean stayOpen = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < start - bottom().getWidth() / 2);
                // Settling only starts the slide; computeScroll keeps it moving.
                dragHelper.settleCapturedViewAt(stayOpen ? open : start, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildAt(0);
    }

    /** Slides the row back over the view under it. */
    public void close() {
        if (getChildCount() < 2) {
            return;
        }
        View surface = surface();
        // smoothSlideViewTo returns false when the row is already at rest, and then no frames are
        // asked for.
        if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1 && surfaceOffset != 0) {
            // The base layout places the row at rest, so the stored offset is added again to keep
            // an open row open.
            surface().offsetLeftAndRight(surfaceOffset);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the row a step and asks for another until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a touch becomes a drag and takes it from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes every touch so the helper sees the whole gesture.
        return true;
    }

    /** A row that is recycled for another item comes back closed. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any drag or slide under way before the offset is undone.
        dragHelper.abort();
        if (getChildCount() > 1) {
            // Moves the row back by the stored offset so that it is at rest the next time it is
            // shown.
            surface().offsetLeftAndRight(-surfaceOffset);
        }
        surfaceOffset = 0;
    }
}
