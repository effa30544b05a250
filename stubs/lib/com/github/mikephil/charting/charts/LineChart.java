/*
 * Stand-in for MPAndroidChart 2.x's LineChart (not served): a View that holds its LineData and draws each
 * data set as a line over the visible x range, scaled to the values shown.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Keeps the chart settings and data and draws everything afresh in onDraw: background, axis lines,
 * grid, each data set and the description. Unlike the library's LineChart, it draws no axis labels
 * or legend and takes no touches, so dragging and zooming do nothing.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private float visibleXRange = Float.MAX_VALUE;
    private float lowestVisibleX;

    /**
     * Only this constructor exists here, unlike the library, where a chart can also be made in
     * code from a Context alone.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setDescription(String desc) { description = desc; invalidate(); }
    public YAxis getAxisRight() { return axisRight; }
    public XAxis getXAxis() { return xAxis; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; invalidate(); }
    public void setVisibleXRangeMaximum(float maxXRange) { visibleXRange = maxXRange; invalidate(); }
    public void setData(LineData data) { this.data = data; invalidate(); }
    public LineData getData() { return data; }
    /**
     * Only redraws, since ranges and scales are worked out at each draw; the library recomputes
     * its axis minimum and maximum here.
     */
    public void notifyDataSetChanged() { invalidate(); }
    /** Scrolls so that the visible range starts at xIndex, kept within the data. */
    public void moveViewToX(float xIndex) { lowestVisibleX = xIndex; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), top = 8 * density, bottom = h - 8 * density;
        if (drawGridBackground) {
            canvas.drawColor(Color.rgb(240, 240, 240));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        float axisY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
        canvas.drawLine(0, axisY, w, axisY, paint);
        canvas.drawLine(0, top, 0, bottom, paint);
        if (axisRight.isEnabled()) {
            canvas.drawLine(w - 1, top, w - 1, bottom, paint);
        }
        if (data != null && data.getXValCount() > 1) {
            float range = Math.min(visibleXRange, data.getXValCount() - 1);
            float low = Math.max(0, Math.min(lowestVisibleX, data.getXValCount() - 1 - range));
            float min = 0, max = 1;
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getYVals()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
            float sx = w / range, sy = (bottom - top) / (max - min);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                for (int i = (int) Math.ceil(low); i <= low + range; i++) {
                    canvas.drawLine((i - low) * sx, top, (i - low) * sx, bottom, paint);
                }
            }
            for (LineDataSet set : data.getDataSets()) {
                drawDataSet(canvas, set, low, range, sx, sy, min, bottom);
            }
        }
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, w - 10 * density, bottom - 4 * density, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float low, float range, float sx, float sy,
            float min, float bottom) {
        Path line = new Path();
        float firstX = 0, x = 0, y = 0;
        boolean started = false;
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() < low - 1 || e.getXIndex() > low + range + 1) {
                continue;
            }
            float nx = (e.getXIndex() - low) * sx, ny = bottom - (e.getVal() - min) * sy;
            if (!started) {
                line.moveTo(nx, ny);
                firstX = nx;
                started = true;
            } else if (set.isDrawCubicEnabled()) {
                line.cubicTo((x + nx) / 2, y, (x + nx) / 2, ny, nx, ny);
            } else {
                line.lineTo(nx, ny);
            }
            x = nx;
            y = ny;
        }
        if (!started) {
            return;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(x, bottom);
            fill.lineTo(firstX, bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(Math.max(0.2f, set.getLineWidth()) * density);
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * density);
        for (Entry e : set.getYVals()) {
            float ex = (e.getXIndex() - low) * sx, ey = bottom - (e.getVal() - min) * sy;
            if (ex < 0 || ex > getWidth()) {
                continue;
            }
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(ex, ey, set.getCircleSize() * density, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(ex, ey, set.getCircleSize() * density / 2, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getColor());
                // Values are printed with String.valueOf, so 12 shows as 12.0, where the library
                // formats them through its value formatter.
                canvas.drawText(String.valueOf(e.getVal()), ex, ey - 4 * density, paint);
            }
        }
    }
}
