package com.galledex.kegeler.util;

/**
 * The tick callbacks of a count-down (DataCollector is the timer that calls them).
 */
public class TickTimer {

    public interface TickListener {
        /** a tick, with the remaining time */
        void onTick(long secondsLeft);

        void onFinish(long seconds);
    }
}
