/*
 * Passes the caller's tag and message to Android's Log at warn, verbose, debug and info levels.
 */
package com.galledex.kegeler.util;

import android.util.Log;

/** Debug log at the levels the screens use. */
public class DebugLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
