/*
 * Turns a touch gesture over a three-by-three grid of dots into an ordered list of cells and a
 * digit string. onTouchEvent passes every touch point, batched ones included, to addCellAt. That
 * method maps the point to a cell, checks it is near the dot's centre, and records it (plus any
 * dot jumped over) through addCell in both the pattern list and the selected grid. onDraw reads
 * that shared state to draw the path and the dots. A new down touch clears the previous pattern
 * and resets the colouring to Correct, so a caller sets Wrong only after a release.
 */
package com.h2.freeantivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.h2.freeantivirus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 pattern pad. The finger's path joins the dots it passes (a dot jumped over in a
 * straight line is taken too); on release the listener gets the cells and the pattern as a
 * string of cell numbers, 1 to 9 row by row. A new touch starts a new pattern.
 */
public class MaterialLockView extends View {

    /** How the drawn path is coloured once the caller has checked it. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** A dot of the pad. */
    public static final class Cell {
        public final int row;
        public final int column;

        /**
         * Only code in this package can create cells, and addCellAt only passes rows and columns
         * already checked to lie in 0 to 2.
         */
        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** Told when a pattern is released. Subclasses override and call super. */
    public static class OnPatternListener {
        /**
         * Called once per release with a copy of the cells, so keeping or changing the list leaves
         * the view's own state alone; the string has one digit per cell, e.g. the top row left to
         * right gives "123".
         */
        public void onPatternDetected(List<Cell> pattern, String patternString) {
        }
    }

    /**
     * The cells in the order they were taken; addCell and clearPattern keep this list and selected
     * describing the same cells.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * selected[row][column] turns true once that dot is in the pattern, which lets addCellAt
     * refuse a dot already taken, so each dot appears at most once.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotColor;
    private final int correctColor;
    private final int wrongColor;
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean tactileFeedback;
    /**
     * True between down and up; only then does onDraw draw the loose line from the last dot to the
     * finger.
     */
    private boolean inProgress;
    /**
     * Last finger position, written by addCellAt even when no dot is taken, so the loose line
     * follows the finger between dots.
     */
    private float touchX;
    private float touchY;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotColor = ContextCompat.getColor(context, R.color.lock_pattern_dot);
        correctColor = ContextCompat.getColor(context, R.color.lock_pattern_correct);
        wrongColor = ContextCompat.getColor(context, R.color.lock_pattern_wrong);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** In stealth mode neither the path nor the chosen dots are drawn. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** With tactile feedback each dot taken vibrates. */
    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        // Any Wrong colouring from the last check ends when the pattern is cleared.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 300dp square, e.g. 600px on a density of 2, which resolveSize then cuts down
        // to what the parent allows.
        int preferred = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        // The smaller side wins, so the pad is square and so are its cells.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // A third of the width inside the padding, e.g. 600px wide with 30px padding on each side
        // gives 180px per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Padding, plus the whole cells before this one, plus half a cell: with 180px cells and
        // 30px padding, column 1 centres at 30 + 180 + 90 = 300.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad does not consume touches.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first makes every gesture start a fresh pattern, whatever the last one
                // was left as.
                clearPattern();
                inProgress = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched points between move events are checked too; otherwise a fast swipe could
                // cross a dot without any sample landing near its centre.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                invalidate();
                // A release that took no dot tells the listener nothing; a taken pattern stays on
                // screen until the next down or a cancel.
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder patternString = new StringBuilder();
                    for (Cell cell : pattern) {
                        // Cells are numbered 1 to 9 row by row: row 1, column 2 gives 1 * 3 + 2 +
                        // 1 = 6.
                        patternString.append(cell.row * 3 + cell.column + 1);
                    }
                    listener.onPatternDetected(new ArrayList<Cell>(pattern), patternString.toString());
                }
                break;
            // A cancelled gesture is dropped without telling the listener.
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                break;
            default:
                // Other actions, such as extra pointers going down, are not consumed.
                return false;
        }
        return true;
    }

    /** Takes the dot under (x, y), and the one between it and the last dot if it was jumped over. */
    private void addCellAt(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
        // The cast truncates towards zero, so a point just left of or above the padding would
        // still give 0; that is why the padding is checked on its own below.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // Points past the right or bottom edge give 3 or more and are dropped, and so are dots
        // already taken.
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2 || selected[row][column]) {
            return;
        }
        // Only a touch near the centre of the dot takes it, so diagonal moves can pass between dots.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        // With 180px cells the hit radius is 0.35 * 180 = 63px, so a point 70px from the centre
        // takes nothing.
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // Squared distances are compared, so no square root is needed.
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = row - last.row;
            int dColumn = column - last.column;
            // A dot lies between two dots only when both steps are even: from row 0 column 0 to
            // row 2 column 2 the middle is row 1 column 1, and from row 0 column 0 to row 0 column
            // 2 it is row 0 column 1; a step of 1 and 2 has none.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                if (!selected[middleRow][middleColumn]) {
                    // The jumped dot is added before the target, so the list keeps the order the
                    // finger passed them.
                    addCell(middleRow, middleColumn);
                }
            }
        }
        addCell(row, column);
    }

    private void addCell(int row, int column) {
        // The only place cells are added, so the grid and the list never disagree.
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
        if (tactileFeedback) {
            // The flags make the dot vibrate even where the view's or the system's haptic setting
            // is off; tactileFeedback is the only switch that stops it.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dot radii and stroke width scale with the smaller cell side.
        float size = Math.min(cellWidth(), cellHeight());
        // In stealth mode no line is drawn and taken dots look like untaken ones, so nothing on
        // screen shows the pattern.
        boolean showPath = !inStealthMode;
        int pathColor = displayMode == DisplayMode.Wrong ? wrongColor : correctColor;

        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(pathColor);
            pathPaint.setStrokeWidth(size * 0.05f);
            Cell previous = null;
            // Joins each cell to the one before it, in the order taken.
            for (Cell cell : pattern) {
                if (previous != null) {
                    canvas.drawLine(centerX(previous.column), centerY(previous.row),
                            centerX(cell.column), centerY(cell.row), pathPaint);
                }
                previous = cell;
            }
            if (inProgress) {
                // previous is the last cell here, because this block runs only for a non-empty
                // pattern.
                canvas.drawLine(centerX(previous.column), centerY(previous.row), touchX, touchY, pathPaint);
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean taken = showPath && selected[row][column];
                dotPaint.setColor(taken ? pathColor : dotColor);
                // Taken dots are drawn at 0.12 of the cell side against 0.07, e.g. radii of about
                // 21.6px and 12.6px for 180px cells.
                canvas.drawCircle(centerX(column), centerY(row), size * (taken ? 0.12f : 0.07f), dotPaint);
            }
        }
    }
}
