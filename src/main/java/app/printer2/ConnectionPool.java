/*
 * Keeps at most one PrinterConnection per "host:port" key in a static map shared by all threads,
 * and every change to the map is made while locked on it. execute creates a fresh connection, runs
 * a callback on it, closes it and drops the entry, while other callers for the same key wait for
 * the busy connection and share its outcome. acquire returns an idle or new connection, or a
 * shared disabled placeholder when the existing connection is in state 2, or in state 3 again
 * after one retry.
 */
package app.printer2;

import android.util.Log;

import config.AppSettings;
import app.settings.OperateLogger;

import java.io.Closeable;
import printing.PrinterConnection;
import java.util.HashMap;
import java.util.Timer;

public class ConnectionPool {
    /**
     * Each entry is removed only by the caller that still finds the same object stored, so a newer
     * connection is never dropped by mistake.
     */
    private static HashMap<String, PrinterConnection> connections = new HashMap<>();
    /**
     * This single placeholder is returned to all callers of acquire that are refused a real
     * connection.
     */
    private static final PrinterConnection disabledConnection = PrinterConnection.create();
    private static Timer cleanupTimer = new Timer();

    private static String connectionKey(String host, int port) {
        return host + ":" + port;
    }

    public static boolean execute(String host, int port, ConnectionCallback handler) {
        String key = connectionKey(host, port);
        PrinterConnection conn;
        boolean success = true;
        synchronized (connections) {
            conn = connections.get(key);
        }
        // The wait happens outside the lock so other callers can keep using the map. It waits 5 s
        // if the connection has an error and 15 s otherwise, and a connection that doesn't become
        // ready is dropped so a new one is made below.
        if (conn != null && conn.isBusy()) {
            int timeout = conn.hasError() ? 5000 : 15000;
            if (!conn.waitReady(timeout)) {
                conn = null;
            }
        }
        synchronized (connections) {
            // A closed connection is never reused, even before its creator has removed it.
            if (conn != null && conn.isBusy() && connections.get(key) == conn) {
                // This caller will not connect; it will wait on the other caller's connection
                // instead.
                success = false;
            } else {
                conn = new PrinterConnection(host, port);
                connections.put(key, conn);
                success = true;
            }
        }

        // only the caller that created the connection runs the handler; others wait for it
        if (success) {
            // The handler runs only if connect succeeds. The finally block closes the connection
            // even if the handler throws.
            if (conn.connect()) {
                try {
                    if (handler != null) {
                        handler.handle(conn);
                    }
                } finally {
                    conn.close();
                }
            }
            synchronized (connections) {
                if (connections.get(key) == conn) {
                    connections.remove(key);
                }
            }
        } else {
            // This waits at most 5 s for the other caller to finish.
            conn.waitWhileBusy(5000);
        }

        // Returns true only if the connection has no error and becomes ready within 15 s. The
        // handler's own boolean result is not used.
        return !conn.hasError() && conn.waitReady(15000);
    }

    public static PrinterConnection acquire(String host, int port) {
        PrinterConnection conn;
        int state;
        boolean success;
        boolean needRemove;
        boolean retry;
        boolean retried;
        retry = false;
        retried = false;

        String key = connectionKey(host, port);

        // The loop runs at most twice, because retry is set only while retried is still false.
        do {
            if (retry) {
                retry = false;
                retried = true;
            }
            synchronized (connections) {
                conn = connections.get(key);
                // A busy connection is not shared; it is replaced with a new one under the same
                // key.
                if (conn != null && conn.isBusy()) {
                    conn = null;
                }

                if (conn == null) {
                    conn = new PrinterConnection(host, port);
                    connections.put(key, conn);
                    success = true;
                } else {
                    success = false;
                }
            }

            needRemove = false;
            if (success) {
                // The connect result is not checked here, so the caller gets the new connection
                // either way.
                conn.connect();
            } else {
                state = conn.getState();
                // Any state other than 2 or 3 returns the existing idle connection unchanged.
                switch (state) {
                    case 2:
                        conn = disabledConnection;
                        break;
                    case 3:
                        // drop the entry and try once more before falling back
                        if (retried) {
                            conn = disabledConnection;
                        } else {
                            retry = true;
                        }
                        needRemove = true;
                        break;
                }
            }
            if (needRemove) {
                remove(conn);
            }
        } while(retry);

        return conn;
    }

    /**
     * Any exception from close is caught, printed and, with the second screen enabled, logged as a
     * warning, so it never reaches the caller.
     */
    static void closeQuietly(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (AppSettings.enableSecondScreen) {
                    OperateLogger.logWarning("打印异常：释放对象异常: " + Log.getStackTraceString(ex));
                }
            }
        }
    }

    private static void remove(PrinterConnection conn) {
        // The connection's own address is used as the map key. A null address leaves the map
        // unchanged, and an entry is removed only if it is this same object.
        String key = conn.getAddress();
        if (key != null) {
            synchronized (connections) {
                PrinterConnection current = connections.get(key);
                if (current == conn) {
                    connections.remove(key);
                }
            }
        }
    }
}
