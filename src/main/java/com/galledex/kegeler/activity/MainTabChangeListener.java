/*
 * Reacts to a tab change in MainTabActivity by checking the chosen button and showing the page at
 * the matching position. It uses the activity's pager adapter with the same instantiate,
 * set-primary, finish sequence used at start-up.
 */
package com.galledex.kegeler.activity;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.galledex.kegeler.R;

/**
 * Switches the shown fragment when a tab is checked.
 */
class MainTabChangeListener implements RadioGroup.OnCheckedChangeListener {

    final MainTabActivity activity;

    MainTabChangeListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the three cases skips the switch and keeps position 0, so the first page
        // is shown.
        int position = 0;
        switch (checkedId) {
            case R.id.main_tab_1:
                activity.tab1.setChecked(true);
                position = 0;
                break;
            case R.id.main_tab_2:
                activity.tab2.setChecked(true);
                position = 1;
                break;
            case R.id.main_tab_3:
                activity.tab3.setChecked(true);
                position = 2;
                break;
        }
        // The page for the position is fetched or created inside contentLayout, then marked
        // primary and the update finished.
        Fragment fragment = (Fragment) activity.pagerAdapter.instantiateItem(activity.contentLayout, position);
        activity.pagerAdapter.setPrimaryItem(activity.contentLayout, position, fragment);
        activity.pagerAdapter.finishUpdate(activity.contentLayout);
    }
}
