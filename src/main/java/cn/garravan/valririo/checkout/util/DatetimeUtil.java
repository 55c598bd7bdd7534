/*
 * Converts between Date and text in two fixed patterns, building a new SimpleDateFormat on each
 * call, as that class holds mutable state that concurrent callers would corrupt.
 */
package cn.garravan.valririo.checkout.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the checkout engine: "yyyy-MM-dd" for days, "yyyy-MM-dd HH:mm:ss" for times.
 */
public class DatetimeUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date parseDateStringToDate(String dateStr) throws ParseException {
		// Parsing is lenient by default and ignores text after the pattern, so an out-of-range day
		// rolls into the next month.
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(dateStr);
	}

	public static Date parseDatetimeStringToDate(String datetimeStr) throws ParseException {
		return new SimpleDateFormat(DATETIME_PATTERN, Locale.CHINA).parse(datetimeStr);
	}

	public static String parseDateToDateString(Date date) {
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
	}

	public static String parseDateToDatetimeString(Date date) {
		return new SimpleDateFormat(DATETIME_PATTERN, Locale.CHINA).format(date);
	}
}
