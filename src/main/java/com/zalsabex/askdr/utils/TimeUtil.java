/*
 * Converts between date strings, epoch-millisecond strings, Date values and Calendar values, with
 * an integer code choosing the SimpleDateFormat pattern in most methods, and compares days or
 * clock times with the current moment or with each other. Every call builds its own formatters, so
 * the methods share no state. stringToDate, DateConvert and the string judgeCurDate overloads
 * catch ParseException, print it and return null or false. getCurLong chains DateConvert,
 * dateToString and stringToDate, so it relies on their codes 5, 2 and 4 keeping matching patterns.
 */
package com.zalsabex.askdr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * String-->Date
	 * 
	 * @param datestr
	 * @param format
	 * @return
	 */
	public static Date stringToDate(String datestr, int format) {
		SimpleDateFormat formatter = null;

		// cases 2 to 5 fall through to the next format when parsing fails
		switch (format) {
		// java 默认格式
		case 0:
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return formatter.parse(datestr);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		case 1:
			// Only hours and minutes are set, so the resulting Date falls on the epoch day in the
			// default time zone.
			formatter = new SimpleDateFormat("HH:mm");
			try {
				return formatter.parse(datestr);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		case 2:
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			try {
				return formatter.parse(datestr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		case 3:
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try {
				return formatter.parse(datestr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		case 4:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				return formatter.parse(datestr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		case 5:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				return formatter.parse(datestr);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		default:
		}
		return null;

	}

	/**
	 * Parses datestr with one pattern and formats the result with another, with the code choosing
	 * the pair. Code 1 turns year, month and day marked by unit characters into dash form. Code 2
	 * adds ":00" seconds to an HH:mm time. Code 3 pads HH:mm, so "9:5" becomes "09:05". Code 4
	 * appends " 00:00". Code 5 drops the time from "yyyy-MM-dd HH:mm". Code 6 removes the dashes.
	 * A parse failure or an unknown code leaves null.
	 */
	public static String DateConvert(String datestr, int format) {
		SimpleDateFormat formatter1;
		SimpleDateFormat formatter2;

		String rst = null;

		switch (format) {
		// 字符串转换
		case 1:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			formatter2 = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				rst = formatter1.format(formatter2.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			formatter1 = new SimpleDateFormat("HH:mm:ss");
			formatter2 = new SimpleDateFormat("HH:mm");
			try {
				rst = formatter1.format(formatter2.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			formatter1 = new SimpleDateFormat("HH:mm");
			formatter2 = formatter1;

			try {
				rst = formatter1.format(formatter2.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				rst = formatter1.format(formatter2.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				rst = formatter2.format(formatter1.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			formatter2 = new SimpleDateFormat("yyyyMMdd");
			try {
				rst = formatter2.format(formatter1.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		default:
		}

		return rst;
	}

	/**
	 * 将时间long值 日期字符串类型转换
	 * 
	 * @param datestr
	 * @param format
	 * @return
	 */
	public static String getDateConvert(String datestr, int format) {
		SimpleDateFormat formatter1 = null;
		// datestr must be a decimal count of milliseconds since the epoch; any other text, null
		// included, throws NumberFormatException. The instant is formatted in the default time
		// zone. Codes 5 to 10 give single fields, and unknown codes fall back to the code 0
		// pattern.
		long d2s = new Long(datestr);

		switch (format) {
		case 0:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;

		case 1:
			formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			break;

		case 2:
			formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
			break;
		case 3:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 4:
			formatter1 = new SimpleDateFormat("MM月dd日");
			break;
		case 5:
			formatter1 = new SimpleDateFormat("yyyy");
			break;
		case 6:
			formatter1 = new SimpleDateFormat("MM");
			break;

		case 7:
			formatter1 = new SimpleDateFormat("dd");
			break;
		case 8:
			formatter1 = new SimpleDateFormat("HH");
			break;
		case 9:
			formatter1 = new SimpleDateFormat("mm");
			break;
		case 10:
			formatter1 = new SimpleDateFormat("ss");
			break;
		case 11:
			formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			break;
		case 12:
			formatter1 = new SimpleDateFormat("yyyyMMdd");
			break;
		case 13:
			formatter1 = new SimpleDateFormat("HH:mm");
			break;
		default:
			formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		return formatter1.format(new Date(d2s));
	}

	/**
	 * 移动当前日期
	 * 
	 * @param interval
	 */
	public static Calendar getAfterDate(int interval) {
		Calendar calendar = Calendar.getInstance();
		// Adds the negated interval to the day field, so a positive interval gives that many days
		// before now and a negative one moves forward. Calendar rolls the month and year as
		// needed, and the time of day stays the current one.
		calendar.add(Calendar.DATE, -interval);

		return calendar;
	}

	/**
	 * 中国时间
	 * 
	 * @return
	 */
	public static Calendar getCalendar() {
		// The fixed +08:00 offset changes how fields such as HOUR_OF_DAY read, not the instant
		// held, so getTime() still returns the current moment.
		TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(tz);

		return calendar;
	}

	/**
	 * 判断当前时间
	 * 
	 * @param format
	 * @param curdate
	 *            1-curdate > = || < 2-curdate <= || > 3-等于 4-时分相等
	 * @return
	 */

	public static boolean judgeCurDate(int format, Date curdate) {
		// Starts true, and only a case's failing branch clears it. Codes 1 to 3 compare days only:
		// yyyyMMdd gives fixed-width digits, most significant first, so integer order matches day
		// order and the time of day is ignored. Code 1 is true when curdate is today or earlier,
		// code 2 when it is after today, and code 3 when it is today. Unknown codes give false.
		boolean rFlag = true;
		SimpleDateFormat datefmt = null;
		Date currentDate = new Date(System.currentTimeMillis());

		datefmt = new SimpleDateFormat("yyyyMMdd");

		switch (format) {
		case 1:
			if (Integer.parseInt(datefmt.format(currentDate)) >= Integer
					.parseInt(datefmt.format(curdate))) {

			} else {
				rFlag = false;
			}
			break;
		case 2:
			if (Integer.parseInt(datefmt.format(currentDate)) < Integer
					.parseInt(datefmt.format(curdate))) {

			} else {
				rFlag = false;
			}
			break;
		case 3:
			if (Integer.parseInt(datefmt.format(curdate)) == Integer
					.parseInt(datefmt.format(currentDate))) {

			} else {
				rFlag = false;
			}
			break;
		case 4:
			// Integer division floors both instants to whole minutes since the epoch. For example,
			// 125000 ms and 179999 ms both become 2, so any two times in the same clock minute
			// match.
			if (curdate.getTime() / 60 / 1000 == currentDate.getTime() / 60
					/ 1000) {

			} else {
				rFlag = false;
			}
			break;
		default:
			rFlag = false;

		}
		return rFlag;
	}

	/**
	 * 判断日期是否晚于当前时间
	 * 
	 * @param datestr
	 *            输入的时间字符串
	 * @return
	 */
	public static boolean judgeCurDate(String datestr) {
		boolean rFlag = false;
		SimpleDateFormat formatter = null;
		Long curtime = System.currentTimeMillis();

		formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// The parsed day starts at midnight in the default time zone, so the result is true
			// only for days after today, because today's midnight has already passed. Unparseable
			// input keeps false.
			if (curtime < formatter.parse(datestr).getTime()) {
				rFlag = true;
			} else {
				rFlag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rFlag;
	}

	/**
	 * 判断第一个日期是否晚于第二个日期
	 * 
	 * @param datestr
	 *            开始日期
	 * @param curtime
	 *            结束日期
	 * @return
	 */
	public static boolean judgeCurDate(String datestr, String curtime) {
		SimpleDateFormat formatter = null;
		boolean rFlag = false;
		formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// Both strings resolve to midnight of their day, so equal days give false, and a parse
			// failure on either one leaves false.
			if ((formatter.parse(datestr).getTime()) > (formatter
					.parse(curtime).getTime())) {
				rFlag = true;
			} else {
				rFlag = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rFlag;
	}

	/**
	 * 判断当前时间
	 * 
	 * @param format
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public static boolean judgeCurTime(int format, String starttime,
			String endtime) {
		boolean rFlag = false;
		Date stmp = null;
		Date etmp = null;

		// HHmm renders each parsed time as a four-digit number, so 18:30 becomes 1830 and plain
		// integer comparison orders times within a day. Code 1 is true only when the start is
		// later than the end; other codes give false.
		SimpleDateFormat tmpfmt = new SimpleDateFormat("HHmm");
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

		try {
			stmp = formatter.parse(starttime);
			etmp = formatter.parse(endtime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		switch (format) {

		case 1:
			if (Integer.parseInt(tmpfmt.format(stmp)) > Integer
					.parseInt(tmpfmt.format(etmp))) {
				rFlag = true;
			} else {
				rFlag = false;
			}

			break;
		default:
		}

		return rFlag;
	}

	/**
	 * 当前日期并转换成字符串
	 * 
	 * @param curdate
	 * @param format
	 *            1 - 类似“18:00” 2 - 类似“18:00:00” 3-”yyMMddHHmmss” 4-类似"2012-07-05";
	 * @return
	 */
	public static String dateToString(Date curdate, int format) {
		String dates = null;
		switch (format) {
//类似“18:00”
		case 1:
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			dates = formatter.format(curdate);
			break;
//类似“18:00:00” 
		case 2:
			formatter = new SimpleDateFormat("HH:mm:ss");
			dates = formatter.format(curdate);
			break;
//类似“yyMMddHHmmss” 
		case 3:
			formatter = new SimpleDateFormat("yyMMddHHmmss");
			dates = formatter.format(curdate);
			break;
//类似“2014-11-29”
		case 4:
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			dates = formatter.format(curdate);
			break;
//类似“2014-11-29 17:00”
		case 5:
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dates = formatter.format(curdate);
			break;
		case 6:
			formatter = new SimpleDateFormat("MM-dd");
			dates = formatter.format(curdate);
			break;
				case 7:
			formatter = new SimpleDateFormat("yyyy");
			dates = formatter.format(curdate);
			break;
		default:
			break;

		}
		return dates;

	}

	public static long getDate() {
		return (new Date()).getTime();
	}

	/**
	 * 大多数日期--类似"2012-07-06";
	 * 
	 * @param curdate
	 * @return
	 */
	public static String dateToYYYYMM(Date curdate) {
		SimpleDateFormat forFm = null;
		forFm = new SimpleDateFormat("yyyy-MM-dd");
		return forFm.format(curdate);

	}

	public static String dateToAllString(Date curdate) {
		SimpleDateFormat forFm = null;
		forFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return forFm.format(curdate);

	}

	public static String getDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * maxdate-yyyy-MM-dd HH:mm 的日期部分加上当前时间 HH:mm:ss
	 * 
	 * @param maxdate
	 * @return
	 */
	public static Date getCurLong(String maxdate) {
		// Takes the day part of maxdate through DateConvert code 5, appends the current time as
		// HH:mm:ss through dateToString code 2, and parses the joined text with stringToDate code
		// 4. If maxdate has no HH:mm part, DateConvert returns null, the text begins with "null",
		// and the result is null.
		return stringToDate(
				DateConvert(maxdate.trim(), 5) + " "
						+ TimeUtil.dateToString(getCalendar().getTime(), 2), 4);
	}

	/**
	 * 获取当前年字符串
	 * 
	 * @return
	 */
	public static String dateToYear() {
		// Pattern 7 formats the date as "yyyy".
		return dateToString(new Date(), 7);
	}
}
