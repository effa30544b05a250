package com.galledex.kegeler.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.view.LockPatternView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

final class Ui {
    private Ui() {
    }

    /** AppSettings keeps the preferences of the application it was first made with. */
    static void freshSettings() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    /** Draws the cells (row * 3 + column) with one finger. */
    static void draw(LockPatternView view, int... cells) {
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0));
        }
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void assertStarted(Activity from, Class<?> screen) {
        assertStarted(from, screen.getSimpleName());
    }

    /** Screens of other areas go by name, so that these tests compile without them. */
    static void assertStarted(Activity from, String screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals("com.galledex.kegeler.activity." + screen, next == null ? null : next.getComponent().getClassName());
    }
}
