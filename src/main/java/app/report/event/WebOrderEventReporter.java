/*
 * Reports web-order lifecycle events (discover, receive, dispatch, production, cashier, complete,
 * cancel, recovery and caller-named actions) as trace events keyed by webOrderNo. Every path
 * builds a map through buildEventParams, which drops null and empty values, then calls
 * sendWebOrderEvent. That method silently discards the event when webOrderNo is empty and
 * otherwise hands it to TraceLogger.log with actionDesc as the last argument. The "Brief" variants
 * and the waiting variants leave out result, stateAfter and errMsg. Dispatch and production choose
 * their event name from result.
 */
package app.report.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * WebOrder biz_trace 事件统一上报
 */
public final class WebOrderEventReporter {

    /**
     * Adds only the values that carry data: strings go in only when non-empty, and Long or Integer
     * values only when non-null, while zero values are kept. For example, webOrderNo "W1", orderId
     * 0L, result "" and stateBefore null give {webOrderNo=W1, orderId=0}. errMsg is stored under
     * "errorMsg". A null map is never returned.
     */
    private static Map<String, Object> buildEventParams(String webOrderNo, Long orderId, String orderNo,
                                                        String result, String triggerSource, String orderSource,
                                                        Integer stateBefore, Integer stateAfter,
                                                        String actionDesc, String errMsg, String reason) {
        Map<String, Object> reportParams = new HashMap<>();
        putIfNotEmpty(reportParams, "webOrderNo", webOrderNo);
        if (orderId != null) {
            reportParams.put("orderId", orderId);
        }
        putIfNotEmpty(reportParams, "orderNo", orderNo);
        putIfNotEmpty(reportParams, "result", result);
        putIfNotEmpty(reportParams, "triggerSource", triggerSource);
        putIfNotEmpty(reportParams, "orderSource", orderSource);
        putIfNotEmpty(reportParams, "actionDesc", actionDesc);
        putIfNotEmpty(reportParams, "errorMsg", errMsg);
        putIfNotEmpty(reportParams, "reason", reason);
        if (stateBefore != null) {
            reportParams.put("stateBefore", stateBefore);
        }
        if (stateAfter != null) {
            reportParams.put("stateAfter", stateAfter);
        }
        return reportParams;
    }

    /**
     * A null or empty number yields an empty key; for example "W1" gives "weborder:W1".
     */
    private static String buildWebOrderCacheKey(String webOrderNo) {
        if (TextUtils.isEmpty(webOrderNo)) {
            return "";
        }
        return "weborder:" + webOrderNo;
    }

