/*
 * Records named timing points into a JSON payload and filters them for reporting. The payload's
 * eventTrack key holds a JSON string, not a nested object, and that string is the serialized
 * EventTrack with its point list. Every public setPoint overload fills the private 18-argument
 * setPoint with nulls for the fields it does not take. reportTimeLog reads the same nested string
 * back and keeps only the C3, C4 and C4+ points.
 */
package com.alipay.iot.sdk.xconnect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.iot.sdk.xconnect.bean.EventTrack;
import com.alipay.iot.sdk.xconnect.bean.EventTrackPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class XpPoint {

    private static final String TAG = "XpPoint";
    private static final String EVENT_TRACK = "eventTrack";
    private static final String KEY_POINT = "point";

    public static final String T1 = "T1";
    public static final String T1_1 = "T1.1";
    public static final String T1_2 = "T1.2";
    public static final String T2 = "T2";
    public static final String T3 = "T3";
    public static final String T4 = "T4";

    public static final String C1 = "C1";
    public static final String C2 = "C2";
    public static final String C3 = "C3";
    public static final String C4 = "C4";
    public static final String C4_PLUS = "C4+";

    public static final String TYPE_2T = "2t";
    public static final String TYPE_2S = "2s";
    public static final String TYPE_T2S2T = "t2s2t";
    public static final String TYPE_T2T = "t2t";


    /**
     * Removes every entry whose name equals pointName, so duplicates all go. It removes through
     * the iterator, which mutates the list during the walk without a
     * ConcurrentModificationException.
     */
    private static void removePointLogPayloadByName(String pointName, List<EventTrackPoint> pointList) {
        Iterator<EventTrackPoint> it = pointList.iterator();
        while (it.hasNext()) {
            EventTrackPoint pointLog = it.next();
            if (pointLog.getPoint().equals(pointName)) {
                it.remove();
            }
        }
    }

    /**
     * Returns the eventTrack object itself, not the surrounding payload. The eventTrack value is a
     * string, so it is parsed a second time to reach the point array.
     */
    public static String reportTimeLog(String payload) {
        JSONObject payloadJson = JSON.parseObject(payload);
        String eventTrackStr = payloadJson.getString(EVENT_TRACK);
        JSONObject eventTrackJson = JSON.parseObject(eventTrackStr);
        JSONArray pointArray = eventTrackJson.getJSONArray(KEY_POINT);
        Iterator<Object> it = pointArray.iterator();
        while (it.hasNext()) {
            // Null elements are skipped, so they stay in the array. An element with no point key
            // gives a null name, which is not in the list, so that element is removed.
            JSONObject pointJson = (JSONObject) it.next();
            if (pointJson != null) {
                String point = pointJson.getString(KEY_POINT);
                List<String> list = Arrays.asList(C3, C4, C4_PLUS);
                // Example: points T1, C3, T2, C4+ leave only C3 and C4+. The array is filtered in
                // place and then stored back under point.
                if (!list.contains(point)) {
                    it.remove();
                }
            }
        }
        eventTrackJson.put(KEY_POINT, pointArray);
        return eventTrackJson.toJSONString();
    }

    /**
     * All public overloads delegate here. Arguments that an overload does not take are passed as
     * null, and null means "leave unset" in the private method.
     */
    public static String setPoint(String payload, String point, String type) {
        return setPoint(payload, point, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, type);
    }

    public static String setPoint(String payload, String point,String reqIdGenDevice, Long reqId, String type) {
        return setPoint(payload, point, null, reqIdGenDevice, null, null, null, null, null, null, null, null, null, null, null, null, reqId, type);
    }

    public static String setPoint(String payload, String point) {
        return setPoint(payload, point, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Passes ts as ts2. The overload below passes its ts as ts1, so the two timestamps end up in
     * different EventTrackPoint slots.
     */
    public static String setPoint(String payload, String point, Integer slaveId, Long ts, Boolean status, String desc) {
        return setPoint(payload, point, slaveId, null, null, null, null, null, null, null, null, null, null, ts, status, desc, null,null);
    }

    public static String setPoint(String payload, String point, Integer slaveId, String reqIdGenDevice, String firstExtra, String fifthExtra, Long ts, Long reqId) {
        return setPoint(payload, point, slaveId, reqIdGenDevice, null, null, null, firstExtra, null, null, null, fifthExtra, ts, null, null, null, reqId, null);
    }

    public static String setPoint(String payload, String point, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra) {
        return setPoint(payload, point, null, null, null, null, null, firstExtra, secondExtra, thirdExtra, fourthExtra, null, null, null, null, null, null, null);
    }

    public static String setPoint(String payload, String point, String reqIdGenDevice, String masterId, String slaveIp, String slaveFeature, String type) {
        return setPoint(payload, point, null, reqIdGenDevice, masterId, slaveIp, slaveFeature, null, null, null, null, null, null, null, null, null, null, type);
    }

    /**
     * If payload is empty, the method starts a new JSON object. If payload has no eventTrack key,
     * it keeps the payload's other keys and starts an empty EventTrack. Otherwise it deserializes
     * the existing track. It then returns the whole payload with the updated track.
     */
    private static String setPoint(String payload, String point, Integer slaveId, String reqIdGenDevice, String masterId, String slaveIp, String slaveFeature, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra, String fifthExtra, Long ts1, Long ts2, Boolean status, String desc, Long reqId, String type) {
        JSONObject payloadJson = null;
        if (!TextUtils.isEmpty(payload)) {
            payloadJson = JSON.parseObject(payload);
        }
        JSONObject eventTrackJson = null;
        EventTrack eventTrack = null;
        if (payloadJson != null) {
            String eventTrackStr = payloadJson.getString(EVENT_TRACK);
            if (eventTrackStr != null) {
                eventTrack = JSON.parseObject(eventTrackStr, EventTrack.class);
                eventTrackJson = payloadJson;
            } else {
                eventTrack = new EventTrack();
                eventTrackJson = payloadJson;
            }
        } else {
            eventTrack = new EventTrack();
            eventTrackJson = new JSONObject();
        }
        // reqId, reqIdGenDevice and type change the track only when they are non-null, so values
        // from earlier calls survive overloads that pass null.
        if (reqId!=null){
            eventTrack.setReqId(reqId);
        }
        if (reqIdGenDevice!=null){
            eventTrack.setReqIdGenDevice(reqIdGenDevice);
        }
        if (type!=null){
            eventTrack.setType(type);
        }
        // Any earlier entries with the same name are removed before the new one is appended. After
        // the call, that name appears exactly once, at the end. Example: points T1, T2, then
        // setPoint T1 gives T2, T1.
        List<EventTrackPoint> pointLogList = eventTrack.getPoint();
        if (pointLogList != null) {
            removePointLogPayloadByName(point, pointLogList);
        } else {
            pointLogList = new ArrayList<>();
            eventTrack.setPoint(pointLogList);
        }
        pointLogList.add(new EventTrackPoint(point, slaveId, reqIdGenDevice, masterId, slaveIp, slaveFeature, firstExtra, secondExtra, thirdExtra, fourthExtra, fifthExtra, ts1, ts2, status, desc));
        // Stored as a serialized string rather than an object, which is why this method and
        // reportTimeLog parse eventTrack twice.
        eventTrackJson.put(EVENT_TRACK, JSON.toJSONString(eventTrack));
        return eventTrackJson.toJSONString();
    }
}
