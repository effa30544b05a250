/*
 * Shows the user's exercise counts for a date range as a line chart. Six paging listeners, each
 * built with this activity, move the range by week, month or year through the shared calendar and
 * range fields, and draw through loadChart. loadChart posts the range as one JSON form field and
 * fills the chart from the reply's array.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的锻炼记录: the user's exercise (game starts) per day of a week or month, or per month of a
 * year, paged with the previous/next buttons; it opens on this week.
 */
public class MyExerciseCalendarActivity extends Activity implements View.OnClickListener {

    /**
     * Shared state for the paging listeners; onCreate itself sets only calendar, currentDate and
     * the view and request fields.
     */
    Date currentDate;
    Calendar calendar;
    int startYear, startMonth, startDay, endYear, endMonth, endDay;
    TextView dateRangeText;
    String startDateString, endDateString;
    LineChart chartView;
    String chartUrl;
    String chartTitle;
    /**
     * Sent to the server unchanged as statType; it starts at 1.
     */
    int statType = 1;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exercise_calendar);
        ((TextView) findViewById(R.id.tv_common_activity_header_content)).setText(R.string.calendar_title);
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        dateRangeText = (TextView) findViewById(R.id.tv_calendar_range);
        chartView = (LineChart) findViewById(R.id.chart_calendar);
        chartUrl = ServerConfig.url("https://203.0.113.56:8080/exercise/getExerciseRecord/");
        chartTitle = getString(R.string.calendar_chart_title);
        userId = AppSettings.getInstance().getCurrentUsername();
        // The next-week listener is kept in a local so onCreate can also run it once directly.
        NextWeekClickListener nextWeek = new NextWeekClickListener(this);
        findViewById(R.id.tv_calendar_previous_week).setOnClickListener(new PreviousWeekClickListener(this));
        findViewById(R.id.tv_calendar_next_week).setOnClickListener(nextWeek);
        findViewById(R.id.tv_calendar_previous_month).setOnClickListener(new PreviousMonthClickListener(this));
        findViewById(R.id.tv_calendar_next_month).setOnClickListener(new NextMonthClickListener(this));
        findViewById(R.id.tv_calendar_previous_year).setOnClickListener(new PreviousYearClickListener(this));
        findViewById(R.id.tv_calendar_next_year).setOnClickListener(new NextYearClickListener(this));
        calendar = Calendar.getInstance();
        // The calendar steps back one week first, and then the next-week listener is run, so the
        // first range comes from the same code that handles a tap.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        currentDate = calendar.getTime();
        // Called with a null view to draw the first range.
        nextWeek.onClick(null);
    }

    @Override
    public void onClick(View v) {
        // Only the header's back text uses this activity as its listener, so any click that
        // reaches here closes the screen.
        finish();
    }

    /** Asks the server for the user's exercise between the dates and draws it. */
    void loadChart(final LineChart chart, String url, final String title, String startDate, String endDate,
                   int statType, String userId, int width, int height) {
        // The chart's size is set again on each load from the given width and height, as
        // LinearLayout parameters.
        chart.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AppSettings.getInstance().getToken());
            jsonObject.put("userName", userId);
            jsonObject.put("mobileIMEI", ApplicationManager.getImei());
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            jsonObject.put("statType", statType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The whole JSON object goes in one form field, jsonData.
        params.put("jsonData", jsonObject);
        new AsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // If arrayData is missing, optJSONArray gives null, the loop doesn't run and the
                // chart gets an empty data set.
                JSONArray days = response.optJSONArray("arrayData");
                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                for (int i = 0; days != null && i < days.length(); i++) {
                    xVals.add(days.optJSONObject(i).optString("date"));
                    // Each day's date becomes the x label and its count the y value at x index i;
                    // for example, [{date:a, count:3}] gives label a and the point (0, 3). A
                    // missing count reads as 0.
                    yVals.add(new Entry(days.optJSONObject(i).optInt("count"), i));
                }
                ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                dataSets.add(new LineDataSet(yVals, title));
                chart.setDescription(title);
                chart.setData(new LineData(xVals, dataSets));
            }
        });
    }
}
