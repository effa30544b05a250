package com.galledex.kegeler.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galledex.kegeler.course.AthleticsFragment;
import com.galledex.kegeler.course.ExerciseFragment;
import com.galledex.kegeler.course.MineFragment;

/**
 * The older tab host's three tabs: the course (ExerciseFragment), athletics and mine.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private Fragment shown;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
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

    /** The host is a frame, not a pager: the tab shown before is hidden, the chosen one shown again. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (shown != null && shown != object) {
            fragmentManager.beginTransaction().hide(shown).show((Fragment) object).commit();
        }
        shown = (Fragment) object;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
