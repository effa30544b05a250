/*
 * Pre-draw listener that sizes the main activity's tab bar once, setting its height to 105/700 of
 * its measured width. The height is stored in ApplicationManager.tabBarHeight, and
 * activity.downloadStarted is set so later passes skip the work.
 */
package com.galledex.kegeler.activity;

import android.view.ViewTreeObserver;

import com.galledex.kegeler.ApplicationManager;

/**
 * Sets the tab bar height from its measured width.
 */
class LayoutHeightListener implements ViewTreeObserver.OnPreDrawListener {

    final MainActivity activity;

    LayoutHeightListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (!activity.downloadStarted) {
            activity.tabGroup.getMeasuredHeight();
            // Multiplying before dividing keeps integer precision: a 1080-pixel width gives 105 *
            // 1080 / 700 = 162.
            int height = ApplicationManager.tabBarHeight = 105 * activity.tabGroup.getMeasuredWidth() / 700;
            activity.tabGroup.getLayoutParams().height = height;
            activity.downloadStarted = true;
        }
        // Returning true lets every draw pass go ahead.
        return true;
    }
}
