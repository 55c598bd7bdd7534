/*
 * Formats messages as "[level][thread] time  text" and writes them to the Android log under tag
 * LAN; the remote variants also forward them to SdkLogger. debug, info, warn and error stay local,
 * while errorWithCause, infoRemote and warnRemote are also sent remotely.
 */
package app.lan;

import android.util.Log;

import app.log.SdkLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LanLog {

    /**
     * SimpleDateFormat is not thread-safe, so each format call locks on this shared instance.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    public static void debug(String msg) {
        log("D", msg, false);
    }

    public static void info(String msg) {
        log("I", msg, false);
    }

    public static void warn(String msg) {
        log("W", msg, false);
    }

    public static void error(String msg) {
        log("E", msg, false);
    }

    public static void errorWithCause(String msg, Throwable throwable) {
        // Only the cause's message is appended, never its stack trace; a null cause or a null
        // message leaves msg unchanged.
        String fmt = msg;
        if (throwable != null && throwable.getMessage() != null) {
            fmt = fmt + ": " + throwable.getMessage();
        }
        log("E", fmt, true);
    }

    public static void infoRemote(String msg) {
        log("I", msg, true);
    }

    public static void warnRemote(String msg) {
        log("W", msg, true);
    }

    /**
     * sendRemote = true 时同时写入 SdkLogger.
     */
    private static void log(String level, String msg, boolean sendRemote) {
        Thread t = Thread.currentThread();
        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(new Date());
        }
        String formatted = "[" + level + "]" +
                "[" + t.getName() + "] " + time + "  " + msg;

        // 本地控制台输出
        if ("E".equals(level)) {
            Log.e("LAN", formatted);
        } else if ("W".equals(level)) {
            Log.w("LAN", formatted);
        } else {
            // Info and debug messages both go to the Android log at debug level.
            Log.d("LAN", formatted);
        }

        if (sendRemote) {
            try {
                // Remote severity is coarser than local: errors become SdkLogger warnings.
                if ("E".equals(level)) {
                    SdkLogger.getInstance().warn(formatted);
                } else {
                    // 这里统一用 info 即可，需要区分严重等级可只看前缀（如 [W]、[E] 关键字）
                    SdkLogger.getInstance().info(formatted);
                }
            } catch (Throwable ignore) {
                // 避免日志函数本身抛异常影响主业务
            }
        }
    }
}
