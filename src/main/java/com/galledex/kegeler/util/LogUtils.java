/*
 * Logs under the fixed tag "kegeler": log() at debug level, error() at error level.
 */
package com.galledex.kegeler.util;

import android.util.Log;

/** Log with the app's tag. */
public class LogUtils {
    private static final String TAG = "kegeler";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
