/*
 * Declares a tagged, levelled logger that takes varargs messages at info, debug and warn, and can
 * be cleared and flushed.
 */
package app.log;

public abstract class Logger {
    public abstract void clear();

    public abstract void setTag(String logForth);

    public abstract void info(Object... messages);

    public abstract void debug(Object... messages);

    public abstract void warn(Object... messages);

    public abstract void setLevel(int logLevel);

    public abstract void flush();
}
