package com.galledex.kegeler.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galledex.kegeler.course.AthleticsFragment;
import com.galledex.kegeler.course.ExerciseFragment;
import com.galledex.kegeler.course.MineFragment;

/**
 * The older tab host's three tabs: the course (ExerciseFragment), athletics and mine.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new AthleticsFragment();
            case 2:
                return new MineFragment();
            default:
                return new ExerciseFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
