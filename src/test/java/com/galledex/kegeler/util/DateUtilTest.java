package com.galledex.kegeler.util;

import static org.junit.Assert.assertEquals;

import com.galledex.kegeler.entity.Timest;

import org.junit.Test;

import java.util.List;

/** The record's ranges where a slip would pass its paging test: week edges and a month paged from its 31st. */
public class DateUtilTest {

    private static String text(List<Timest> range) {
        StringBuilder s = new StringBuilder();
        for (Timest t : range) {
            s.append(s.length() == 0 ? "" : "/").append(t.getYear()).append('-').append(t.getMonth()).append('-').append(t.getDay());
        }
        return s.toString();
    }

    @Test
    public void weeksRunMondayToSunday() {
        assertEquals("2016-3-7/2016-3-13", text(DateUtil.getWeekOf(DateUtil.parseDate("20160313"))));
        assertEquals("2016-3-14/2016-3-20", text(DateUtil.getWeekOf(DateUtil.parseDate("20160314"))));
    }

    @Test
    public void aMonthPagedFromThe31stRunsFromItsFirstToItsLastDay() {
        assertEquals("2016-2-1/2016-2-29", text(DateUtil.getNextMonth(DateUtil.parseDate("20160131"), 1)));
    }
}
