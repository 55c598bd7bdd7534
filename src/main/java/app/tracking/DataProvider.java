/*
 * Static facade over one shared Tracker for event reporting. init must run first: it stores the
 * context weakly, creates a fresh random session id and hands both, with the SDK name and version,
 * to the tracker, then builds a BuryDataManager. initializeTracker passes device identifiers to
 * the same tracker, and recordEvent uploads an event only while the stored context is still
 * reachable. reportNetFailure sets a network status and a fixed event constant on the tracker and
 * returns it.
 */
package app.tracking;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

import app.bury.BuryDataManager;
import log.Logger2;

import tracking2.Tracker;

public class DataProvider {
    /**
     * Held weakly so the provider does not keep the context alive; methods bail out once it has
     * been collected.
     */
    private static WeakReference<Context> contextRef;
    private static BuryDataManager reporter;
    private static String sessionId;
    private static Tracker tracker;

    static {
        // Created once at class load, so every call shares the same tracker state.
        tracker = new Tracker();
    }

    public static Tracker reportNetFailure() {
        // Before init, or after the context is collected, the tracker is returned unchanged.
        if (contextRef == null || contextRef.get() == null) {
            Logger2.log(Logger2.ERROR, "weakReference is null");
            return tracker;
        }
        if (tracker == null) {
            Logger2.log(Logger2.ERROR, "buryRequestParam is null");
            return tracker;
        }
        tracker.getDeviceInfo().setNetStatus("1");
        tracker.withSessionId("BURY_NET_NET_FAIL_EVENT_ID");
        return tracker;
    }

    public static void init(Context context, String sdkName, String sdkVersion) {
        if (context == null) {
            Logger2.log(Logger2.ERROR, "context is null");
            return;
        }
        contextRef = new WeakReference<>(context);
        if (contextRef.get() == null) {
            Logger2.log(Logger2.ERROR, "weakReference is null");
            return;
        }
        if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersion)) {
            Logger2.log(Logger2.ERROR, "sdkName or sdkVersion is null");
            return;
        }
        if (tracker == null) {
            Logger2.log(Logger2.ERROR, " buryRequestParam is null");
        }
        try {
            // Each init call that reaches this point replaces the session id with a new random
            // UUID.
            sessionId = UUID.randomUUID().toString();
            tracker.initSdk((Context) contextRef.get(), sessionId, sdkName, sdkVersion);
            reporter = new BuryDataManager();
            reporter.supplementBuryData(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log(Logger2.ERROR, "Exception:" + e.getMessage());
        }
    }

    public static void initializeTracker(String sn, String storeId, String clientId, String deviceId, String sdkVersion) {
        if (TextUtils.isEmpty(sn)) {
            Logger2.log(Logger2.ERROR, "sn is null");
            return;
        }
        if (tracker == null) {
            Logger2.log(Logger2.ERROR, " buryRequestParam is null");
        }
        try {
            tracker.initialize(sn, storeId, clientId, deviceId, sdkVersion);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log(Logger2.ERROR, "Exception:" + e.getMessage());
        }
    }

    public static void recordEvent(String eventCode, String eventMessage) {
        if (contextRef == null || contextRef.get() == null) {
            Logger2.log(Logger2.ERROR, "weakReference is null");
        } else if (tracker == null) {
            Logger2.log(Logger2.ERROR, "buryRequestParam is null");
        } else if (TextUtils.isEmpty(eventCode) || TextUtils.isEmpty(eventMessage)) {
            Logger2.log(Logger2.ERROR, "eventId or eventIdExtra is null");
        } else {
            tracker.upload((Context) contextRef.get(), eventCode, eventMessage);
        }
    }
}
