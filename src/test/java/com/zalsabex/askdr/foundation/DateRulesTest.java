package com.zalsabex.askdr.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** Date rules of the message list, visit plans and task lists. */
public class DateRulesTest {

    /**
     * One day is 24 * 60 * 60 * 1000 = 86,400,000 ms. Adding it ignores daylight-saving shifts, so
     * the tests stay hours away from midnight (1:00, 12:00, 23:00) rather than on it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Local time today at the given hour, with minutes, seconds and millis zeroed, so the results
     * do not depend on when in the day the test runs.
     */
    private static long todayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    @Test
    public void unparsableDateIsNullAndMissingFormatIsTheLineFormat() {
        assertNull(DateUtils.stringToDate("yyyy-MM-dd", "2018/03/01"));
        assertEquals(DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", "2018-03-01 08:30:00"),
                DateUtils.stringToDate(null, "2018-03-01 08:30:00"));
    }

    @Test
    public void planDaysCountAcrossMonthEnd() {
        // The later date comes first and the result is still a positive 2. 2018 has no 29
        // February, so 27 February to 1 March is two days.
        assertEquals(2, DateUtils.daysBetween("yy/MM/dd", "18/03/01", "18/02/27"));
        Calendar next = DateUtils.addDay("yyyy-MM-dd", "2018-12-31", 1);
        assertEquals("2019-01-01", format("yyyy-MM-dd", next.getTimeInMillis()));
    }

    @Test
    public void messageTimeShowsClockYesterdayOrDate() {
        long now = System.currentTimeMillis();
        assertEquals(format("HH:mm", now), DateUtils.convertDateToCustomString(now));
        // Noon yesterday must give the fixed yesterday label instead of a clock time.
        assertEquals("\u6628\u5929", DateUtils.convertDateToCustomString(todayAt(12) - DAY));
        long older = todayAt(12) - 3 * DAY;
        assertEquals(format("yy/MM/dd", older), DateUtils.convertDateToCustomString(older));
    }

    @Test
    public void taskDateShowsTodayTomorrowOrDate() {
        assertEquals("\u4eca\u5929", DateUtils.formatToTodayOrTomorrow(todayAt(1)));
        assertEquals("\u660e\u5929", DateUtils.formatToTodayOrTomorrow(todayAt(23) + DAY));
        long later = todayAt(12) + 5 * DAY;
        assertEquals(format("yyyy-MM-dd", later), DateUtils.formatToTodayOrTomorrow(later));
    }

    @Test
    public void onlyEarlierDaysAreOverdue() {
        assertTrue(DateUtils.isOverdueDate(todayAt(23) - DAY));
        // Midnight today is not overdue, while late yesterday is: only times before the start of
        // today count.
        assertFalse(DateUtils.isOverdueDate(todayAt(0)));
    }

    @Test
    public void reportDateConvertsFromMillis() {
        long time = todayAt(9) - 40 * DAY;
        // Type 3 must turn a millisecond string into yyyy-MM-dd.
        assertEquals(format("yyyy-MM-dd", time), TimeUtil.getDateConvert(String.valueOf(time), 3));
    }
}
