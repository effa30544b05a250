package com.galledex.kegeler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galledex.kegeler.entity.Timest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtilTest {

    private static Date day(String yyyyMMdd) {
        return DateUtil.parseDate(yyyyMMdd);
    }

    private static String text(List<Timest> range) {
        StringBuilder s = new StringBuilder();
        for (Timest t : range) {
            s.append(s.length() == 0 ? "" : "/").append(t.getYear()).append('-').append(t.getMonth()).append('-').append(t.getDay());
        }
        return s.toString();
    }

    @Test
    public void weeksRunMondayToSunday() {
        assertEquals("2016-3-7/2016-3-13", text(DateUtil.getWeekOf(day("20160309"))));
        assertEquals("2016-3-7/2016-3-13", text(DateUtil.getWeekOf(day("20160313"))));
        assertEquals("2016-3-14/2016-3-20", text(DateUtil.getWeekOf(day("20160314"))));
        assertEquals("2016-2-29/2016-3-6", text(DateUtil.getPreviousWeek(day("20160309"))));
    }

    @Test
    public void weeksAndMonthsCrossTheYear() {
        assertEquals("2015-12-28/2016-1-3", text(DateUtil.getWeekOf(day("20160101"))));
        assertEquals("2015-12-28/2016-1-3", text(DateUtil.getPreviousWeek(day("20160104"))));
        assertEquals("2015-12-1/2015-12-31", text(DateUtil.getPreviousMonth(day("20160115"), 1)));
        assertEquals("2017-1-1/2017-1-31", text(DateUtil.getNextMonth(day("20161201"), 1)));
    }

    @Test
    public void monthEndsOnItsLastDayAndFebruaryKnowsLeapYears() {
        assertEquals("2016-2-1/2016-2-29", text(DateUtil.getNextMonth(day("20160131"), 1)));
        assertEquals("2015-2-1/2015-2-28", text(DateUtil.getNextMonth(day("20150131"), 1)));
        assertEquals("2016-4-1/2016-4-30", text(DateUtil.getPreviousMonth(day("20160531"), 1)));
    }

    @Test
    public void yearsRunJanuaryToDecember() {
        assertEquals("2015-1-1/2015-12-31", text(DateUtil.getPreviousYear(day("20160309"))));
        assertEquals("2017-1-1/2017-12-31", text(DateUtil.getNextYear(day("20161231"))));
    }

    @Test
    public void parseDateReadsPaddedYearMonthDayOnly() {
        assertEquals("2016-1-12", new SimpleDateFormat("yyyy-M-d", Locale.US).format(day("20160112")));
        assertNull(day("2016131"));
        assertNull(day("20160230"));
    }
}
