/*
 * Runs a four-page questionnaire in a ViewPager. Radio groups and a date picker store the answers
 * in string fields, and each page's button hands control to a separate listener class that
 * receives this activity. The pages come from one inflated layout whose children are moved out in
 * order, so pager indexes 0 to 3 follow the layout's child order. The answers reach AppSettings
 * only when saveAnswers runs.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.entity.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 生育问卷: age, given birth or not, birth time and way, one page each, kept in the user's info.
 * Pages: 0 age, 1 given birth, 2 birth time and way, then the last page (finish).
 */
public class BearQuestionnaireActivity extends Activity implements RadioGroup.OnCheckedChangeListener,
        DatePicker.OnDateChangedListener {

    Context context;
    ViewPager viewPager;
    /**
     * Each answer stays null until its control first fires; birthTime holds epoch milliseconds as
     * a decimal string.
     */
    String age;
    String hasBirth;
    String birthTime;
    String birthWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bear_questionnaire);
        context = this;
        ViewGroup pageHolder = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_bear_pages, null);
        List<View> pages = new ArrayList<View>();
        // Each child is removed as it is taken, because a view that still has a parent can't be
        // added to the pager; index 0 is read each time because removal shifts the rest down.
        while (pageHolder.getChildCount() > 0) {
            pages.add(pageHolder.getChildAt(0));
            pageHolder.removeViewAt(0);
        }
        viewPager = (ViewPager) findViewById(R.id.vp_bear);
        viewPager.setAdapter(new GuideActivity.GuidePagerAdapter(pages));
        ((RadioGroup) pages.get(0).findViewById(R.id.rg_bear_age)).setOnCheckedChangeListener(this);
        ((RadioGroup) pages.get(1).findViewById(R.id.rg_bear_birth)).setOnCheckedChangeListener(this);
        ((RadioGroup) pages.get(2).findViewById(R.id.rg_bear_birth_way)).setOnCheckedChangeListener(this);
        // The picker starts on today, and onDateChanged fires only on a change, so birthTime stays
        // null if the user never moves it.
        Calendar today = Calendar.getInstance();
        ((DatePicker) pages.get(2).findViewById(R.id.dp_bear_birth_time)).init(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
        pages.get(0).findViewById(R.id.tv_bear_age_next).setOnClickListener(new BearAgeNextListener(this));
        pages.get(1).findViewById(R.id.tv_bear_birth_next).setOnClickListener(new BearRemainNextListener(this));
        pages.get(2).findViewById(R.id.tv_bear_time_next).setOnClickListener(new BearTimeWaysNextListener(this));
        pages.get(3).findViewById(R.id.tv_bear_finish).setOnClickListener(new BearFinishListener(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's label text is the stored answer for age and birth way.
        String answer = ((RadioButton) group.findViewById(checkedId)).getText().toString();
        if (group.getId() == R.id.rg_bear_age) {
            age = answer;
        } else if (group.getId() == R.id.rg_bear_birth) {
            // Only the yes button counts here, so the field holds "true" or "false" instead of the
            // label.
            hasBirth = String.valueOf(checkedId == R.id.rb_bear_birth_yes);
        } else {
            // Any other group is the birth-way group, the only one left that has this listener.
            birthWay = answer;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so the millis are midnight of the picked day in the
        // default time zone; monthOfYear is zero-based, as Calendar expects.
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        birthTime = String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * Writes into the stored UserInfo, or into a new one if none is stored. Birth way and time are
     * set only after a "true" birth answer, and the time only if the picker was moved.
     */
    final void saveAnswers() {
        UserInfo userInfo = AppSettings.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.setAge(age);
        userInfo.setHasBirth(hasBirth);
        if ("true".equals(hasBirth)) {
            userInfo.setBirthWay(birthWay);
            if (birthTime != null) {
                userInfo.setBirthtimeDirect(Long.parseLong(birthTime));
            }
        }
        AppSettings.getInstance().setUserInfo(userInfo);
    }
}
