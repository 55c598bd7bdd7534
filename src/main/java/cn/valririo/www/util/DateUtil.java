/*
 * Converts between epoch millis, Date, Calendar and text in fixed patterns such as yyyy-MM-dd
 * HH:mm:ss, and computes day, hour and minute gaps, relative days, durations, ages and lunar-style
 * date text. Every method is static, and the formatting helpers build a new SimpleDateFormat or
 * Calendar on each call, so no formatter state is shared between calls. Most parse helpers catch
 * ParseException, print the trace and fall back to null, 0, -1 or the input string, so callers
 * must check the fallback of the method they use. Unless a method sets a zone itself, text is read
 * and written in the device default time zone. Several helpers chain: the day-gap helpers call
 * getTodayDate, the twelve-hour check uses getUtcDateTime and getMinutesDiffPlain, and the five
 * relative-day checks share calendarDaysFromToday.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;

import log.Logger2;

import app.resources.StringIds;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统时间操作类
 */
public class DateUtil {

    /**
     * 获得系统当前日期时间
     *
     * @return Date 系统当前时间
     */
    public static Date getNowDate() {
        // Wraps the current wall-clock millis, the same instant new Date() would give.
        return new Date(System.currentTimeMillis());
    }

    public static String getNowDateTime() {
        // The pattern carries no zone, so the text is local default-zone time, e.g. 2023-12-30
        // 18:45:38.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 当前时间减去指定毫秒数
     */
    public static String getDateTimeBeforeMillis(int millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // millis is an int, so the largest gap is about 24.8 days; 60000 gives the time one minute
        // ago and a negative value gives a future time.
        return sdf.format(new Date(System.currentTimeMillis() - millis));
    }

    /**
     * 当前日期yyyyMMdd
     */
    public static String getTodayCompactDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String dateStr = df.format(new Date(System.currentTimeMillis()));
        Logger2.debug("getDateStr2....." + dateStr);
        return dateStr;
    }

    /**
     * Returns local midnight of a yyyy-MM-dd day in epoch millis, or 0 when the text does not
     * parse.
     */
    public static long parseDateToMillis(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // SimpleDateFormat is lenient by default, so text such as 2023-02-30 parses and rolls
            // forward to 2023-03-02 instead of failing.
            return sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 将字符串转化为日期
     */
    @Nullable
    public static Date parseDateTime(String dateStr) {
        // A null string returns null without parsing; text that does not parse also ends as null
        // through the catch below.
        if (dateStr == null) {
            return null;
        }

        Date date = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // parse(String) reads from the start and ignores trailing text, so 2023-12-30
            // 18:45:38.123 parses here with the .123 dropped.
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将字符串转化为日期
     */
    @Nullable
    public static Date parseDate(String dateStr) {
        if (dateStr == null) {
            return null;
        }

        Date date = null;

        // Any time part is trailing text here, so 2023-12-30 18:45:38 parses to midnight of
        // 2023-12-30.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 时间秒值
     */
    public static long parseSeconds(String dateStr) {
        // Returns whole seconds since the epoch; a null string gives 0.
        if (dateStr == null) {
            return 0;
        }

        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Integer division drops the milliseconds, e.g. 1703933138000 ms becomes 1703933138.
        return date.getTime() / 1000L;
    }

    /**
     * Timestamp is a Date, so it formats directly; a null timestamp returns null and the
     * fractional seconds do not appear in the text.
     */
    public static String formatTimestamp(Timestamp timestamp) {
        if (timestamp == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            // On any formatting failure the Timestamp's own toString text is returned instead.
            return timestamp.toString();
        }
    }

    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getYesterdayDate() {
        Calendar c = Calendar.getInstance();
        // Setting DAY_OF_YEAR one lower relies on the lenient Calendar: on January 1 day 0
        // normalises to December 31 of the previous year.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 1);
        Date newYesterday = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(newYesterday);
    }

    /**
     * Gives yesterday's local date with midnight at millisecond precision, e.g. 2023-12-29
     * 00:00:00.000, the same shape as getTodayStart and getTomorrowStart, so consecutive results
     * bound one-day ranges.
     */
    public static String getYesterdayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 1);
        Date newYesterday = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String only1 = sdf.format(newYesterday);

        return only1 + " 00:00:00.000";
    }

    public static String getTodayStart() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date(System.currentTimeMillis());
        String only2 = sdf.format(today);

        return only2 + " 00:00:00.000";
    }

