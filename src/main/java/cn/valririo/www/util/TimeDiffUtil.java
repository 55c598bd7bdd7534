/*
 * Gives a date's distance from now in whole units; division truncates toward zero, so 1.5 days
 * ahead gives 1.
 */
package cn.valririo.www.util;

/**
 * 时间差
 */
public class TimeDiffUtil {

    /**
     * 指定日期距今的差，以 unitMillis 为单位（一天为 86400000），已过去的日期为负数。
     */
    public static long getDiff(String dateStr, long unitMillis) {
        return (DateUtil.parseDateToMillis(dateStr) - System.currentTimeMillis()) / unitMillis;
    }
}
