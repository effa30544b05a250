/*
 * Fragment host with a bottom radio-button tab bar over a content frame, where MainPagerAdapter's
 * pages are shown. onCreate drops the title bar, inflates the layout, shows page 0 through the
 * adapter and then registers MainTabChangeListener. That listener reads tab1 to tab3,
 * contentLayout and pagerAdapter directly to switch pages.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galledex.kegeler.R;
import com.galledex.kegeler.adapter.MainPagerAdapter;

/**
 * Fragments host.
 */
public class MainTabActivity extends FragmentActivity {
    /**
     * Package-visible so MainTabChangeListener can check the matching button.
     */
    RadioButton tab1;
    RadioButton tab2;
    RadioButton tab3;
    private RadioButton tab4;
    private RadioGroup tabGroup;

    /**
     * fragment 父容器
     */
    FrameLayout contentLayout;

    /**
     * Driven by hand against contentLayout with instantiateItem, setPrimaryItem and finishUpdate,
     * in that order.
     */
    MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        setContentView(R.layout.activity_main);
        initViews();
        // Views are looked up first because the listener is attached to tabGroup.
        bindListeners();
    }

    /**
     * 初始化试图
     */
    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.ii_bottom_group);
        tab1 = (RadioButton) findViewById(R.id.main_tab_1);
        tab2 = (RadioButton) findViewById(R.id.main_tab_2);
        tab3 = (RadioButton) findViewById(R.id.main_tab_3);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        // 初始化页面内容
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentLayout, 0);
        // These calls follow the pager adapter sequence: fetch or create the item, mark it
        // primary, then finish the update, so page 0 is showing before any tab is clicked.
        pagerAdapter.setPrimaryItem(contentLayout, 0, fragment);
        pagerAdapter.finishUpdate(contentLayout);
    }

    /**
     * Bind interactive listeners to views.
     */
    private void bindListeners() {
        tabGroup.setOnCheckedChangeListener(new MainTabChangeListener(this));
    }
}
