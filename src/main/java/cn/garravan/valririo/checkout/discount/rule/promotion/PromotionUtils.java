/*
 * Decides whether a promotion rule may be used at a moment: the date must match the cron
 * expression, fall in no excluded range and, when included ranges are given, fall in one of them.
 * matchCron checks each calendar field through matchField, which reads names and numbers through
 * value, and inRanges reads each range end through parse. Blank texts set no limit, and a null
 * date passes every check.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time checks of promotion rules.
 *
 * The cron expression has the Quartz fields "second minute hour day-of-month month day-of-week
 * [year]" with *, ?, lists (a,b), ranges (a-b), steps (a/n, *\/n), L for the last day of the
 * month and the names JAN-DEC and SUN-SAT (day of week 1 is Sunday). The excluded times are
 * ranges "start~end" separated by commas or semicolons; a date without a time stands for the
 * whole day.
 */
public class PromotionUtils {

    /**
     * Index plus the field's minimum gives the number: MAR is 2 + 1 = 3 and MON is 1 + 1 = 2.
     */
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private static final String[] WEEK_DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    public static boolean canUseRuleAtTheTime(Date date, String cronExpression, String excludeDateTime) {
        return canUseRuleAtTheTime(date, cronExpression, excludeDateTime, null);
    }

    /** Also requires the date to fall within one of the included ranges when they are given. */
    public static boolean canUseRuleAtTheTime(Date date, String cronExpression, String excludeDateTime, String includeDateTime) {
        if (date == null) {
            return true;
        }
        if (!isBlank(cronExpression) && !matchCron(date, cronExpression.trim())) {
            return false;
        }
        if (!isBlank(excludeDateTime) && inRanges(date, excludeDateTime)) {
            return false;
        }
        return isBlank(includeDateTime) || inRanges(date, includeDateTime);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    static boolean matchCron(Date date, String expression) {
        String[] fields = expression.split("\\s+");
        if (fields.length < 6) {
            // Not a Quartz expression: it does not limit the time.
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar uses the JVM's default time zone and counts months from 0, hence the + 1;
        // DAY_OF_WEEK already runs from Sunday 1 to Saturday 7, so L there means 7, and the
        // seventh field, the year, is optional.
        return matchField(fields[0], calendar.get(Calendar.SECOND), 0, 59, null, 0)
                && matchField(fields[1], calendar.get(Calendar.MINUTE), 0, 59, null, 0)
                && matchField(fields[2], calendar.get(Calendar.HOUR_OF_DAY), 0, 23, null, 0)
                && matchField(fields[3], calendar.get(Calendar.DAY_OF_MONTH), 1, lastDay, null, lastDay)
                && matchField(fields[4], calendar.get(Calendar.MONTH) + 1, 1, 12, MONTHS, 0)
                && matchField(fields[5], calendar.get(Calendar.DAY_OF_WEEK), 1, 7, WEEK_DAYS, 7)
                && (fields.length < 7 || matchField(fields[6], calendar.get(Calendar.YEAR), 1970, 2199, null, 0));
    }

    private static int value(String text, String[] names, int min) {
        String upper = text.trim().toUpperCase(Locale.ROOT);
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(upper)) {
                    return i + min;
                }
            }
        }
        // Text that is neither a listed name nor a number makes parseInt throw
        // NumberFormatException, which reaches the caller.
        return Integer.parseInt(upper);
    }

    private static boolean matchField(String field, int actual, int min, int max, String[] names, int last) {
        for (String part : field.split(",")) {
            String item = part.trim();
            if (item.equals("*") || item.equals("?")) {
                return true;
            }
            if (item.equalsIgnoreCase("L")) {
                // L can match only where a last value is passed, that is in the day of month and
                // day of week fields.
                if (last > 0 && actual == last) {
                    return true;
                }
                continue;
            }
            int step = 1;
            int slash = item.indexOf('/');
            if (slash >= 0) {
                step = Integer.parseInt(item.substring(slash + 1).trim());
                item = item.substring(0, slash);
            }
            int from;
            int to;
            if (item.equals("*")) {
                from = min;
                to = max;
            } else if (item.indexOf('-') > 0) {
                from = value(item.substring(0, item.indexOf('-')), names, min);
                to = value(item.substring(item.indexOf('-') + 1), names, min);
            } else {
                from = value(item, names, min);
                to = slash >= 0 ? max : from;
            }
            // A zero step would divide by zero in the remainder test, so any step below 1 becomes
            // 1.
            if (step <= 0) {
                step = 1;
            }
            if (from <= to) {
                if (actual >= from && actual <= to && (actual - from) % step == 0) {
                    return true;
                }
            } else if ((actual >= from && actual <= max) || (actual >= min && actual <= to)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRanges(Date date, String ranges) {
        for (String range : ranges.split("[,;]")) {
            String text = range.trim();
            if (text.length() == 0) {
                continue;
            }
            // Without ~ the single value serves as both start and end; both ends are inclusive.
            String[] ends = text.split("~");
            Date start = parse(ends[0], false);
            Date end = parse(ends.length > 1 ? ends[1] : ends[0], true);
            // A range with an end that cannot be read is skipped rather than raising an error.
            if (start != null && end != null && !date.before(start) && !date.after(end)) {
                return true;
            }
        }
        return false;
    }

    private static Date parse(String text, boolean endOfDay) {
        String value = text.trim();
        // Longer patterns go first because DateFormat.parse(String) accepts a leading match, so
        // the date-only pattern would also take the date part of a text with a time and drop the
        // time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            // SimpleDateFormat holds parse state, so a new one is made per pattern on each call;
            // non-lenient parsing refuses values such as month 13.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                Date date = format.parse(value);
                if (pattern.equals("yyyy-MM-dd") && endOfDay) {
                    // Adding 24 hours less 1 millisecond moves the end to the last millisecond of
                    // the 24 hours after midnight, so a date-only end covers that whole day.
                    return new Date(date.getTime() + 24L * 3600 * 1000 - 1);
                }
                return date;
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
