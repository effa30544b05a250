/*
 * Passes an error message with the caller's tag straight to Log.e.
 */
package com.galledex.kegeler.util;

import android.util.Log;

/** Error-level log. */
public class AppLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
