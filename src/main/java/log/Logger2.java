package log;

import android.util.Log;

import app.log.SdkLogger;

/**
 * Static logging facade. Every method joins its arguments into one line (a Throwable gives its
 * stack trace) and writes it to logcat while debugSwitch is on. Error lines also go to the
 * app's log file through SdkLogger, whatever debugSwitch says.
 */
public class Logger2 {
    public static final String TAG = "log";
    public static final String TAG_LIMIT = "log-limit";
    public static final int ERROR = Log.ERROR;

    public static boolean debugSwitch = false;
    /** Number of the order being traced: state changes of that order are reported. */
    public static volatile String currentOrderNo;

    private static String join(Object... objs) {
        if (objs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            sb.append(obj instanceof Throwable ? Log.getStackTraceString((Throwable) obj) : obj);
        }
        return sb.toString();
    }

    private static void println(int priority, Object... objs) {
        if (debugSwitch) {
            Log.println(priority, TAG, join(objs));
        }
    }

    private static void fail(Object... objs) {
        String msg = join(objs);
        if (debugSwitch) {
            Log.println(Log.ERROR, TAG, msg);
        }
        SdkLogger.getInstance().warn(msg);
    }

    public static void log(int priority, String msg) {
        if (priority >= Log.ERROR) {
            fail(msg);
        } else {
            println(priority, msg);
        }
    }

    public static void verbose(Object... objs) { println(Log.VERBOSE, objs); }

    public static void debug(Object... objs) { println(Log.DEBUG, objs); }

    public static void info(Object... objs) { println(Log.INFO, objs); }

    public static void warn(Object... objs) { println(Log.WARN, objs); }

    public static void error(Object... objs) { fail(objs); }
}
