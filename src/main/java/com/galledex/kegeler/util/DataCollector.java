/*
 * Runs a second-by-second count-down on the main looper while a broadcast receiver stores pressure
 * readings, each stamped with elapsedRealtime. init() registers the receiver and release()
 * unregisters it, so the two must pair. Readings are kept while counting is true, from start()
 * until the last tick, and that tick gives the tick listener the full duration and the sample
 * listener a copy of the readings.
 */
package com.galledex.kegeler.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.entity.PressureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts N seconds down on the main thread: each second the tick listener gets the seconds left,
 * then onFinish; the sample listener gets the pressure readings that came in meanwhile.
 * pause() holds the count and resume() goes on with it.
 */
public class DataCollector {

    public interface SampleDataListener {
        void onSampleComplete(List<PressureInfo> samples);
    }

    /**
     * The tick and the receiver both run on the main thread, so they share the readings without
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only start() clears it, so it holds the last count's readings until then.
     */
    private final List<PressureInfo> samples = new ArrayList<PressureInfo>();
    private TickTimer.TickListener tickListener;
    private SampleDataListener sampleListener;
    /**
     * The seconds start() was given, reported to onFinish; remaining is what counts down.
     */
    private long duration;
    private long remaining;
    private boolean counting;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decremented before the check: start(3) gives ticks 2 and 1 then onFinish(3) after
            // three seconds; start(1) or start(0) finishes after one second with no tick.
            remaining--;
            if (remaining > 0) {
                if (tickListener != null) {
                    tickListener.onTick(remaining);
                }
                handler.postDelayed(this, 1000L);
                return;
            }
            counting = false;
            if (tickListener != null) {
                tickListener.onFinish(duration);
            }
            if (sampleListener != null) {
                // A copy, so the listener may keep it after the next start() clears the list.
                sampleListener.onSampleComplete(new ArrayList<PressureInfo>(samples));
            }
        }
    };

    private final BroadcastReceiver pressureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // counting stays true while paused, so readings that arrive during a pause are still
            // kept.
            if (counting) {
                // A broadcast without the extra is stored as 0.
                samples.add(new PressureInfo(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0),
                        SystemClock.elapsedRealtime()));
            }
        }
    };

    public void init() {
        ApplicationManager.getInstance().registerReceiver(pressureReceiver,
                new IntentFilter("com.example.bluetooth.le.ACTION_PRESS_CHANGED"));
    }

    /** Starts counting the given seconds down, dropping a count that is still going. */
    public void start(long seconds) {
        // Drops a pending tick so a restart does not tick twice per second.
        handler.removeCallbacks(tick);
        samples.clear();
        duration = seconds;
        remaining = seconds;
        counting = true;
        // When paused, the count is set up but waits for resume().
        if (!paused) {
            handler.postDelayed(tick, 1000L);
        }
    }

    public void setListener(TickTimer.TickListener listener) {
        tickListener = listener;
    }

    public void setListener(SampleDataListener listener) {
        sampleListener = listener;
    }

    public void pause() {
        paused = true;
        // remaining is kept; the part of the second that had run before the pause is lost.
        handler.removeCallbacks(tick);
    }

    public void resume() {
        paused = false;
        // A count that has finished or was never started is not revived.
        if (counting) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000L);
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        counting = false;
        // Unregistering a receiver that was never registered throws, so release() requires an
        // earlier init().
        ApplicationManager.getInstance().unregisterReceiver(pressureReceiver);
    }
}
