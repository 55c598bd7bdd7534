/*
 * Records usage events for data tracking. Elapsed-time events use paired start and end calls, and
 * counters are one-off events. A shared map holds the start time per event key. The end methods
 * report the elapsed milliseconds and then reset the start to zero. Both kinds of record go
 * through DataTrackTable with the device and session ids captured when the single instance is
 * built.
 */
package tracking;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkDataTrack;

import java.util.HashMap;

import config.AppSettings;
import app.config.RamStatic;

import app.db.DataTrackTable;

public class StayTimeTracker {

    private static StayTimeTracker mStayTimeTracker;
    private int trackType = 2;
    /**
     * A zero or missing value means no measurement is running for that key.
     */
    private static HashMap<Integer, Long> eventTimeMap;
    private String udid;
    private String utoken;

    private StayTimeTracker() {
        eventTimeMap = new HashMap<>();
        udid = ClickGuard.getDeviceId();
        utoken = ClickGuard.getSessionId();
    }

    public static StayTimeTracker getInstance() {
        if (mStayTimeTracker == null) {
            mStayTimeTracker = new StayTimeTracker();
        }
        return mStayTimeTracker;
    }

    /**
     * For example, a start at 1000 and an end at 4500 report 3500 milliseconds. A second end call
     * without a new start reports nothing.
     */
    public void reportPrimaryEnd(long typeId, SdkCustomer sdkCustomer) {
        Long startTime = eventTimeMap.get(TrackEvents.eventPrimary);
        if (startTime != null && startTime != 0) {
            reportDuration(typeId, System.currentTimeMillis() - startTime, sdkCustomer);
            eventTimeMap.put(TrackEvents.eventPrimary, 0L);
        }
    }

    public void reportSecondaryEnd(long typeId, SdkCustomer sdkCustomer) {
        Long startTime = eventTimeMap.get(TrackEvents.eventSecondary);
        if (startTime != null && startTime != 0) {
            reportDuration(typeId, System.currentTimeMillis() - startTime, sdkCustomer);
            eventTimeMap.put(TrackEvents.eventSecondary, 0L);
        }
    }

    public void reportCounter(long typeId, SdkCustomer sdkCustomer) {
        int userId = RamStatic.valririoAccount.getUserId();
        String loginCashierUid = RamStatic.cashierUid() + "";
        String txCode = AmountUtils.generateLongId() + "";
        String applicationId = AppSettings.appType;
        // Records with no customer use id 0. Each record gets a fresh transaction code.
        long customerId = sdkCustomer == null ? 0 : sdkCustomer.getUid();
        String value = "1";
        SdkDataTrack dataTrack = new SdkDataTrack(typeId, value, userId, loginCashierUid,
                txCode, udid, trackType, utoken, applicationId, customerId, "counter", 0);
        DataTrackTable.instance.insertTrack(dataTrack);
    }

    /**
     * The value is stored as decimal text and tagged long, while reportCounter always stores 1
     * tagged counter.
     */
    public void reportDuration(long typeId, long value, SdkCustomer sdkCustomer) {
        int userId = RamStatic.valririoAccount.getUserId();
        String loginCashierUid = RamStatic.cashierUid() + "";
        String txCode = AmountUtils.generateLongId() + "";
        String applicationId = AppSettings.appType;
        long customerId = sdkCustomer == null ? 0 : sdkCustomer.getUid();
        SdkDataTrack dataTrack = new SdkDataTrack(typeId, value + "", userId, loginCashierUid,
                txCode, udid, trackType, utoken, applicationId, customerId, "long", 0);
        DataTrackTable.instance.insertTrack(dataTrack);
    }

    public void markSecondaryStart() {
        // Calling start again before the end call replaces the earlier start, which restarts the
        // timing.
        eventTimeMap.put(TrackEvents.eventSecondary, System.currentTimeMillis());
    }

    public void markPrimaryStart() {
        eventTimeMap.put(TrackEvents.eventPrimary, System.currentTimeMillis());
    }
}
