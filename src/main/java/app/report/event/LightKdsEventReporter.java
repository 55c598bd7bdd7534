/*
 * Builds flat key/value maps for light-KDS trace events and hands each one to TraceLogger.log,
 * with no state kept between calls. Every public report method starts from buildCommonParams,
 * which sets the fixed kdsType "light", the screen's display settings and, when it can, the
 * logged-in cashier. Order events then add order fields, and product events add order fields
 * without a count plus product fields. Screen-level events (open, close, settings, finish panel,
 * view switch) are logged under a key built from eventUuid. Order and product events are logged
 * under a key built from orderUid, and every call uses a fresh HashMap.
 */
package app.report.event;

import android.text.TextUtils;

import app.prefs.AppSettings;
import cn.valririo.www.vo.SdkCashier;

import java.util.HashMap;
import java.util.Map;

/**
 * 轻量 KDS（kdsType 为 light）biz_trace 事件统一上报。
 */
public final class LightKdsEventReporter {

    /**
     * Produces the base map that every event method extends. Each call reads the cashier again
     * through attachCashierInfo. The parameter operateModel is stored under "operateModel" and
     * showFinishPanel under "showFinishPanel", so callers' parameter names (operateViewModel,
     * isShowOrderFinished) do not appear in the output. No key set here is written again by any
     * caller in this file, so later puts add to the map rather than replace values.
     */
    private static Map<String, Object> buildCommonParams(int orderSourceMode, String operateModel,
                                                         int processType, String processName,
                                                         int dishShowType, int orderShowType,
                                                         boolean showFinishPanel) {
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("kdsType", "light");
        reportParams.put("orderSourceMode", orderSourceMode);
        reportParams.put("operateModel", operateModel);
        reportParams.put("processType", processType);
        reportParams.put("processName", processName);
        reportParams.put("dishShowType", dishShowType);
        reportParams.put("orderShowType", orderShowType);
        reportParams.put("showFinishPanel", showFinishPanel);
        // Cashier keys go in last. A missing or failing cashier lookup leaves only the
        // view-setting keys, and the method still returns a usable map.
        attachCashierInfo(reportParams);
        return reportParams;
    }

    /**
     * Catches every Throwable so that trouble reading the login cashier never stops the event from
     * being built. The puts are not atomic: if a getter fails after cashierUid was stored, the map
     * keeps cashierUid but lacks jobNumber and cashierName.
     */
    private static void attachCashierInfo(Map<String, Object> reportParams) {
        try {
            SdkCashier cashier = AppSettings.getLoginCashier();
            // With no logged-in cashier the three cashier keys are absent, not present with null
            // values.
            if (cashier == null) {
                return;
            }
            reportParams.put("cashierUid", cashier.getUid());
            reportParams.put("jobNumber", cashier.getJobNumber());
            reportParams.put("cashierName", cashier.getName());
        } catch (Throwable ignored) {
        }
    }

    /**
     * productCount is a boxed Integer so callers can leave it out. Order-level events pass their
     * int count, which is stored. Product-level events pass null, so "productCount" is absent and
     * the product amount travels as "qty" instead. orderSource is stored under "orderSource" even
     * though callers name it orderSourceApi.
     */
    private static void putOrderFields(Map<String, Object> reportParams, long orderUid, String orderNumber,
                                       String orderSource, int isDine, String orderDatetime,
                                       Integer productCount) {
        reportParams.put("orderUid", orderUid);
        reportParams.put("orderNumber", orderNumber);
        reportParams.put("orderSource", orderSource);
        reportParams.put("isDine", isDine);
        reportParams.put("orderDatetime", orderDatetime);
        if (productCount != null) {
            reportParams.put("productCount", productCount);
        }
    }

    /**
     * qty is a String, not a number, so the value is logged as the caller formatted it.
     * fromV2State and toV2State here describe the product's state change, and use the same keys
     * that order events use for the order's change.
     */
    private static void putProductFields(Map<String, Object> reportParams, long productUid, String productName,
                                         String qty, int fromV2State, int toV2State,
                                         long waitMinutes, boolean isTimeout,
                                         boolean isQuickProduct, boolean isChaseProduct,
                                         String finishType) {
        reportParams.put("productUid", productUid);
        reportParams.put("productName", productName);
        reportParams.put("qty", qty);
        reportParams.put("fromV2State", fromV2State);
        reportParams.put("toV2State", toV2State);
        reportParams.put("waitMinutes", waitMinutes);
        reportParams.put("isTimeout", isTimeout);
        reportParams.put("isQuickProduct", isQuickProduct);
        reportParams.put("isChaseProduct", isChaseProduct);
        reportParams.put("finishType", finishType);
    }

