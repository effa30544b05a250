/*
 * Draws a grey full ring, then a coloured arc from twelve o'clock whose sweep is the shown
 * percentage. setProgress shows the value at once, while startAnim animates the shown value from 0
 * up to it over one second, redrawing each frame.
 */
package com.galledex.kegeler.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to the overall score in percent; startAnim() lets it grow from 0.
 */
public class AssessResultOverRoundBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * What onDraw uses; progress is the target, and the two differ only while startAnim runs.
     */
    private float shown;

    public AssessResultOverRoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12f);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        shown = progress;
        invalidate();
    }

    public void startAnim() {
        // Starts from 0 whatever is shown, so call it after setProgress.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, progress);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole ring inside the view's bounds.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        // -90 degrees is the top; a score of 75 sweeps 270 degrees, and anything over 100 draws
        // the full ring.
        canvas.drawArc(oval, -90, 360 * Math.min(shown, 100f) / 100f, false, paint);
    }
}