    public static String getTomorrowStart() {
        Calendar c = Calendar.getInstance();
        // On the last day of the year the raised DAY_OF_YEAR normalises to January 1 of the next
        // year.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
        Date newTomorrow = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String only = sdf.format(newTomorrow);

        return only + " 00:00:00.000";
    }

    /**
     * Reads year, month and day from fixed offsets of the yyyy-MM-dd text, with a 1-based month
     * unlike Calendar.MONTH: 2023-12-30 gives {2023, 12, 30}, the shape formatDate(int[]) expects.
     */
    public static int[] getTodayYmdArray() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date(System.currentTimeMillis());
        String todayStr = sdf.format(today);

        int[] rtn = new int[3];
        rtn[0] = Integer.parseInt(todayStr.substring(0, 4));
        rtn[1] = Integer.parseInt(todayStr.substring(5, 7));
        rtn[2] = Integer.parseInt(todayStr.substring(8, 10));

        return rtn;
    }

    /**
     * 将日期转化为默认格式时间
     */
    public static String formatDateTime(Date date) {
        // An empty style matches none of the named branches, so the default yyyy-MM-dd HH:mm:ss
        // pattern applies.
        return formatDateByStyle(date, "");
    }

    /**
     * 将日期转化为指定格式时间
     */
    public static String formatDateByStyle(Date date, String style) {
        // A null date returns null; style must be non-null because equals is called on it.
        if (date == null) {
            return null;
        }

        String formatDate = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Names are matched case-sensitively and the first match wins; any other name falls to the
        // default pattern. SHORT, MEDIUM and FULL give date-only text whose shape depends on the
        // default locale.
        if (style.equals("SHORT")) {
            formatDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        } else if (style.equals("MEDIUM")) {
            formatDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        } else if (style.equals("FULL")) {
            formatDate = DateFormat.getDateInstance(DateFormat.FULL).format(date);
        } else if (style.equals("DOT")) { // yyyy.MM.dd
            formatDate = (new SimpleDateFormat("yyyy.MM.dd")).format(date);
        } else if (style.equals("MD")) { // MM月dd日
            formatDate = (new SimpleDateFormat("MM月dd日")).format(date);
        } else if (style.equals("MDHM")) { // MM-dd HH:mm
            formatDate = (new SimpleDateFormat("MM-dd HH:mm")).format(date);
        } else if (style.equals("FLOW_TITLE")) { // yyyy/MM/dd HH:mm
            formatDate = (new SimpleDateFormat("yyyy/MM/dd HH:mm")).format(date);
        } else if (style.equals("onlyTime")) {// 仅时间 HH:mm:ss
            formatDate = (new SimpleDateFormat("HH:mm:ss")).format(date);
        } else if (style.equals("handover")) {// 交班
            formatDate = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(date);
        } else if (style.equals("YMD")) {
            formatDate = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
        } else if (style == "PRIVILEGE") {
            formatDate = (new SimpleDateFormat("yyyy/MM/dd")).format(date);
        } else {
            formatDate = dateFormat.format(date);
        }

        return formatDate;
    }

    public static String formatCalendar(Calendar calendar) {
        // Only the calendar's instant is used; its own time zone is ignored and the text is in the
        // default zone, to the minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(calendar.getTime());
    }

    /**
     * 当前日期：yyyyMMddHHmmss
     */
    public static String getCompactDateTime() {
        // Fourteen digits with no separators, e.g. 20231230184538.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Both days parse as local midnights and the millisecond gap is divided by 86,400,000 with
     * truncation toward zero: 2023-12-28 to 2023-12-30 gives 2, reversed gives -2. A string that
     * does not parse throws ParseException to the caller.
     */
    public static int getDaysBetween(String day1, String day2) throws ParseException {
        long days;
        int intDays;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(df.parse(day1));
        long time1 = calendar.getTimeInMillis();

        calendar.setTime(df.parse(day2));
        long time2 = calendar.getTimeInMillis();
        days = (time2 - time1) / (1000 * 3600 * 24);
        intDays = (int) days;
        return intDays;
    }

    /**
     * 今天到指定日期相差的天数
     */
    public static int getDaysFromToday(String day) throws ParseException {
        // Positive when day is after today, negative when before, 0 for today.
        return getDaysBetween(getTodayDate(), day);
    }

    /**
     * Like getDaysBetween but with full times, and any positive leftover counts as a whole day.
     */
    public static int getDaysBetweenDateTime(String day1, String day2) throws ParseException {

        long days;
        int intDays;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(df.parse(day1));
        long time1 = calendar.getTimeInMillis();

        calendar.setTime(df.parse(day2));
        long time2 = calendar.getTimeInMillis();

        long diff = time2 - time1;
        // Java's % keeps the sign of the dividend, so 2023-12-28 10:00:00 to 2023-12-29 10:00:01
        // gives 1 plus 1, that is 2, while the reverse gap gives -1 with no extra day.
        days = diff / (1000 * 3600 * 24) + ((diff % (1000 * 3600 * 24) > 0) ? 1 : 0);
        intDays = (int) days;
        return intDays;
    }

    /**
     * 相差小时数，不足一小时按一小时计
     *
     * @param date date1
     * @param date2 date2
     * @return int值
     */
    public static int getHoursCeil(Date date, Date date2) {
        // Computes date minus date2, rounding up only when the gap is positive: 90 minutes gives 1
        // with a 30-minute remainder, so 2; -90 minutes truncates to -1.
        long diff = date.getTime() - date2.getTime();
        long remainder = diff % (1000 * 3600);
        int hours = (int) (diff / (1000 * 3600));

        return remainder > 0 ? hours + 1 : hours;
    }

    /**
     * 当前时间加上天数
     */
    public static String getDateTimeAfterDays(int dayGap) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        // add(DATE) keeps the time of day and carries across month and year ends; a negative
        // dayGap goes back.
        c.add(Calendar.DATE, dayGap);
        return dateFormat.format(new Date(c.getTimeInMillis()));
    }

    /**
     * 获得当天时间加上天数
     */
    public static String getDateStringAfterDays(int dayGap) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dayGap);
        return dateFormat.format(new Date(c.getTimeInMillis()));
    }

    /**
     * 给字符串日期加上天数
     */
    public static String addDaysToString(String dateTime, int dayGap) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        try {
            // If dateTime does not parse, the trace is printed and c keeps the current time, so
            // the result is now plus dayGap.
            c.setTime(dateFormat.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, dayGap);
        return dateFormat.format(new Date(c.getTimeInMillis()));
    }

    public static String getDateAfterYears(int yearGap) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // add(YEAR) clamps the day to the target month, so from February 29 adding one year gives
        // February 28.
        c.add(Calendar.YEAR, yearGap);
        return dateFormat.format(new Date(c.getTimeInMillis()));
    }

    public static long getDayStartMillis(int dayGap) {
        Calendar c = Calendar.getInstance();
        // Shifts the current instant by dayGap whole days in the default zone before the millis
        // are read.
        c.add(Calendar.DATE, dayGap);
        c.add(Calendar.HOUR_OF_DAY, 0);
        c.add(Calendar.MINUTE, 0);
        c.add(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Compares exact text, so checkdate must be zero-padded yyyy-MM-dd; 2023-12-30 08:00:00 never
     * matches, which isTodayPrefix handles.
     */
    public static boolean isDateToday(String checkdate) {
        boolean isOk = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowdatestr = df.format(new Date());

        if (checkdate.equals(nowdatestr)) {
            isOk = true;
        }
        return isOk;
    }

    public static boolean isTodayPrefix(String dateTimeStr) {
        // Null or shorter than ten characters returns false before substring could throw.
        if (dateTimeStr == null || dateTimeStr.length() < "yyyy-MM-dd".length()) {
            return false;
        }

        String today = formatDateByStyle(new Date(), "YMD");

        // Only the first ten characters are compared, so whatever follows the date is ignored.
        return TextUtils.equals(today, dateTimeStr.substring(0, "yyyy-MM-dd".length()));
    }

    /**
     * Reads text to the minute in the default zone; trailing seconds are ignored and 0 is returned
     * when the text does not parse.
     */
    public static long parseMinuteToMillis(String dateTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = df.parse(dateTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Seventeen digits including milliseconds, e.g. 20231230184538123.
     */
    public static String getCompactMillis() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 日期加减
     */
    public static String addToDate(String dateStr, String formatStr, int type, int amount) {
        String dateStr2 = null;
        try {
            Calendar c = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            c.setTime(sdf.parse(dateStr));
            c.add(type, amount);

            Date date2 = c.getTime();
            dateStr2 = sdf.format(date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr2;
    }

    /**
     * 2023-12-30 plus 3 days gives 2024-01-02.
     */
    public static String addDays(String dateStr, int days) {
        return addToDate(dateStr, "yyyy-MM-dd", Calendar.DATE, days);
    }

    /**
     * Works through a Calendar in the default zone, so adding one Calendar.DATE keeps wall-clock
     * time and can differ from 86,400,000 ms across a daylight-saving change, unlike addTimeSpan.
     */
    public static long addToMillis(long dateValue, int type, int amount) {
        Calendar c = new GregorianCalendar();
        Date date = new Date(dateValue);
        c.setTime(date);
        c.add(type, amount);
        Date date2 = c.getTime();
        return date2.getTime();
    }

    /**
     * True only when datestr1 is strictly earlier; equal times give false, and either string
     * failing to parse gives true.
     */
    public static boolean isBefore(String datestr1, String datestr2) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(datestr1);
            Date date2 = sdf.parse(datestr2);
            long l1 = date1.getTime();
            long l2 = date2.getTime();
            long diff = l1 - l2;
            result = (diff < 0);
        } catch (ParseException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    public static String getMonthDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Reformats yyyy-MM-dd HH:mm:ss text, e.g. 2023-12-30 18:45:38 becomes 12-30 18:45.
     */
    public static String getMonthDayMinute(String dateTimeStr) {
        Date date = parseDateTime(dateTimeStr);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * bornDate must include a time part, as parseDateTime reads yyyy-MM-dd HH:mm:ss; 2023-12-30
     * 08:00:00 gives 12.30.
     */
    public static String getMonthDotDay(String bornDate) {
        Date date = parseDateTime(bornDate);
        SimpleDateFormat format = new SimpleDateFormat("MM.dd");
        return format.format(date);
    }

    /**
     * Joins elements 1 and 2 with no separator, so the array needs at least three entries:
     * {"2023", "12", "30"} gives 1230.
     */
    public static String getMonthDayText(String[] dateParts) {
        return dateParts[1] + dateParts[2];
    }

    public static String getCurrentTimeOfDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getNowMillisString() {
        // Gives the same text as getNowMillisString below, e.g. 2023-12-30 18:45:38.123.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getNowMillisText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getHourMinute(String dateTimeStr) {
        // Null or empty input returns an empty string before any parsing.
        if (TextUtils.isEmpty(dateTimeStr)) {
            return "";
        }

        Date date = parseDateTime(dateTimeStr);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String formatDate(int[] ymdArray) {
        // Expects {year, 1-based month, day}, the order getTodayYmdArray returns.
        return formatDate(ymdArray[0], ymdArray[1], ymdArray[2]);
    }

    /**
     * Pads month and day to two digits but writes the year as given: (2024, 3, 5) gives
     * 2024-03-05.
     */
    public static String formatDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder(10);
        sb.append(year);
        sb.append('-');

        if (month < 10) {
            sb.append(0);
        }
        sb.append(month);
        sb.append('-');

        if (day < 10) {
            sb.append(0);
        }
        sb.append(day);

        return sb.toString();
    }

    /**
     * Pads both parts to two digits: (9, 5) gives 09:05.
     */
    public static String formatTime(int hourOfDay, int minute) {
        StringBuilder sb = new StringBuilder(5);
        if (hourOfDay < 10) {
            sb.append(0);
        }
        sb.append(hourOfDay);
        sb.append(':');

        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute);

        return sb.toString();
    }

    /**
     * 一周从周日开始时，换算为周一=1 ... 周日=7
     */
    public static int getWeekdayNumber() {
        // Only when the locale's week starts on Sunday is DAY_OF_WEEK remapped, Sunday 1 becoming
        // 7 and Monday 2 becoming 1; otherwise the raw Calendar value is returned.
        Calendar cal = Calendar.getInstance();
        int firstDayOfWeek = cal.getFirstDayOfWeek();
        boolean bStartFromSunday = (firstDayOfWeek == Calendar.SUNDAY);
        int iWeekday = cal.get(Calendar.DAY_OF_WEEK);
        if (bStartFromSunday) {
            iWeekday--;
            if (iWeekday == 0) {
                iWeekday = 7;
            }
        }
        return iWeekday;
    }

    /**
     * Remaps whatever the locale to Monday 1 through Sunday 7: Saturday, DAY_OF_WEEK 7, gives 6,
     * and Sunday, 1, gives 7.
     */
    public static int getWeekdayOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int iWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (iWeekday == 0) {
            iWeekday = 7;
        }
        return iWeekday;
    }

    public static String getFutureDate(int daysAfter) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // A day past the year end normalises into the next year; daysAfter 0 gives today.
        calendar.set(Calendar.DAY_OF_YEAR, day + daysAfter);
        Date date = calendar.getTime();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dft.format(date);
        Logger2.debug("getFetureDate...." + dateStr);

        return dateStr;
    }

    /**
     * Lists days dates starting with today, e.g. 3 gives today, tomorrow and the day after; 0 or
     * less gives an empty list.
     */
    public static ArrayList<String> getFutureDates(int days) {
        ArrayList<String> dateStrLst = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            String dateStr = getFutureDate(i);
            dateStrLst.add(dateStr);
        }

        return dateStrLst;
    }

    public static String getDateTimeMinusDays(int minusDays) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Keeps the current time of day; a day before January 1 normalises into the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, day - minusDays);
        Date date = calendar.getTime();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dft.format(date);
    }

    public static String getCompactNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getCompactMillisText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getUtcMillisString() {
        Calendar c = Calendar.getInstance();
        // Subtracts the zone and daylight offsets so that the default-zone formatter shows UTC
        // wall-clock time: at UTC+8 a local 18:00:00.000 prints as 10:00:00.000.
        c.add(Calendar.MILLISECOND, -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return dateFormat.format(c.getTime());
    }

    /**
     * 是否距离某个时间 超过12小时
     *
     * @param datetimeStr utc时间
     */
    public static boolean isOverTwelveHours(String datetimeStr) {
        // datetimeStr is compared with now in UTC, both in yyyy-MM-dd HH:mm:ss.
        String localUtcTime = getUtcDateTime();
        Logger2.debug("localUtcTime = ", localUtcTime);

        // The absolute value makes the check symmetric for past and future times; text that does
        // not parse yields a 0 gap and so false.
        int diffMinutes = Math.abs(getMinutesDiffPlain(datetimeStr, localUtcTime));
        // Minutes round up to hours: 720 gives 12 and false, 721 gives 13 and true.
        int hours = diffMinutes / 60 + ((diffMinutes % 60 == 0) ? 0 : 1);

        if (hours > 12) {
            return true;
        }
        return false;
    }

    public static String getUtcDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Setting the formatter's zone to GMT makes the text UTC in the same pattern parseDateTime
        // reads.
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return dateFormat.format(new Date());
    }

    /**
     * 北京时间转为UTC时间
     */
    public static String beijingToUtc(String beijingTime) {
        // The text is read in the default zone and moved back a fixed eight hours with no daylight
        // rule, e.g. 2023-12-30 08:00:00 becomes 2023-12-30 00:00:00; null is returned when it
        // does not parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(beijingTime);
            Logger2.debug("beijingTime ms = ", date.getTime());
            Logger2.debug("beijingTime str = ", dateFormat.format(date));
            // 减去8小时
            date.setTime(date.getTime() - 8 * 60 * 60 * 1000L);
            Logger2.debug("utcTime str = ", dateFormat.format(date));
            return dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getLastMonthDateTime() {
        Date today = new Date();//定义当前日期
        Calendar c = Calendar.getInstance();  //获取Calendar实例
        c.setTime(today);                    //设置日期
        // Lenient Calendar rolls the year in January: month 0 minus 1 becomes December of the
        // previous year.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1); //月份-1
        Date lastDate = c.getTime();        //获取Date类型的时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(lastDate);
    }

    /**
     * 返回年月日
     */
    public static String truncateToDate(String dateStr) {
        // Input that StringUtil2.isEmpty reports empty comes back unchanged, as does text of ten
        // characters or fewer.
        if (StringUtil2.isEmpty(dateStr)) {
            return dateStr;
        }
        if (dateStr.length() > "yyyy-MM-dd".length()) {
            // Keeps the leading yyyy-MM-dd part, e.g. 2023-12-30 18:45:38 becomes 2023-12-30.
            return dateStr.substring(0, "yyyy-MM-dd".length());
        }
        return dateStr;
    }

    /**
     * 按指定格式转换日期时间字符串
     */
    public static String formatDateTime(String dateStr, String pattern) {
        // The source must be yyyy-MM-dd HH:mm:ss; on a parse failure dateStr is returned
        // unchanged.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr2 = dateStr;

        try {
            Date date1 = dateFormat2.parse(dateStr);
            dateFormat2 = new SimpleDateFormat(pattern);
            dateStr2 = dateFormat2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr2;
    }

    /**
     * 距当前时间的分钟数
     */
    public static int getMinutesSince(String dateStr) {
        // Empty input returns 0, as does text that does not parse, so 0 also covers a time under a
        // minute ago.
        if (StringUtil2.isEmpty(dateStr)) {
            return 0;
        }

        long diff = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = dateFormat.parse(dateStr);
            long ms1 = date1.getTime();
            long ms2 = System.currentTimeMillis();
            // Now minus the given time, so past times are positive; the two divisions truncate
            // toward zero to whole minutes.
            diff = ms2 - ms1;
            diff /= 1000;
            diff /= 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) diff;
    }

    /**
     * duration is in minutes and whole days are checked first: 1440 gives 1天, 120 gives 2小时, 90
     * keeps the minute text, and 0 divides evenly by 1440 so gives 0天.
     */
    public static String formatDurationText(int duration) {
        int durationTemp = duration;
        String unitStr = ManagerApp.getInstance().getString(StringIds.minute);
        if (durationTemp % (24 * 60) == 0) {
            durationTemp /= 24 * 60;
            unitStr = "天";
        } else if (durationTemp % 60 == 0) {
            durationTemp /= 60;
            unitStr = "小时";
        }

        return durationTemp + unitStr;
    }

    // 返回分钟格式：yyyy-MM-dd HH:mm 或者 yyyy-MM-dd HH:mm:ss
    public static int getMinutesDiff(String datetimeStr1, String datetimeStr2, boolean shortDate) {
        long diff = 0;

        SimpleDateFormat dateFormat = null;
        if (shortDate) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        try {
            Date date1 = dateFormat.parse(datetimeStr1);
            Date date2 = dateFormat.parse(datetimeStr2);
            long ms1 = date1.getTime();
            long ms2 = date2.getTime();
            diff = ms1 - ms2;
            diff /= 1000;
            diff /= 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) diff;
    }

    // 返回分钟格式：yyyy-MM-dd HH:mm:ss
    public static int getMinutesDiffPlain(String datetimeStr1, String datetimeStr2) {
        // Both strings must carry seconds.
        return getMinutesDiff(datetimeStr1, datetimeStr2, false);
    }

    /**
     * Drops the year, e.g. 2023-12-30 18:45:38 becomes 12/30 18:45:38; the input is returned
     * unchanged when it does not parse.
     */
    public static String formatShortDateTime(String datetimeStr1) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format1.parse(datetimeStr1);

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return datetimeStr1;
    }

    /**
     * Like getHoursCeil in minutes: a 61-second gap is 1 minute with a remainder, so 2; negative
     * gaps truncate.
     */
    public static int getMinutesCeil(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        long remainder = diff % (1000 * 60);
        int minutes = (int) (diff / (1000 * 60));

        return remainder > 0 ? minutes + 1 : minutes;
    }

    /**
     * Formats epoch millis as the local date it falls on.
     */
    public static String formatMillisAsDate(long dateMillis) {
        Date date = new Date(dateMillis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 去除毫秒
     */
    public static String truncateMillis(String dateTime) {
        // The input must end with .SSS: 2023-12-30 18:45:38 has no milliseconds, fails to parse
        // and is returned unchanged.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String dateStr2 = dateTime;

        try {
            Date date1 = dateFormat2.parse(dateTime);
            dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateStr2 = dateFormat2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr2;
    }

    /**
     * 去除毫秒、秒、返回分钟
     */
    public static String truncateToMinute(String dateTime) {
        // 2023-12-30 18:45:38.123 becomes 2023-12-30 18:45; input without milliseconds comes back
        // unchanged.
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String dateStr2 = dateTime;

        try {
            Date date1 = dateFormat2.parse(dateTime);
            dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateStr2 = dateFormat2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr2;
    }

    /**
     * 返回年月日格式
     */
    public static String formatDateOnly(String dateStr) {
        // For text that does not parse, parseDateTime gives null, formatting it throws, the catch
        // swallows that and dateStr itself is returned; a null dateStr therefore returns null.
        Date date = parseDateTime(dateStr);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.format(date);
        } catch (Exception e) {
        }

        return dateStr;
    }

    public static String formatUnixSeconds(long timeSeconds) {
        // Seconds become millis in long arithmetic, e.g. 1703933138 formats as the local time of
        // 1703933138000 ms.
        Date date = new Date(timeSeconds * 1000L);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format1.format(date);
    }

    /**
     * RFC1123 --星期缩写 dd 月份缩写 yyyy hh:mm:ss GMT，转换后加8小时
     */
    public static String parseHttpDate(String datestr) {
        if (datestr == null) {
            return null;
        }
        String CST = null;
        try {
            // Sun, 06 Nov 1994 08:49:37 GMT
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            Date date = sdf.parse(datestr);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cale = Calendar.getInstance();
            cale.setTime(date);
            cale.add(Calendar.HOUR_OF_DAY, 8);
            CST = format.format(cale.getTime());
            Logger2.debug("jcs---->getCstTime = " + CST);
        } catch (ParseException e) {
            Logger2.debug("jcs---->getCstTime = " + e.toString());
            e.printStackTrace();
        }


        return CST;
    }

    /**
     * 将农历日期（如 2015年正月初一）转换为 yyyy-MM-dd 格式
     */
    public static String parseChineseDate(String chineseDate) {
        chineseDate = chineseDate.replace("闰", "");
        StringBuilder sb = new StringBuilder(10);
        sb.append(chineseDate.substring(0, 4));
        sb.append('-');

        String month = chineseDate.substring(5, 6);
        switch (month) {
            case "正":
                sb.append("01");
                break;
            case "二":
                sb.append("02");
                break;
            case "三":
                sb.append("03");
                break;
            case "四":
                sb.append("04");
                break;
            case "五":
                sb.append("05");
                break;
            case "六":
                sb.append("06");
                break;
            case "七":
                sb.append("07");
                break;
            case "八":
                sb.append("08");
                break;
            case "九":
                sb.append("09");
                break;
            case "十":
                sb.append("10");
                break;
            case "冬":
                sb.append("11");
                break;
            case "腊":
                sb.append("12");
                break;

        }
        sb.append('-');

        // The character at index 7 gives the tens and the rest gives the units: 初十 is 0 plus 10,
        // 十五 is 10 plus 5, 二十 is 10 plus 10, 廿三 is 20 plus 3 and 三十 is 20 plus 10, so 2015年腊月廿三
        // gives 2015-12-23.
        int lead = 0;
        String leadStr = chineseDate.substring(7, 8);
        switch (leadStr) {
            case "初":
            case "一":
                lead = 0;
                break;
            case "二":
            case "十":
                lead = 10;
                break;
            case "三":
            case "廿":
                lead = 20;
                break;
        }

        int index = 1;
        String indexStr = chineseDate.substring(8);
        switch (indexStr) {
            case "十":
                index = 10;
                break;
            case "一":
                index = 1;
                break;
            case "二":
                index = 2;
                break;
            case "三":
                index = 3;
                break;
            case "四":
                index = 4;
                break;
            case "五":
                index = 5;
                break;
            case "六":
                index = 6;
                break;
            case "七":
                index = 7;
                break;
            case "八":
                index = 8;
                break;
            case "九":
                index = 9;
                break;
        }
        index = lead + index;
        sb.append(index);


        return sb.toString();
    }

    /**
     * 将 yyyy-MM-dd 格式转换为农历日期写法（如 2015年正月初一）
     */
    public static String toChineseDate(String date) {
        String[] parts = date.split("-");
        StringBuilder sb = new StringBuilder(9);
        sb.append(parts[0]);
        sb.append("年");

        String month = parts[1];
        switch (month) {
            case "01":
                sb.append("正");
                break;
            case "02":
                sb.append("二");
                break;
            case "03":
                sb.append("三");
                break;
            case "04":
                sb.append("四");
                break;
            case "05":
                sb.append("五");
                break;
            case "06":
                sb.append("六");
                break;
            case "07":
                sb.append("七");
                break;
            case "08":
                sb.append("八");
                break;
            case "09":
                sb.append("九");
                break;
            case "10":
                sb.append("十");
                break;
            case "11":
                sb.append("冬");
                break;
            case "12":
                sb.append("腊");
                break;
        }
        sb.append("月");

        int day = Integer.parseInt(parts[2]);
        int tens = day / 10;
        int units = day % 10;
        // Days 1 to 10 take the 初 prefix; other days use the tens rule below, with 廿 only for 21
        // to 29.
        if (tens != 0 && (tens != 1 || units != 0)) {
            if (tens == 1 && units > 0) {
                sb.append("十");
            } else if (tens == 2) {
                if (units == 0) {
                    sb.append("二");
                } else {
                    sb.append("廿");
                }
            } else if (tens == 3) {
                sb.append("三");
            }
        } else {
            sb.append("初");
        }

        switch (units) {
            case 0:
                sb.append("十");
                break;
            case 1:
                sb.append("一");
                break;
            case 2:
                sb.append("二");
                break;
            case 3:
                sb.append("三");
                break;
            case 4:
                sb.append("四");
                break;
            case 5:
                sb.append("五");
                break;
            case 6:
                sb.append("六");
                break;
            case 7:
                sb.append("七");
                break;
            case 8:
                sb.append("八");
                break;
            case 9:
                sb.append("九");
                break;
        }

        return sb.toString();
    }

    /**
     * Empty input, text that does not parse, or a birthday not before now returns an empty string.
     */
    public static String getPetAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        Date birthDate = null;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            birthDate = format.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        Calendar today = Calendar.getInstance();
        Calendar old = Calendar.getInstance();
        old.setTime(birthDate);
        if (today.after(old)) {
            int todayYear = today.get(Calendar.YEAR);
            int todayMonth = today.get(Calendar.MONTH);
            int todayDay = today.get(Calendar.DAY_OF_MONTH);
            // The now fields are read before today is reused to hold the birthday, so the order of
            // these lines matters.
            today.setTime(birthDate);
            int oldYear = today.get(Calendar.YEAR);
            int oldMonth = today.get(Calendar.MONTH);
            int oldDay = today.get(Calendar.DAY_OF_MONTH);

            int year = todayYear - oldYear;
            int month;
            // Borrows a year when this year's month and day have not reached the birthday: born
            // 2022-05-20, on 2023-05-10 this gives 0 years and 11 months; born 2021-03-10, on
            // 2023-05-20 it gives 2 years and 2 months.
            if (todayMonth <= oldMonth) {
                if (todayMonth == oldMonth) {
                    if (todayDay >= oldDay) {
                        month = 0;
                    } else {
                        month = 11;
                        year--;
                    }
                } else {
                    month = 11 - oldMonth + todayMonth + 1;
                    year--;
                }
            } else {
                month = todayMonth - oldMonth;
            }

            // Under one month the age is in days, e.g. born 2023-05-02, on 2023-05-20 it gives 18
            // plus the day text.
            if (year == 0 && month == 0) {
                int days = todayDay - oldDay;
                return days + ManagerApp.getInstance().getString(StringIds.customer_pet_day);
            } else if (year == 0) {
                return month + ManagerApp.getInstance().getString(StringIds.customer_pet_month);
            } else if (month == 0) {
                return year + ManagerApp.getInstance().getString(StringIds.customer_pet_year);
            }
            return year + ManagerApp.getInstance().getString(StringIds.customer_pet_year) + month + ManagerApp.getInstance().getString(StringIds.customer_pet_month);
        } else {
            return "";
        }
    }


    /**
     * 把yyyyMMddHHmmss时间戳,如:20231230184538中间插入T
     */
    public static String getIsoTimestamp() {
        String timestamp = getCompactNow();
        // Puts T between date and time, e.g. 20231230184538 becomes 20231230T184538.
        timestamp = timestamp.substring(0, 8) + "T" + timestamp.substring(8);
        return timestamp;
    }

    // The helpers above under the other names callers use.
    public static String getCurrentDateTime() {
        return getNowDateTime();
    }

    /** The time in pattern as epoch millis, or -1 when it does not parse. */
    public static long string2Millis(String time, String pattern) {
        try {
            // Leniency and trailing text apply as for the other parsers, and the result is in the
            // default zone.
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return -1L;
        }
    }

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** time rewritten from pattern from to pattern to, or unchanged when it does not parse. */
    public static String convertFormat(String time, String from, String to) {
        long millis = string2Millis(time, from);
        // Only negative millis are treated as a failure, and then the original text is returned.
        return millis < 0 ? time : millis2String(millis, to);
    }

    public static boolean isNullOrZero(java.math.BigDecimal value) {
        return AmountUtils.isZero(value);
    }

    /** The day of the week of date, by name in the default locale. */
    public static String getWeekday(Date date) {
        // The full weekday name in the default locale, e.g. Saturday in English.
        return new SimpleDateFormat("EEEE").format(date);
    }

    /** Whole calendar days from today to the day of millis: -1 yesterday, 1 tomorrow. */
    private static int calendarDaysFromToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        int days = 0;
        while (day.get(Calendar.YEAR) != today.get(Calendar.YEAR) || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            // before compares full instants, but the loop stops on matching year and day of year,
            // so the time of day never affects the count.
            int step = day.before(today) ? 1 : -1;
            day.add(Calendar.DAY_OF_YEAR, step);
            days -= step;
        }
        return days;
    }

    public static boolean isToday(long millis) {
        return calendarDaysFromToday(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return calendarDaysFromToday(millis) == -1;
    }

    public static boolean isDayBeforeYesterday(long millis) {
        return calendarDaysFromToday(millis) == -2;
    }

    public static boolean isTomorrow(long millis) {
        return calendarDaysFromToday(millis) == 1;
    }

    public static boolean isDayAfterTomorrow(long millis) {
        return calendarDaysFromToday(millis) == 2;
    }

    /** millis moved by count units of unitMillis each; a negative count goes back. */
    public static long addTimeSpan(long millis, long count, long unitMillis) {
        // Plain millisecond arithmetic with no calendar or daylight rule: addTimeSpan(t, -2,
        // 3600000) goes back exactly two hours.
        return millis + count * unitMillis;
    }
}
