// Stand-in for CalendarView's com.othershe.calendarview.utils.CalendarUtil (published on JitPack
// only): date helpers; solar dates are int[]{year, month, day} with month 1..12, and the lunar date
// of a day is worked out with ICU's Chinese calendar.
package com.othershe.calendarview.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

public final class CalendarUtil {
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    private CalendarUtil() {
    }

    /** "2020.3.5", "2020-03-05" or "2020.3" as {2020, 3, 5} (day 1 when left out). */
    public static int[] strToArray(String date) {
        String[] parts = date.trim().split("[-./ ]");
        int[] result = {1, 1, 1};
        for (int i = 0; i < 3 && i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    public static int[] getCurrentDate() {
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
    }

    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the month's first day, 0 = Sunday. */
    public static int getFirstWeekDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The lunar date of a solar day: {the solar year in which that lunar year began, month name
     * such as "正月" or "闰四月", day name such as "初一"}, plus the lunar month and day as numbers.
     */
    public static String[] solarToLunar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        String monthName = (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
        return new String[]{String.valueOf(lunarYear), monthName, dayName(lunarDay), String.valueOf(lunarMonth),
                String.valueOf(lunarDay)};
    }

    private static String dayName(int day) {
        if (day == 10 || day == 20 || day == 30) {
            return (day == 10 ? "初" : day == 20 ? "二" : "三") + "十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS.charAt(day % 10 - 1);
    }
}
