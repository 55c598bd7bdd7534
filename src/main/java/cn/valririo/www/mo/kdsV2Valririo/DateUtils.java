package cn.valririo.www.mo.kdsV2Valririo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the kitchen screens; date-times are "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd".
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    public static String getCurrentDateStr() {
        return dateToStr(new Date());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDateChinese() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date());
    }

    /**
     * The date the given number of days from today (negative for past days).
     */
    public static String getDayOffsetDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(calendar.getTime());
    }

    public static String dateToStr(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date);
    }

    /**
     * The date-time of the text, or null when it is not a date-time.
     */
    public static Date strToDate(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date-time text in another pattern; a text that is not a date-time is returned as it is.
     */
    public static String dateStrFormat(String dateTime, String pattern) {
        Date date = strToDate(dateTime);
        return date == null ? dateTime : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Whole minutes from the start to the end date-time; 0 when either is not a date-time.
     */
    public static long getDistanceTime(String start, String end) {
        Date startDate = strToDate(start);
        Date endDate = strToDate(end);
        if (startDate == null || endDate == null) {
            return 0L;
        }
        return (endDate.getTime() - startDate.getTime()) / 60000L;
    }
}
