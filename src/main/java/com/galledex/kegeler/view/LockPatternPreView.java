/*
 * Draws a small copy of a pattern that the user cannot change. update copies the given cells into
 * this view's own list and asks for a redraw, and onDraw paints a 3x3 grid of dots, filling each
 * dot whose cell is in the list. Each cell is looked up with Cell.of, which keeps a single
 * instance per cell, so contains matches by identity.
 */
package com.galledex.kegeler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a gesture pattern small: the 3x3 dots, the pattern's cells filled.
 */
public class LockPatternPreView extends View {
    private final List<LockPatternView.Cell> cells = new ArrayList<LockPatternView.Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternPreView(Context context) {
        super(context);
    }

    public LockPatternPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given pattern; null shows none. */
    public void update(List<LockPatternView.Cell> pattern) {
        // Because the cells are copied, later edits to the caller's list show only after the next
        // update.
        cells.clear();
        if (pattern != null) {
            cells.addAll(pattern);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The dot radius is a quarter of the smaller cell side: a 90x60 view gives 30x20 cells and
        // a radius of 5.
        float radius = Math.min(cellWidth, cellHeight) * 0.25f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(cells.contains(LockPatternView.Cell.of(row, column)) ? Color.rgb(0x38, 0x8E, 0x3C) : Color.LTGRAY);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
    }
}
