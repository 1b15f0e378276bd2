/*
 * Parses and formats the app's date strings by fixed character positions and SimpleDateFormat,
 * always in Tokyo time. Parsed days come back as Calendars at midnight. The Japanese titles are
 * built from WEEK_JA, and the English ones from US-locale names. parse backs the minute arithmetic
 * and the RFC 3339 conversions, and throws IllegalArgumentException on text it cannot read.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time strings of the app, all in Asia/Tokyo: dates yyyy/MM/dd, times of day HH:mm,
 * session and abstract times yyyy/MM/dd HH:mm:ss.
 */
public class StringConverter {

	public static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");
	private static final String[] WEEK_JA = { "日", "月", "火", "水", "木", "金", "土" };

	/**
	 * A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
	 */
	private static SimpleDateFormat format(String pattern, Locale locale) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		format.setTimeZone(TOKYO);
		return format;
	}

	/**
	 * Locale.US gives English weekday and month names, as in "Mon" and "Dec".
	 */
	private static String format(Calendar calendar, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/** The day of a yyyy/MM/dd (or longer) string, at 00:00 in Tokyo. */
	public static Calendar convertCalendarFromString(String date) {
		Calendar calendar = Calendar.getInstance(TOKYO, Locale.JAPAN);
		// clear() zeroes the hour, minute, second and millisecond, so only the year, month and day
		// come from the string.
		calendar.clear();
		// Characters 0-4, 5-7 and 8-10 are read and the separators are skipped; the month is
		// lowered by 1 because Calendar months start at 0. A string shorter than 10 characters
		// throws.
		calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		return calendar;
	}

	/** yyyy/MM/dd of the calendar, in the calendar's own zone. */
	public static String convertDetailStringFromCalendarSchedule(Calendar calendar) {
		return format(calendar, "yyyy/MM/dd");
	}

	/** yyyy/MM/dd HH:mm:ss of the calendar, in the calendar's own zone. */
	public static String convertDetailStringFromCalendar(Calendar calendar) {
		return format(calendar, "yyyy/MM/dd HH:mm:ss");
	}

	/** A Japanese date with its weekday, such as 12月14日(月). */
	public static String convertStringWeekDate(Context context, String date) {
		Calendar calendar = convertCalendarFromString(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 picks index 0 to 6 of WEEK_JA.
		return String.format(Locale.JAPAN, "%d月%d日(%s)", calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE), WEEK_JA[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/** An English date with its weekday, such as Mon, Dec 14. */
	public static String convertStringWeekDateEn(Context context, String date) {
		return format(convertCalendarFromString(date), "EEE, MMM d");
	}

	/** The timetable's day title, such as 2026年12月14日(月). */
	public static String convertClenderTitle(Context context, String date) {
		return date.substring(0, 4) + "年" + convertStringWeekDate(context, date);
	}

	/** The timetable's day title in English, such as Mon, Dec 14, 2026. */
	public static String convertClenderTitle_En(Context context, String date) {
		return format(convertCalendarFromString(date), "EEE, MMM d, yyyy");
	}

	/** H:mm of a yyyy/MM/dd HH:mm:ss string: 09:05 gives 9:05. */
	public static String HourMinutFormat(String dateTime) {
		return Integer.parseInt(dateTime.substring(11, 13)) + ":" + dateTime.substring(14, 16);
	}

	/** The start hour of a yyyy/MM/dd HH:mm:ss time on the day shown. */
	public static int convertDatePudding(String date, String dateTime) {
		return Integer.parseInt(dateTime.substring(11, 13));
	}

	/** The minutes past the start hour. */
	public static int convertTimePudding(String date, String dateTime) {
		return Integer.parseInt(dateTime.substring(14, 16));
	}

	/** The length from start to end in minutes. */
	public static int convertTimeStartEnd(String date, String start, String end) {
		// The result is the difference in milliseconds divided by 60000 and truncated: 09:00:00 to
		// 10:30:00 is 5,400,000 ms, which gives 90.
		return (int) ((parse(end).getTime() - parse(start).getTime()) / 60000);
	}

	/** A yyyy/MM/dd HH:mm:ss string as a point in time. */
	public static Date parse(String dateTime) {
		try {
			return format("yyyy/MM/dd HH:mm:ss", Locale.US).parse(dateTime);
		} catch (ParseException e) {
			// The failing text is kept as the message, so a bad value can be seen in the stack
			// trace.
			throw new IllegalArgumentException(dateTime, e);
		}
	}

	/** An RFC 3339 time, such as 2026-12-14T00:30:00Z, as yyyy/MM/dd HH:mm:ss in Tokyo. */
	public static String RFC3339ToDate(Context context, String rfc3339) {
		try {
			// Fractional seconds are cut before parsing, and XXX accepts Z or ±hh:mm; so
			// 00:30:00.123Z becomes 00:30:00Z and then 09:30:00 in Tokyo on the same day.
			Date date = format("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(rfc3339.replaceAll("\\.\\d+", ""));
			return format("yyyy/MM/dd HH:mm:ss", Locale.US).format(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(rfc3339, e);
		}
	}

	/** A yyyy/MM/dd HH:mm:ss Tokyo time as RFC 3339 with its +09:00 offset. */
	public static String dateToRFC3339(String dateTime) {
		// The formatter's zone is Tokyo, so XXX always writes +09:00.
		return format("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(parse(dateTime));
	}
}
