/*
 * Listens to the guide's ViewPager and only logs the index of each newly selected page under the
 * GuideActivity tag. Scroll progress and scroll-state changes are ignored.
 */
package com.galledex.kegeler.activity;

import android.support.v4.view.ViewPager;

import com.galledex.kegeler.util.DebugLog;

/**
 * Follows the guide's pages.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.d("GuideActivity", "page " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
