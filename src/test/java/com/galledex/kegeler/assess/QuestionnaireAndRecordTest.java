/*
 * Steps through the birth questionnaire page by page. Each Next button must show its error toast
 * until its page is answered, the answers must land in the stored user info, and answering no
 * birth must skip the date page. The record test reports two game starts for one user and waits
 * until the server holds both. It then pages the exercise chart by week, year and month, checking
 * the point count and the range label each time. next() pairs every click with the toast it must
 * raise, and page() waits for the chart to be rebuilt after each paging click.
 */
package com.galledex.kegeler.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.BearQuestionnaireActivity;
import com.galledex.kegeler.activity.MyExerciseCalendarActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.entity.UserInfo;
import com.galledex.kegeler.util.EventReporter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireAndRecordTest extends AssessHost {

    @Test
    public void questionnaireAsksForEachAnswerAndSavesThem() {
        BearQuestionnaireActivity bear = Robolectric.buildActivity(BearQuestionnaireActivity.class).setup().get();
        ViewPager pager = bear.findViewById(R.id.vp_bear);
        // With nothing chosen, the age page stays put and explains why in a toast.
        next(bear, R.id.tv_bear_age_next, R.string.age_select_error);
        bear.findViewById(R.id.rb_bear_age2).performClick();
        next(bear, R.id.tv_bear_age_next, 0);
        // Only a valid answer moves the pager, here from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        next(bear, R.id.tv_bear_birth_next, R.string.shengyu_select_error);
        bear.findViewById(R.id.rb_bear_birth_yes).performClick();
        next(bear, R.id.tv_bear_birth_next, 0);
        assertEquals(2, pager.getCurrentItem());
        // The time page checks its two answers in order: first the date, then the way of birth, so
        // each missing answer costs one click and one toast.
        next(bear, R.id.tv_bear_time_next, R.string.shengyu_time_error);
        ((DatePicker) bear.findViewById(R.id.dp_bear_birth_time)).updateDate(2020, Calendar.MAY, 1);
        next(bear, R.id.tv_bear_time_next, R.string.shengyu_ways_error);
        bear.findViewById(R.id.rb_bear_way_natural).performClick();
        next(bear, R.id.tv_bear_time_next, 0);
        assertEquals(3, pager.getCurrentItem());
        bear.findViewById(R.id.tv_bear_finish).performClick();
        assertTrue(bear.isFinishing());

        UserInfo info = AppSettings.getInstance().getUserInfo();
        assertEquals(bear.getString(R.string.bear_age2), info.getAge());
        // The birth answer is stored as the string "true", not as a boolean.
        assertEquals("true", info.getHasBirth());
        assertEquals(bear.getString(R.string.bear_way_natural), info.getBirthWay());
        Calendar birth = Calendar.getInstance();
        // clear() drops the current time of day, so the expected value is local midnight of 1 May
        // 2020, the instant the date picker's choice should be saved as.
        birth.clear();
        birth.set(2020, Calendar.MAY, 1);
        assertEquals(birth.getTimeInMillis(), info.getBirthtime());

        bear = Robolectric.buildActivity(BearQuestionnaireActivity.class).setup().get();
        bear.findViewById(R.id.rb_bear_age1).performClick();
        next(bear, R.id.tv_bear_age_next, 0);
        // Answering no skips the birth-time page: the pager goes from page 1 straight to page 3.
        bear.findViewById(R.id.rb_bear_birth_no).performClick();
        next(bear, R.id.tv_bear_birth_next, 0);
        assertEquals(3, ((ViewPager) bear.findViewById(R.id.vp_bear)).getCurrentItem());
    }

    @Test
    public void recordPagesThroughWeeksMonthsAndYears() throws Exception {
        // The reports go out under this username so that the record screen, which reads the same
        // setting, counts them as its own.
        AppSettings.getInstance().setTuristasUsername("guest-record");
        for (int i = 0; i < 2; i++) {
            EventReporter.report(ApplicationManager.getInstance(), "guest-record", "", "imei", "2");
        }
        await(() -> server.state.gameStarts.size() == 2);
        MyExerciseCalendarActivity record = Robolectric.buildActivity(MyExerciseCalendarActivity.class).setup().get();
        LineChart chart = record.findViewById(R.id.chart_calendar);
        await(() -> chart.getData() != null);
        assertEquals(7, chart.getData().getXValCount());
        // Both reports fall on today, inside the current week, so the seven daily points add up to
        // 2.
        assertEquals(2, sum(chart.getData()));
        String thisWeek = range(record);

        LineData shown = page(record, R.id.tv_calendar_previous_week);
        assertEquals(7, shown.getXValCount());
        assertEquals(0, sum(shown));
        // The week before holds no starts and carries a different label; paging forward again
        // restores this week's exact label.
        assertNotEquals(thisWeek, range(record));
        page(record, R.id.tv_calendar_next_week);
        assertEquals(thisWeek, range(record));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Paging by year shows one point per month, 12 in all, labelled with the following year
        // plus the year suffix.
        assertEquals(12, page(record, R.id.tv_calendar_next_year).getXValCount());
        assertEquals((year + 1) + record.getString(R.string.year), range(record));
        page(record, R.id.tv_calendar_next_year);
        assertEquals((year + 2) + record.getString(R.string.year), range(record));
        // Moving back a month from the year view gives December: 31 daily points labelled
        // 12.1——12.31.
        assertEquals(31, page(record, R.id.tv_calendar_previous_month).getXValCount());
        assertEquals("12.1——12.31", range(record));
    }

    private static void next(Activity activity, int button, int toast) {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        // A toast id of 0 means the click must raise no toast, so null is expected. reset()
        // beforehand keeps an earlier toast from matching.
        assertEquals(toast == 0 ? null : activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks a paging button and waits for the chart of the new range. */
    private static LineData page(MyExerciseCalendarActivity record, int button) throws Exception {
        LineChart chart = record.findViewById(R.id.chart_calendar);
        LineData before = chart.getData();
        record.findViewById(button).performClick();
        // Compares by reference, so any rebuilt data set counts, even one holding the same values
        // as before.
        await(() -> chart.getData() != before);
        return chart.getData();
    }

    private static int sum(LineData data) {
        int sum = 0;
        // Only the first data set is summed, and each y value is truncated to int.
        for (Entry entry : data.getDataSetByIndex(0).getYVals()) {
            sum += (int) entry.getVal();
        }
        return sum;
    }

    private static String range(Activity record) {
        return ((TextView) record.findViewById(R.id.tv_calendar_range)).getText().toString();
    }
}
