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
    public static void verboseLog(Object... objs) { println(Log.VERBOSE, objs); }
    public static void trace(Object... objs) { println(Log.VERBOSE, objs); }

    public static void log(Object... objs) { println(Log.DEBUG, objs); }
    public static void logAll(Object... objs) { println(Log.DEBUG, objs); }
    public static void logTag(Object... objs) { println(Log.DEBUG, objs); }
    public static void logTagged(Object... objs) { println(Log.DEBUG, objs); }
    public static void logWithTag(Object... objs) { println(Log.DEBUG, objs); }
    public static void logValue(Object... objs) { println(Log.DEBUG, objs); }
    public static void logValues(Object... objs) { println(Log.DEBUG, objs); }
    public static void logKeyValue(Object... objs) { println(Log.DEBUG, objs); }
    public static void logPair(Object... objs) { println(Log.DEBUG, objs); }
    public static void logObjects(Object... objs) { println(Log.DEBUG, objs); }
    public static void logMessage(Object... objs) { println(Log.DEBUG, objs); }
    public static void logDetail(Object... objs) { println(Log.DEBUG, objs); }
    public static void logDebug(Object... objs) { println(Log.DEBUG, objs); }
    public static void tagged(Object... objs) { println(Log.DEBUG, objs); }
    public static void debug(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugAll(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugArgs(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugLog(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugParts(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugTag(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugTagged(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugValue(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugValues(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugWithArgs(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugWithTag(Object... objs) { println(Log.DEBUG, objs); }
    public static void debugWithValue(Object... objs) { println(Log.DEBUG, objs); }
    public static void print(Object... objs) { println(Log.DEBUG, objs); }
    public static void printAll(Object... objs) { println(Log.DEBUG, objs); }
    public static void printDetail(Object... objs) { println(Log.DEBUG, objs); }
    public static void printObject(Object... objs) { println(Log.DEBUG, objs); }
    public static void printValue(Object... objs) { println(Log.DEBUG, objs); }
    public static void printWithLabel(Object... objs) { println(Log.DEBUG, objs); }
    public static void printWithTag(Object... objs) { println(Log.DEBUG, objs); }

    public static void info(Object... objs) { println(Log.INFO, objs); }
    public static void infoAll(Object... objs) { println(Log.INFO, objs); }
    public static void infoLog(Object... objs) { println(Log.INFO, objs); }
    public static void infoTagged(Object... objs) { println(Log.INFO, objs); }
    public static void infoValue(Object... objs) { println(Log.INFO, objs); }
    public static void infoValues(Object... objs) { println(Log.INFO, objs); }
    public static void infoWithArgs(Object... objs) { println(Log.INFO, objs); }
    public static void infoWithTag(Object... objs) { println(Log.INFO, objs); }
    public static void logInfo(Object... objs) { println(Log.INFO, objs); }
    public static void logInfoParts(Object... objs) { println(Log.INFO, objs); }

    public static void warn(Object... objs) { println(Log.WARN, objs); }
    public static void notice(Object... objs) { println(Log.WARN, objs); }

    public static void error(Object... objs) { fail(objs); }
    public static void errorLog(Object... objs) { fail(objs); }
    public static void logE(Object... objs) { fail(objs); }
    public static void logError(Object... objs) { fail(objs); }
    public static void logException(Object... objs) { fail(objs); }
}
