package util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimeUtil {
    private TimeUtil() {
    }

    /** The date millis milliseconds after the epoch, taken in zone. */
    public static Date toDate(long millis, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }
}
