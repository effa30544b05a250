/*
 * Click handler that moves the exercise calendar's chart one year later. DateUtil.getNextYear
 * gives the start and end, which fill the activity's shared date fields. The label then shows the
 * start year, currentDate resets to the start, and the chart reloads for that range.
 */
package com.galledex.kegeler.activity;

import android.view.View;

import com.galledex.kegeler.R;
import com.galledex.kegeler.entity.Timest;
import com.galledex.kegeler.util.DateUtil;
import com.galledex.kegeler.util.DensityUtil;

import java.util.List;

/**
 * Historical stat for next year.
 */
class NextYearClickListener implements View.OnClickListener {

    final MyExerciseCalendarActivity activity;

    NextYearClickListener(MyExerciseCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The returned list holds the range start at index 0 and the end at index 1.
        List<Timest> list = DateUtil.getNextYear(activity.currentDate);

        Timest startTimest = list.get(0);
        Timest endTimest = list.get(1);

        activity.startYear = startTimest.getYear();
        activity.startMonth = startTimest.getMonth();
        activity.startDay = startTimest.getDay();

        activity.endYear = endTimest.getYear();
        activity.endMonth = endTimest.getMonth();
        activity.endDay = endTimest.getDay();

        // The label is the start year followed by the localized R.string.year text; month and day
        // are not shown.
        activity.dateRangeText.setText(activity.startYear
                + activity.getString(R.string.year));
        // currentDate becomes the range start so repeated clicks keep stepping by a year. Month
        // and day below 10 get a leading zero, for example month 1, day 1 adds 0101 after the
        // year.
        activity.currentDate = DateUtil.parseDate(activity.startYear
                + "" + (activity.startMonth < 10 ? "0" : "") + activity.startMonth
                + "" + (activity.startDay < 10 ? "0" : "") + activity.startDay);
        // The request strings are unpadded, such as year-1-1.
        activity.startDateString = activity.startYear + "-" + activity.startMonth
                + "-" + activity.startDay;
        activity.endDateString = activity.endYear + "-" + activity.endMonth
                + "-" + activity.endDay;
        // The activity's statType is passed, with a 340 by 300 dp chart converted to pixels.
        activity.loadChart(activity.chartView, activity.chartUrl, activity.chartTitle,
                activity.startDateString, activity.endDateString,
                activity.statType, activity.userId,
                DensityUtil.dpToPx(340, activity),
                DensityUtil.dpToPx(300, activity));
    }
}
