/*
 * Tracks a drag over a 3x3 grid. Touch events feed hit, which turns points into cells and records
 * each one in both the selected matrix, for lookups, and the ordered pattern list, for drawing and
 * reporting. A finger-down starts a fresh pattern and resets the display mode. A finger-up hands a
 * copy of the list and its index string to the listener. onDraw paints lines and enlarged dots in
 * the mode's colour unless stealth mode hides them.
 */
package com.solteno.secureincomingcall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solteno.secureincomingcall.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 pattern lock grid. A drag connects each cell it passes, once; on release the listener
 * gets the cells and their indices (row * 3 + column) as a string, in the order drawn.
 */
public class MaterialPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static class PatternCell {
        final int row;
        final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Its callback has an empty body, so subclasses override only what they need and calling super
     * has no effect.
     */
    public abstract static class OnPatternListener {
        public void onPatternDetected(List<PatternCell> pattern, String simplePattern) {
        }
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    /**
     * Starts as Correct and is reset to it by clearPattern; onDraw reads it to pick the line
     * colour.
     */
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    /**
     * True between finger-down and finger-up; while it is set, onDraw draws a line from the last
     * cell to the last touch point.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;

    public MaterialPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(context.getResources().getColor(R.color.pattern_dot));
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view on its smaller measured side.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** Adds the cell under (x, y) if the point is near its centre and the cell is not used yet. */
    private void hit(float x, float y) {
        // The cast truncates, so points just left of or above the grid give -0.x and become 0;
        // hence the explicit padding checks. All bounds are tested before the array index, so it
        // never goes out of range.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2 || selected[row][column]) {
            return;
        }
        // Only points within 35% of the smaller cell side from a centre count, e.g. 105 px for 300
        // px cells, so a diagonal drag can pass between cells without catching them.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return;
        }
        if (!pattern.isEmpty()) {
            // a straight move over a cell between the last one and this one passes that cell too
            PatternCell last = pattern.get(pattern.size() - 1);
            // Both differences even (0 or 2 in size; in Java -2 % 2 is 0) means the midpoint is a
            // grid cell. From (0,0) to (0,2) adds (0,1), and from (0,0) to (2,2) adds (1,1). The
            // midpoint is added first to keep the drawing order.
            if ((row - last.row) % 2 == 0 && (column - last.column) % 2 == 0) {
                int middleRow = (row + last.row) / 2;
                int middleColumn = (column + last.column) / 2;
                if (!selected[middleRow][middleColumn]) {
                    add(middleRow, middleColumn);
                }
            }
        }
        add(row, column);
    }

    private void add(int row, int column) {
        // Both structures change together: selected blocks reuse of a cell, and the list keeps the
        // order.
        selected[row][column] = true;
        pattern.add(new PatternCell(row, column));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any earlier pattern and its Wrong mode before the new gesture.
                clearPattern();
                drawing = true;
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate points are tested too, so a fast swipe does not skip cells.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder simplePattern = new StringBuilder();
                    for (PatternCell cell : pattern) {
                        // Index row * 3 + column: the path (0,0), (1,1), (2,2) gives "048".
                        simplePattern.append(cell.row * 3 + cell.column);
                    }
                    // A copy, so the clearPattern on the next touch does not change what the
                    // listener keeps.
                    listener.onPatternDetected(new ArrayList<>(pattern), simplePattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        // Stored for every action so the trailing line follows the finger; returning true keeps
        // the rest of the gesture coming here.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(cellWidth(), cellHeight());
        // Stealth mode hides the lines and the marked dots, leaving only plain dots.
        boolean showPath = !inStealthMode && !pattern.isEmpty();
        if (showPath) {
            pathPaint.setColor(getContext().getResources().getColor(
                    displayMode == DisplayMode.Wrong ? R.color.pattern_wrong : R.color.pattern_correct));
            pathPaint.setStrokeWidth(size / 12f);
            PatternCell previous = null;
            for (PatternCell cell : pattern) {
                if (previous != null) {
                    canvas.drawLine(centerX(previous.column), centerY(previous.row),
                            centerX(cell.column), centerY(cell.row), pathPaint);
                }
                previous = cell;
            }
            if (drawing) {
                // previous is non-null here because showPath requires a non-empty pattern.
                canvas.drawLine(centerX(previous.column), centerY(previous.row), touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean marked = showPath && selected[row][column];
                // Marked dots have radius size/6 in the path colour; plain ones have size/10 in
                // the dot colour.
                canvas.drawCircle(centerX(column), centerY(row), size / (marked ? 6f : 10f),
                        marked ? pathPaint : dotPaint);
            }
        }
    }
}