    /**
     * A uid of zero or below yields an empty key; for example 42 gives "light_kds_order:42".
     * Unlike the WebOrder reporter, this file still passes the empty key to TraceLogger.log
     * instead of dropping the event.
     */
    private static String buildOrderCacheKey(long orderUid) {
        if (orderUid <= 0L) {
            return "";
        }
        return "light_kds_order:" + orderUid;
    }

    /**
     * A null or empty eventUuid yields an empty key, which is still passed to TraceLogger.log by
     * every screen-level method.
     */
    private static String buildMainCacheKey(String eventUuid) {
        if (TextUtils.isEmpty(eventUuid)) {
            return "";
        }
        return "light_kds_main:" + eventUuid;
    }


    // ---------- 默认视图关闭 ----------
    public static void reportMainViewClose(String eventUuid, long inTimeStamp, int orderSourceMode,
                                           String operateViewModel, int processType, String processName,
                                           int dishShowType, int orderShowType, boolean isShowOrderFinished) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        // inTimeStamp is stored unchanged under "staySeconds"; no subtraction or unit conversion
        // happens in this method.
        reportParams.put("staySeconds", inTimeStamp);
        TraceLogger.log(buildMainCacheKey(eventUuid), "LightKdsMainViewClose", reportParams, "");
    }

    // ---------- 默认视图打开 ----------
    public static void reportMainViewOpen(String eventUuid, int orderSourceMode, String operateViewModel,
                                          int processType, String processName,
                                          int dishShowType, int orderShowType, boolean isShowOrderFinished) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        TraceLogger.log(buildMainCacheKey(eventUuid), "LightKdsMainViewOpen", reportParams, "");
    }

    // ---------- 出品完成面板打开 ----------
    public static void reportFinishPanelOpen(String eventUuid, int orderSourceMode, String operateViewModel,
                                             int processType, String processName,
                                             int dishShowType, int orderShowType) {
        // showFinishPanel is fixed to true for this event, whatever the screen's current setting,
        // and callers cannot override it.
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, true);
        TraceLogger.log(buildMainCacheKey(eventUuid), "LightKdsFinishPanelOpen", reportParams, "");
    }

    // ---------- 打开设置页 ----------
    public static void reportSettingOpen(String eventUuid, int orderSourceMode, String operateViewModel,
                                         int processType, String processName,
                                         int dishShowType, int orderShowType, boolean isShowOrderFinished) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        TraceLogger.log(buildMainCacheKey(eventUuid), "LightKdsSettingOpen", reportParams, "");
    }

    // ---------- 订单完成（整单完成） ----------
    public static void reportOrderComplete(long orderUid, String orderNumber, String orderSourceApi, int isDine,
                                           String orderDatetime, int productCount,
                                           int orderSourceMode, String operateViewModel,
                                           int processType, String processName,
                                           int dishShowType, int orderShowType, boolean isShowOrderFinished,
                                           int fromV2State, int toV2State, boolean isFinish,
                                           boolean isTimeout, long showWaitTime) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        // Passes the int productCount, which autoboxes to a non-null Integer, so order events
        // always carry "productCount".
        putOrderFields(reportParams, orderUid, orderNumber, orderSourceApi, isDine, orderDatetime, productCount);
        reportParams.put("fromV2State", fromV2State);
        reportParams.put("toV2State", toV2State);
        // Parameter names and report keys differ here: isFinish becomes "isPrint", isTimeout
        // becomes "hasTimeoutItem" and showWaitTime becomes "maxWaitMinutes". Renaming a parameter
        // does not change the key.
        reportParams.put("isPrint", isFinish);
        reportParams.put("hasTimeoutItem", isTimeout);
        reportParams.put("maxWaitMinutes", showWaitTime);
        // Order-level events share the per-order key with product events of the same orderUid.
        TraceLogger.log(buildOrderCacheKey(orderUid), "LightKdsOrderComplete", reportParams, "");
    }

    // ---------- 订单回退 ----------
    public static void reportOrderReBack(long orderUid, String orderNumber, String orderSourceApi, int isDine,
                                         String orderDatetime, int productCount,
                                         int orderSourceMode, String operateViewModel,
                                         int processType, String processName,
                                         int dishShowType, int orderShowType, boolean isShowOrderFinished,
                                         int fromV2State, int toV2State) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        // The rollback event carries the same order fields as completion but no print, timeout or
        // wait keys.
        putOrderFields(reportParams, orderUid, orderNumber, orderSourceApi, isDine, orderDatetime, productCount);
        reportParams.put("fromV2State", fromV2State);
        reportParams.put("toV2State", toV2State);
        TraceLogger.log(buildOrderCacheKey(orderUid), "LightKdsOrderReBack", reportParams, "");
    }

    // ---------- 商品出品完成 ----------
    public static void reportProductComplete(long orderUid, String orderNumber, String orderSourceApi, int isDine,
                                             String orderDatetime, long productUid, String productName,
                                             String productCount, int orderSourceMode, String operateViewModel,
                                             int processType, String processName,
                                             int dishShowType, int orderShowType, boolean isShowOrderFinished,
                                             int fromV2State, int toV2State, long showWaitTime,
                                             boolean isTimeout, boolean isQuick, boolean isUrgent,
                                             String finishType) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        // A null count keeps the order-level "productCount" key out of product events.
        putOrderFields(reportParams, orderUid, orderNumber, orderSourceApi, isDine, orderDatetime, null);
        // The String productCount becomes "qty", isQuick becomes "isQuickProduct", isUrgent
        // becomes "isChaseProduct" and showWaitTime becomes "waitMinutes".
        putProductFields(reportParams, productUid, productName, productCount, fromV2State, toV2State, showWaitTime,
                isTimeout, isQuick, isUrgent, finishType);
        TraceLogger.log(buildOrderCacheKey(orderUid), "LightKdsProductComplete", reportParams, "");
    }

    // ---------- 商品回退 ----------
    public static void reportProductReBack(long orderUid, String orderNumber, String orderSourceApi, int isDine,
                                           String orderDatetime, long productUid, String productName,
                                           String productCount, int orderSourceMode, String operateViewModel,
                                           int processType, String processName,
                                           int dishShowType, int orderShowType, boolean isShowOrderFinished,
                                           int fromV2State, int toV2State, long showWaitTime,
                                           boolean isTimeout, boolean isQuick, boolean isUrgent) {
        Map<String, Object> reportParams = buildCommonParams(orderSourceMode, operateViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished);
        putOrderFields(reportParams, orderUid, orderNumber, orderSourceApi, isDine, orderDatetime, null);
        // A product rollback has no finish type, so an empty finishType is passed. The key is
        // still present, unlike the omitted keys in the WebOrder reporter.
        putProductFields(reportParams, productUid, productName, productCount, fromV2State, toV2State, showWaitTime,
                isTimeout, isQuick, isUrgent, "");
        TraceLogger.log(buildOrderCacheKey(orderUid), "LightKdsProductReBack", reportParams, "");
    }

    // ---------- 视图模式切换 ----------
    public static void reportViewModeSwitch(String eventUuid,
                                            String fromViewModel,
                                            String toViewModel,
                                            int orderSourceMode,
                                            int processType,
                                            String processName,
                                            int dishShowType,
                                            int orderShowType,
                                            boolean isShowOrderFinished) {
        // Builds its own map first so that the from/to view keys sit beside the common ones. The
        // common map is merged in afterwards; no keys overlap, so nothing is overwritten.
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("fromOperateModel", fromViewModel);
        reportParams.put("toOperateModel", toViewModel);
        // The common "operateModel" is set to toViewModel, so after a switch it matches
        // "toOperateModel".
        reportParams.putAll(buildCommonParams(orderSourceMode, toViewModel, processType,
                processName, dishShowType, orderShowType, isShowOrderFinished));
        TraceLogger.log(buildMainCacheKey(eventUuid), "LightKdsViewModeSwitch", reportParams, "");
    }
}