    // ---------- 接单 ----------
    public static void reportWebOrderReceive(String webOrderNo, Long orderId, String orderNo,
                                             String result, String triggerSource, String orderSource,
                                             Integer stateBefore, Integer stateAfter,
                                             String actionDesc, String errMsg) {
        // The full form passes every field through; any null or empty argument simply produces no
        // key.
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, result, triggerSource,
                orderSource, stateBefore, stateAfter, actionDesc, errMsg);
        sendWebOrderEvent(webOrderNo, "WebOrderReceive", reportParams, actionDesc);
    }

    public static void reportWebOrderReceiveBrief(String webOrderNo, Long orderId, String orderNo,
                                                  String triggerSource, String orderSource,
                                                  Integer stateBefore, String actionDesc) {
        // Result, stateAfter and errMsg are passed as null, so this event never has those keys,
        // and it uses the same event name as the full receive report.
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, null, triggerSource,
                orderSource, stateBefore, null, actionDesc, null);
        sendWebOrderEvent(webOrderNo, "WebOrderReceive", reportParams, actionDesc);
    }

    // ---------- 派单 ----------
    public static void reportWebOrderDispatch(String webOrderNo, Long orderId, String orderNo,
                                              String result, String triggerSource, String orderSource,
                                              Integer stateBefore, Integer stateAfter,
                                              String actionDesc, String errMsg) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, result, triggerSource,
                orderSource, stateBefore, stateAfter, actionDesc, errMsg);
        // Only the exact, case-sensitive string "success" gives "WebOrderDispatched". Any other
        // result, including null (the literal is the receiver, so null is handled), "fail" or
        // "SUCCESS", gives "WebOrderDispatch".
        String eventName = "success".equals(result) ? "WebOrderDispatched" : "WebOrderDispatch";
        sendWebOrderEvent(webOrderNo, eventName, reportParams, actionDesc);
    }

    public static void reportWebOrderWaitingForDispatch(String webOrderNo, Long orderId, String orderNo,
                                                        String triggerSource, String orderSource,
                                                        Integer stateBefore, String actionDesc) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, null, triggerSource,
                orderSource, stateBefore, null, actionDesc, null);
        // Uses its own event name rather than the dispatch names, so waiting for dispatch never
        // counts as a dispatch attempt.
        sendWebOrderEvent(webOrderNo, "WebOrderWaitingForDispatch", reportParams, actionDesc);
    }

    // ---------- 出品 ----------
    public static void reportWebOrderProduction(String webOrderNo, Long orderId, String orderNo,
                                                String result, String triggerSource, String orderSource,
                                                Integer stateBefore, Integer stateAfter,
                                                String actionDesc, String errMsg) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, result, triggerSource,
                orderSource, stateBefore, stateAfter, actionDesc, errMsg);
        // Same rule as dispatch: only "success" gives "WebOrderProduced", and everything else
        // gives "WebOrderProduction".
        String eventName = "success".equals(result) ? "WebOrderProduced" : "WebOrderProduction";
        sendWebOrderEvent(webOrderNo, eventName, reportParams, actionDesc);
    }

    public static void reportWebOrderWaitingForProduction(String webOrderNo, Long orderId, String orderNo,
                                                          String triggerSource, String orderSource,
                                                          Integer stateBefore, String actionDesc) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, null, triggerSource,
                orderSource, stateBefore, null, actionDesc, null);
        sendWebOrderEvent(webOrderNo, "WebOrderWaitingForProduction", reportParams, actionDesc);
    }

    // ---------- 完成 ----------
    public static void reportWebOrderComplete(String webOrderNo, Long orderId, String orderNo,
                                              String result, String triggerSource, String orderSource,
                                              Integer stateBefore, Integer stateAfter,
                                              String actionDesc, String errMsg) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, result, triggerSource,
                orderSource, stateBefore, stateAfter, actionDesc, errMsg);
        sendWebOrderEvent(webOrderNo, "WebOrderComplete", reportParams, actionDesc);
    }

    // ---------- 发现 ----------
    public static void reportWebOrderDiscover(String webOrderNo, Long orderId, String orderSource,
                                              String triggerSource, String actionDesc) {
        // Discovery always reports result "success" and has no orderNo or state keys. The
        // parameter order (orderSource before triggerSource) differs from the other methods.
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, null, "success", triggerSource,
                orderSource, null, null, actionDesc, null);
        sendWebOrderEvent(webOrderNo, "WebOrderDiscover", reportParams, actionDesc);
    }

    // ---------- 收银 ----------
    public static void reportWebOrderCashier(String webOrderNo, Long orderId, String orderNo,
                                             String result, String triggerSource, String orderSource,
                                             Integer stateBefore, Integer stateAfter,
                                             String actionDesc, String errMsg) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, result, triggerSource,
                orderSource, stateBefore, stateAfter, actionDesc, errMsg);
        sendWebOrderEvent(webOrderNo, "WebOrderCashier", reportParams, actionDesc);
    }

    public static void reportWebOrderCashierBrief(String webOrderNo, Long orderId, String orderNo,
                                                  String triggerSource, String orderSource,
                                                  Integer stateBefore, String actionDesc) {
        // Like the other brief forms, this shares its event name with the full cashier report and
        // differs only in the omitted keys.
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, null, triggerSource,
                orderSource, stateBefore, null, actionDesc, null);
        sendWebOrderEvent(webOrderNo, "WebOrderCashier", reportParams, actionDesc);
    }

    // ---------- 取消 ----------
    public static void reportWebOrderCancelled(String webOrderNo, Long orderId, String orderNo,
                                               String result, String triggerSource, String orderSource,
                                               Integer stateBefore, Integer stateAfter,
                                               String actionDesc, String errMsg) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, result, triggerSource,
                orderSource, stateBefore, stateAfter, actionDesc, errMsg);
        sendWebOrderEvent(webOrderNo, "WebOrderCancelled", reportParams, actionDesc);
    }

    public static void reportWebOrderCancelledBrief(String webOrderNo, Long orderId, String orderNo,
                                                    String triggerSource, String orderSource,
                                                    Integer stateBefore, String actionDesc) {
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, null, triggerSource,
                orderSource, stateBefore, null, actionDesc, null);
        sendWebOrderEvent(webOrderNo, "WebOrderCancelled", reportParams, actionDesc);
    }

    // ---------- 恢复 ----------
    public static void reportWebOrderRecovery(String webOrderNo, Long orderId, String orderNo, String orderSource,
                                              Integer stateBefore, String actionDesc) {
        // triggerSource is fixed to "breakpoint_resume" whatever the caller's context. Recovery
        // has no result or stateAfter.
        Map<String, Object> reportParams = buildDefaultParams(webOrderNo, orderId, orderNo, null,
                "breakpoint_resume", orderSource, stateBefore, null, actionDesc, null);
        sendWebOrderEvent(webOrderNo, "WebOrderRecovery", reportParams, actionDesc);
    }

    // ---------- by-action ----------
    public static void reportWebOrderByAction(String webOrderNo, Long orderId, String orderNo,
                                              String actionType, String triggerSource, String orderSource,
                                              Integer stateBefore, Integer stateAfter, String actionDesc) {
        // This is the only caller that sets "reason". It repeats actionDesc there and fixes result
        // to "skip", so these events always have result "skip".
        Map<String, Object> reportParams = buildEventParams(webOrderNo, orderId, orderNo, "skip",
                triggerSource, orderSource, stateBefore, stateAfter, actionDesc, null, actionDesc);
        // The caller's actionType becomes the event name unchanged, so any string the caller
        // passes names the event.
        sendWebOrderEvent(webOrderNo, actionType, reportParams, actionDesc);
    }

    /**
     * Returns null for a null or zero-length array, otherwise the first element, which may itself
     * be null; for example {"a","b"} gives "a".
     */
    public static String firstOrNull(String[] values) {
        return values == null || values.length <= 0 ? null : values[0];
    }

    /**
     * Fills reason with null so ordinary events carry no "reason" key.
     */
    private static Map<String, Object> buildDefaultParams(String webOrderNo, Long orderId, String orderNo,
                                                          String result, String triggerSource, String orderSource,
                                                          Integer stateBefore, Integer stateAfter,
                                                          String actionDesc, String errMsg) {
        return buildEventParams(webOrderNo, orderId, orderNo, result, triggerSource, orderSource,
                stateBefore, stateAfter, actionDesc, errMsg, null);
    }

    private static void sendWebOrderEvent(String webOrderNo, String eventName, Map<String, Object> reportParams,
                                          String actionDesc) {
        // The map is already built by the time this check runs; an event without webOrderNo is
        // dropped here with no log and no error.
        String cacheKey = buildWebOrderCacheKey(webOrderNo);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        TraceLogger.log(cacheKey, eventName, reportParams, actionDesc);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave the key out entirely instead of
     * storing a null or blank value.
     */
    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
