/*
 * Static helpers that build a Toast from a string resource id or from text and show it at once:
 * short for both forms, long only from a resource id.
 */
package com.galledex.kegeler.view;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts. */
public class CustomToast {
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
