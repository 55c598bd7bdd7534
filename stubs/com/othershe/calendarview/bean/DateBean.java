// Stand-in for CalendarView's com.othershe.calendarview.bean.DateBean (published on JitPack only):
// one day, as its solar date {year, month, day} and its lunar date {year, month name, day name}.
// The app also reaches getSolar() as toArray() and toDateArray().
package com.othershe.calendarview.bean;

import com.othershe.calendarview.utils.CalendarUtil;

public class DateBean {
    private final int[] solar;
    private final String[] lunar;

    public DateBean(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
        String[] lunarDate = CalendarUtil.solarToLunar(year, month, day);
        this.lunar = new String[]{lunarDate[0], lunarDate[1], lunarDate[2]};
    }

    public int[] getSolar() {
        return solar.clone();
    }

    public String[] getLunar() {
        return lunar.clone();
    }

    public int[] toArray() {
        return getSolar();
    }

    public int[] toDateArray() {
        return getSolar();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateBean && java.util.Arrays.equals(solar, ((DateBean) o).solar);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(solar);
    }

    @Override
    public String toString() {
        return solar[0] + "." + solar[1] + "." + solar[2];
    }
}
