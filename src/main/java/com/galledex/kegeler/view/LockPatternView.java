/*
 * Touch events drive the pattern: onTouchEvent passes each touch point, including the batched
 * history of a move, to addCellAt. addCellAt tests the point against a circle in each cell, adds a
 * cell skipped on a straight line, appends the touched cell and gives the listener a copy of the
 * pattern. onDraw paints from the same shared state: the pattern list, the drawing flag and the
 * last touch point. clearPattern resets that state, and the two static methods convert a pattern
 * to and from its digit string.
 */
package com.galledex.kegeler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture-pattern input: a finger joins cells, and the listener hears the start, each
 * added cell and the finished pattern. A pattern is stored as the digits of its cells (row * 3 +
 * column).
 */
public class LockPatternView extends View {

    /** One cell of the grid; there is a single instance per cell, so patterns compare by equals. */
    public static class Cell {
        /**
         * The grid is built once in the static block, so of() always returns the same object for a
         * cell. Cell keeps Object's equals, so contains() matches by that identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0..2; any other index throws ArrayIndexOutOfBoundsException
         * from the array.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    /**
     * Sets the colour of selected cells and lines. clearPattern sets it back to Correct, so a
     * Wrong display lasts until the next touch down or cancel.
     */
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True between a touch down and a lift; onDraw draws the line to the finger only while it is
     * set.
     */
    private boolean drawing;
    /**
     * The last touch point, which is the loose end of that line.
     */
    private float touchX, touchY;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each char is read as the index row * 3 + column, so "0125" gives (0,0),(0,1),(0,2),(1,2);
     * index 5 is row 5/3 = 1 and column 5%3 = 2. A null string gives an empty list.
     */
    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<Cell>();
        if (string != null) {
            for (int i = 0; i < string.length(); i++) {
                int index = string.charAt(i) - '0';
                result.add(Cell.of(index / 3, index % 3));
            }
        }
        return result;
    }

    /**
     * This is the inverse of stringToPattern: cell (1,2) appends 1*3+2 = 5. A null or empty
     * pattern gives "".
     */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                builder.append(cell.row * 3 + cell.column);
            }
        }
        return builder.toString();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Empties the pattern and shows the grid in its normal state. */
    public void clearPattern() {
        pattern.clear();
        drawing = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed; a false on the down event means this view
        // gets no more events of that gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // A new gesture always starts from an empty pattern, and the listener hears
            // onPatternCleared before any start or cell-added call of the new gesture.
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                drawing = true;
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event can batch several points. Walking the history first means a quick
                // swipe cannot pass over a cell without it being tested.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The lift point may still land on a cell. Only a non-empty pattern is reported,
                // and as a copy, so a later clear does not change the list the listener holds.
                addCellAt(event.getX(), event.getY());
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        // The point is stored after every action so that onDraw's loose line follows the finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    /**
     * In a 300x300 view the cells are 100 wide and the hit radius is 35. A touch at (150,250)
     * gives column 1, row 2, 0 from the centre, so (2,1) is taken; (120,250) is 30 off and still
     * counts, while (110,250) at 40 does not.
     */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        // The cast truncates toward zero, so a point up to one cell left of or above the view
        // still gets index 0. The circle test below then rejects it, since it lies more than half
        // a cell from that centre.
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        Cell cell = Cell.of(row, column);
        // Cells already in the pattern are skipped, so each cell appears at most once.
        if (dx * dx + dy * dy > radius * radius || pattern.contains(cell)) {
            return;
        }
        if (pattern.isEmpty() && listener != null) {
            listener.onPatternStart();
        }
        if (!pattern.isEmpty()) {
            // a straight move over a cell between two others takes that cell too
            Cell last = pattern.get(pattern.size() - 1);
            int rowStep = row - last.row;
            int columnStep = column - last.column;
            // Only steps of 0 or ±2 in both directions have a cell halfway. From (0,0) to (2,2)
            // the step is (2,2), so (1,1) goes in first; from (0,0) to (0,2) the middle is (0,1);
            // a step like (1,2) has no middle.
            if (rowStep % 2 == 0 && columnStep % 2 == 0) {
                Cell middle = Cell.of(last.row + rowStep / 2, last.column + columnStep / 2);
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        // The listener gets one cell-added call per touched cell, even when a middle cell was
        // added along with it.
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The drawn radius is 0.3 of the smaller cell side, a little under the 0.35 hit radius in
        // addCellAt.
        float radius = Math.min(cellWidth, cellHeight) * 0.3f;
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x38, 0x8E, 0x3C);
        paint.setStrokeWidth(radius / 4);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Selected cells are filled in the mode colour; the others are outlined in gray.
                boolean selected = pattern.contains(Cell.of(row, column));
                paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected ? color : Color.GRAY);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
        paint.setColor(color);
        // Segments join consecutive cells, so a middle cell added in addCellAt splits one long
        // stroke into two.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * cellWidth, (last.row + 0.5f) * cellHeight, touchX, touchY, paint);
        }
    }
}
