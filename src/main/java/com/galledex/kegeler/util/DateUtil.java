package com.galledex.kegeler.util;

import com.galledex.kegeler.entity.Timest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The date ranges of the exercise record, each [first day, last day]; weeks run Monday to Sunday.
 */
public class DateUtil {

    /** the week that holds the date */
    public static List<Timest> getWeekOf(Date date) {
        Calendar calendar = calendarOf(date);
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        Timest start = timestOf(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return range(start, timestOf(calendar));
    }

    /** the week before the one that holds the date */
    public static List<Timest> getPreviousWeek(Date date) {
        Calendar calendar = calendarOf(date);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return getWeekOf(calendar.getTime());
    }

    /** the month the given number of months after the date's */
    public static List<Timest> getNextMonth(Date date, int months) {
        return monthOf(date, months);
    }

    /** the month the given number of months before the date's */
    public static List<Timest> getPreviousMonth(Date date, int months) {
        return monthOf(date, -months);
    }

    public static List<Timest> getNextYear(Date date) {
        return yearOf(date, 1);
    }

    public static List<Timest> getPreviousYear(Date date) {
        return yearOf(date, -1);
    }

    /** reads "yyyyMMdd"; null when the text is no such date */
    public static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static List<Timest> monthOf(Date date, int months) {
        Calendar calendar = calendarOf(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        Timest start = timestOf(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return range(start, timestOf(calendar));
    }

    private static List<Timest> yearOf(Date date, int years) {
        int year = calendarOf(date).get(Calendar.YEAR) + years;
        return range(new Timest(year, 1, 1), new Timest(year, 12, 31));
    }

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Timest timestOf(Calendar calendar) {
        return new Timest(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static List<Timest> range(Timest start, Timest end) {
        List<Timest> list = new ArrayList<Timest>();
        list.add(start);
        list.add(end);
        return list;
    }
}
