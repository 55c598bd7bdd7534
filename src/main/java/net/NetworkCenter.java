package net;

import android.content.Context;

import netconfig.NetworkConfig;

/**
 * The push network client's settings, shared by the app: set once at start-up, stopped on exit.
 */
public class NetworkCenter {
    private static NetworkCenter instance;

    private Context context;
    private NetworkConfig config;
    private long timeout;
    private int retryCount;
    private int batchSize;
    private long batchInterval;
    private boolean debug;
    private boolean running;

    public static synchronized NetworkCenter getInstance() {
        if (instance == null) {
            instance = new NetworkCenter();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        running = true;
    }

    public void setConfig(NetworkConfig config) {
        this.config = config;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Requests are sent at most size at a time, intervalMs apart. */
    public void setBatch(int size, long intervalMs) {
        batchSize = size;
        batchInterval = intervalMs;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void stop() {
        running = false;
    }
}
