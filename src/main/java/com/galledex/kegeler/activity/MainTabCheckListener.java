/*
 * Tab-change listener for MainActivity: each of the three known tab ids checks its own button and
 * asks the activity to show fragment 0, 1 or 2.
 */
package com.galledex.kegeler.activity;

import android.widget.RadioGroup;

import com.galledex.kegeler.R;

/**
 * Switches views between fragments.
 */
class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    MainTabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_1:
                activity.tab1.setChecked(true);
                activity.showFragment(0);
                break;
            case R.id.main_tab_2:
                activity.tab2.setChecked(true);
                activity.showFragment(1);
                break;
            case R.id.main_tab_3:
                activity.tab3.setChecked(true);
                activity.showFragment(2);
                break;
            // Any other id changes nothing, whereas MainTabChangeListener falls back to page 0 in
            // that case.
            default:
                break;
        }
    }
}
