/*
 * Converts dp to pixels with the display's density.
 */
package com.galledex.kegeler.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 rounds: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
