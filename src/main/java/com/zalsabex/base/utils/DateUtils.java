/*
 * Static date helpers built on SimpleDateFormat and Calendar, using the default time zone. Parsing
 * goes through stringToDate, which daysBetween, addDay, isToday(String,String) and
 * stringToCalendar reuse; when a string does not parse, these callers pass null on to
 * Calendar.setTime or getTime and throw NullPointerException. isSameDate and isSameMonth back the
 * today, tomorrow, yesterday and this-month checks, while isYeaterday sorts an instant against
 * local midnight for convertDateToCustomString. The class keeps no state and cannot be
 * instantiated.
 */
package com.zalsabex.base.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * 日期工具
 * </pre>
 *
 */
public class DateUtils {

    /**
     * A new formatter is built on each call, so concurrent callers never share SimpleDateFormat
     * state; the pattern is read in the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateToString(String formatType, Date data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
        return dateFormat.format(data);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatLongToString(String formatType, Long millSecond) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
        return dateFormat.format(new Date(millSecond));
    }
    /**按指定格式获取当天日期*/
    public static String getDayOfCurrent(String FORMAT){
    	return new SimpleDateFormat(FORMAT).format(new Date());
    }
	/**
	 * 将时间格式字符串转换为时间，格式为空时使用 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param strFormat
	 * @param strDate
	 * @return
	 */
	public static Date stringToDate(String strFormat, String strDate) {
		// A null string returns null before any formatter is built; a null pattern falls back to
		// DATE_FORMAT_Line_EN.
		if (strDate == null)
			return null;
		if (strFormat == null)
			strFormat = DateUtils.DATE_FORMAT_Line_EN;
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);// 必须捕获异常
		Date date = null;
		try {
			// parse only needs a match from the start of the text and may ignore trailing
			// characters; a ParseException is swallowed, so text that does not match returns null.
			date = formatter.parse(strDate);
		} catch (ParseException px) {
		}
		return date;
	}
	
	/**
	 * 将结束时间减去开始时间的天数
	 * @param format
	 * @param endTime
	 * @param startTime
	 * @return
	 */
	public static int daysBetween(String format,String endTime,String startTime){
		// One Calendar is reused: each setTime overwrites the previous instant, so endU has to be
		// read before the start time is set.
		Calendar cal = Calendar.getInstance();
		cal.setTime(stringToDate(format,endTime));
		long endU=cal.getTimeInMillis();
		cal.setTime(stringToDate(format,startTime));
		long startU=cal.getTimeInMillis();
		// Integer division truncates toward zero, e.g. 36 hours (129,600,000 ms) gives 1 and -36
		// hours gives -1; a daylight-saving shift between the two instants can leave a whole-day
		// span one hour short and count one day less.
		long day=(endU-startU)/(24*60*60*1000);
        // The long day count becomes an int by way of its decimal string.
        return Integer.parseInt(String.valueOf(day));     
    }
	/**
	 * 将时间 转换成 字符串
	 * @param strFormat 
	 * @param date
	 * @return
	 */
	public static String dateToString(String strFormat, Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		return formatter.format(date);
	}
	/**
	 * 根据长整型时间得到月的天数
	 * 
	 * @param millSecond
	 * @return
	 */
	public static int getDaysOfMonth(Long millSecond) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millSecond);
		// getActualMaximum returns 28 to 31, depending on the month and leap year that contain the
		// instant.
		int dateOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		return dateOfMonth;
	}

	public static int getYearByLong(Long millSecond) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millSecond);
		return c.get(Calendar.YEAR);
	}

	public static int getMonthByLong(Long millSecond) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millSecond);
		// Calendar.MONTH is zero-based, so January returns 0, not 1.
		return c.get(Calendar.MONTH);
	}
	
	
	/**
	 * add on DAY_OF_MONTH rolls over into the next month or year, e.g. one day after the last day
	 * of a month gives the first of the next; a negative day goes backwards.
	 */
	public static Calendar addDay(String format , String currDate , int day){
		Calendar c = Calendar.getInstance();
		c.setTime(stringToDate(format , currDate));
		c.add(Calendar.DAY_OF_MONTH , day);
		return c;
	}

	public static int getDayByLong(Long millSecond) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millSecond);
		// Calendar.DATE is the same field as DAY_OF_MONTH, starting at 1.
		return c.get(Calendar.DATE);
	}
	
	/**
	 * 判断是否是本年
	 * 
	 * @param millSecond
	 * @param currMillSecond
	 * @return
	 */
	public static boolean isCurrentYear(Long millSecond , Long currMillSecond) {
		Calendar c = Calendar.getInstance();
		// With currMillSecond null the Calendar keeps the current time, so the comparison is
		// against this year; millSecond is unboxed and throws NullPointerException when null.
		if (currMillSecond != null) {
			c.setTimeInMillis(currMillSecond);
		}
		int currYear = c.get(Calendar.YEAR);
		c.setTimeInMillis(millSecond);
		int tempYear = c.get(Calendar.YEAR);
		if (currYear != tempYear) {
			return false;
		}
		return true;
	}

	/**
	 * Chinese characters and the ideographic space are not pattern letters, so SimpleDateFormat
	 * copies them literally; E prints the weekday name in the default locale.
	 */
	public static final String DATE_FORMAT_CH_LONG_WEEK = "yyyy年MM月dd日 　HH:mm E";
	public static final String DATE_FORMAT_SLASH_YY_MM_DD_HH_MM_SS = "yy/MM/dd HH:mm:ss";
	/**获取N个月后的日期*/
	public static Date getAddMonthDate(int n){
		Calendar c=Calendar.getInstance();
		// Adding months pins the day to the target month's length, e.g. adding one month from day
		// 31 into a 30-day month lands on day 30.
		c.add(Calendar.MONTH,n);
		return c.getTime();
	}
	/**获取N天后的日期*/
	public static Date getAddDayDate(int n){
		Calendar c=Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls into the next or previous year like any other day field.
		c.add(Calendar.DAY_OF_YEAR,n);
		return c.getTime();
	}
	/**获取N小时后的日期*/
	public static Date getAddHourDate(int n){
		Calendar c=Calendar.getInstance();
		c.add(Calendar.HOUR,n);
		return c.getTime();
	}
	/**
	 * 获取当前年份
	 * @return
	 */
	public static int thisYear(){
		int y=Calendar.getInstance().get(Calendar.YEAR);
		return y;
	}
	/**
	 * 判断是否为今天
	 * @param format
	 * @param content
	 * @return
	 */
	public static boolean isToday(String format , String content){
		// Today's fields are read before cal is moved to the parsed instant; the +1 on MONTH does
		// not change the equality test.
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		int currMonth = cal.get(Calendar.MONTH) + 1;
		int currDay = cal.get(Calendar.DAY_OF_MONTH);
		Date date = stringToDate(format , content);
		// If content does not parse, date is null and getTime throws NullPointerException.
		cal.setTimeInMillis(date.getTime());
		int getYear = cal.get(Calendar.YEAR);
		int getMonth = cal.get(Calendar.MONTH) + 1;
		int getDay = cal.get(Calendar.DAY_OF_MONTH);
		if (currYear == getYear && currMonth == getMonth && currDay == getDay) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为今天
	 *
	 * @param time
	 * @return
	 */
	public static boolean isToday(long time) {
		// Compares calendar days only, so any time of day counts, from midnight through the last
		// millisecond.
		long totay = DateUtils.getCurrentTime();
		return isSameDate(totay, time);
	}

	/**
	 * isSameMonth also checks the year, so the same month of another year returns false.
	 */
	public static boolean isThisMonth(long time){
		long totay = DateUtils.getCurrentTime();
		return isSameMonth(time , totay);
	}

	/**
	 * 判断是否为明天
	 *
	 * @param time
	 * @return
	 */
	public static boolean isTomorrow(long time) {
		Calendar cal = Calendar.getInstance();
		// Moving now forward one day before comparing calendar days handles month and year ends,
		// e.g. on the last day of a year, tomorrow is day 1 of the next year.
		cal.add(Calendar.DAY_OF_MONTH , 1);
		return isSameDate(cal.getTimeInMillis() , time);
	}

	public static boolean isYestoday(long time) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH , -1);
		return isSameDate(cal.getTimeInMillis() , time);
	}


	public static long getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		long totay = cal.getTimeInMillis();
		return totay;
	}

	public static String getCurrentDate() {
		// Same pattern as DATE_FORMAT_Line_EN, formatting the current time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String str = df.format(new Date());// new Date()为获取当前系统时间
		return str;
	}

	/**
	 * 判断日期是否相同
	 *
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDate(long date1, long date2) {
		// Compares the calendar day in the default time zone.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(date2);
		// Year plus DAY_OF_YEAR identifies a calendar day, e.g. day 60 of two different years
		// still differs by year.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 判断是否同一个月
	 *
	 * @param date1
	 * @param currDate 为空时使用当前时间
	 * @return
	 */
	public static boolean isCurrentMonth(long date1, Long currDate) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1);
		Calendar cal2 = Calendar.getInstance();
		// A null currDate leaves cal2 at the current time; otherwise this behaves like
		// isSameMonth.
		if (currDate != null) {
			cal2.setTimeInMillis(currDate);
		}
		// Compares the month and the year.
		int mon1 = cal1.get(Calendar.MONTH);
		int mon2 = cal2.get(Calendar.MONTH);
		if (mon1 == mon2 && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}

	/**判断是否是本星期*/
	public static boolean isCurrWeek(long time){
		// WEEK_OF_YEAR follows the default locale's first day of week and minimal days of the
		// first week, so week boundaries shift with the locale.
		Calendar cal = Calendar.getInstance();
		// Same WEEK_OF_YEAR and less than eight days apart, so the same week number in another
		// year does not match.
		int currWeek = cal.get(Calendar.WEEK_OF_YEAR);
		long now = cal.getTimeInMillis();
		cal.setTimeInMillis(time);
		int testWeek = cal.get(Calendar.WEEK_OF_YEAR);
		// e.g. a time exactly one year earlier that has the same week number fails the eight-day
		// limit and returns false.
		return currWeek == testWeek && Math.abs(now - time) < 8L * 24 * 60 * 60 * 1000;
	}

	/**
	 * 本地化时间，返回给用户看
	 *
	 * @param date
	 * @return
	 */

	public static String convertDateToCustomString(long date) {
		Date date1 = new Date();
		date1.setTime(date);
		// Today or later (-1) shows HH:mm, yesterday (0) shows 昨天, and anything older shows
		// yy/MM/dd.
		int state = isYeaterday(date1, null);
		if (state == -1) {
			return formatLongToString("HH:mm", date);
		} else if (state == 0) {
			return "昨天";
		}
		return formatLongToString("yy/MM/dd", date);
	}

	/**
	 * 是否是昨天：昨天返回0，今天及以后返回-1，更早返回1
	 *
	 * @param oldTime
	 * @param newTime 为空时使用当前时间
	 * @return
	 */
	public static int isYeaterday(Date oldTime, Date newTime) {
		// A null newTime is replaced with the current time.
		if (newTime == null) {
			newTime = new Date();
		}
		// 将下面的 理解成  yyyy-MM-dd 00:00:00 更好理解点  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting newTime as yyyy-MM-dd and parsing it back gives local midnight of that day,
		// and midnight minus oldTime picks the result: oldTime 6 hours before midnight gives
		// 21,600,000 ms, within 86,400,000, so 0; exactly 24 hours before still returns 0; oldTime
		// at or after midnight gives a difference of 0 or less, so -1, including future times.
		String todayStr = df.format(newTime);
		Date today = null;
		try {
			today = df.parse(todayStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 记得  1天 = 24 * 60 * 60 * 1000 毫秒
		if ((today.getTime() - oldTime.getTime()) > 0 && (today.getTime() - oldTime.getTime()) <= 24 * 60 * 60 * 1000) {
			// 昨天
			return 0;
		} else if ((today.getTime() - oldTime.getTime()) <= 0) {
			// 至少是今天
			return -1;
		} else {
			// 至少是前天
			return 1;
		}
	}

	/**
	 * Month and year must both match; the day of month and the time of day are ignored.
	 */
	public static boolean isSameMonth(long date1, long date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(date2);
		int mon1 = cal1.get(Calendar.MONTH);
		// Month and year, as in isCurrentMonth.
		int mon2 = cal2.get(Calendar.MONTH);
		if (mon1 == mon2 && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * 根据日期获取星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeek(String date) {
		// The input must start with yyyy-MM-dd in the default locale; if parsing fails, dayIndex
		// stays -1.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		int dayIndex = -1;
		try {
			Date date1 = formater.parse(date);
			Calendar calNow = Calendar.getInstance(Locale.CHINA);
			calNow.setFirstDayOfWeek(Calendar.SUNDAY);
			calNow.setTime(date1);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) whatever the first day of week is,
			// so dayIndex - 1 indexes weekDays.
			dayIndex = calNow.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
		}
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		String myWeek = "";
		// The range guard turns a failed parse into an empty string instead of an index error.
		if (dayIndex > 0 && dayIndex < 8) {
			myWeek = weekDays[dayIndex - 1];
		}
		return myWeek;
	}

	public static final String DATE_FORMAT_CH_LONG = "yyyy年MM月dd日 　HH:mm:ss";
	public static final String DATE_FORMAT_CH_NO_SS = "yyyy年MM月dd日 　HH:mm E";
	public static final String DATE_FORMAT_CH_SHORT = "HH:mm";
	public static final String DATE_FORMAT_CH_SHORT_SS = "HH:mm:ss";
	public static final String DATE_FORMAT_CH_Data = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_CH_Data_MONTH = "yyyy年MM月";
	/**
	 * The separator between date and time is an ideographic space, unlike the ASCII space in
	 * DATE_FORMAT_Line_EN, which is the pattern stringToDate falls back to.
	 */
	public static final String DATE_FORMAT_Line = "yyyy-MM-dd　HH:mm:ss";
	public static final String DATE_FORMAT_Line_EN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_SORT_LINE_DATA = "yyyy-MM-dd";
	public static final String DATE_FORMAT_CH_SLASH_YY_MM_DD = "yy/MM/dd";
	public static final String DATE_FORMAT_CH_SLASH_YYYY_MM_DD = "yyyy/MM/dd";
	public static final String DATE_FORMAT_CH_SHORT_LINE_YYYY_MM = "yyyy-MM";
	public static final String DATE_FORMAT_CH_SHORT_LINE_MM = "MM";
	// 短横线显示成yyyy－mm－dd格式(月份须两位)
	public static final String DATE_FORMAT_CH_SHORT_LINE_YYYY_MM_DD = "yyyy-MM-dd";

	public static final String DATE_FORMAT_CH_SHORT_LINE_MM_DD = "MM-dd";
	public static final String DATE_FORMAT_SLASH_YYMMDDHHMMSS = "yyMMddHHmmss";

	/**
	 * Throwing, not just being private, also stops construction through reflection.
	 */
	private DateUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 今天 & 明天
	 * 
	 * @param time
	 * @return
	 */
	public static String formatToTodayOrTomorrow(long time) {
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		int currMonth = cal.get(Calendar.MONTH) + 1;
		int currDay = cal.get(Calendar.DAY_OF_MONTH);
		// Adding one day to today handles month and year ends before tomorrow's fields are read.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		int tomYear = cal.get(Calendar.YEAR);
		int tomMonth = cal.get(Calendar.MONTH) + 1;
		int tomDay = cal.get(Calendar.DAY_OF_MONTH);
		// cal now holds time, so the fallback below formats the given instant, not tomorrow.
		cal.setTimeInMillis(time);
		int getYear = cal.get(Calendar.YEAR);
		int getMonth = cal.get(Calendar.MONTH) + 1;
		int getDay = cal.get(Calendar.DAY_OF_MONTH);
		if (currYear == getYear && currMonth == getMonth && currDay == getDay) {
			return "今天";
		} else if (tomYear == getYear && tomMonth == getMonth
				&& tomDay == getDay) {
			return "明天";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 判断给定时间是否已经过期
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isOverdueDate(long time) {
		// Compares by calendar day only: any time earlier today is not overdue, e.g. yesterday at
		// 23:59 returns true and today at 00:00 returns false.
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		int currMonth = cal.get(Calendar.MONTH) + 1;
		int currDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTimeInMillis(time);
		int getYear = cal.get(Calendar.YEAR);
		int getMonth = cal.get(Calendar.MONTH) + 1;
		int getDay = cal.get(Calendar.DAY_OF_MONTH);
		// Year, then month, then day are compared in turn; a later year or month returns false
		// without looking at the lower fields.
		if (currYear > getYear) {
			return true;
		} else if (currYear == getYear) {
			if (currMonth > getMonth) {
				return true;
			} else if (currMonth == getMonth) {
				if (currDay > getDay) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same result as formatLongToString, but it takes a primitive long, so there is no unboxing of
	 * a null.
	 */
	public static String formatLongTime(String formatType, long data) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
		return dateFormat.format(new Date(data));
	}

	public static Calendar stringToCalendar(String strFormat, String data) {
		Date date = stringToDate(strFormat, data);
		Calendar calendar = Calendar.getInstance();
		// A string that does not parse leaves date null, and setTime throws NullPointerException.
		calendar.setTime(date);
		return calendar;
	}
}
