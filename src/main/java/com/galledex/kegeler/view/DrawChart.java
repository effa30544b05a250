/*
 * Draws one filled rectangle whose height follows the last value given to setPressure. setPressure
 * only stores the value, so the bar changes at the next draw.
 */
package com.galledex.kegeler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the latest pressure reading (0..255) as a bar rising from the bottom.
 */
public class DrawChart extends View {
    private final Paint paint = new Paint();
    private int pressure;

    public DrawChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Values above 255 are capped at a full bar. With height 200 and pressure 51, top is 200 *
        // (1 - 0.2) = 160, so the bar is 40 pixels tall.
        float top = getHeight() * (1f - Math.min(pressure, 255) / 255f);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
