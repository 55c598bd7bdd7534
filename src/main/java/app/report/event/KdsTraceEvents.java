/*
 * Records KDS screen, order and product events as trace logs. Each public method puts its
 * arguments into a map under fixed key names, which often differ from the parameter names. It then
 * adds the logged-in cashier through addCashierInfo and hands the map to TraceLogger.log with an
 * event name. Screen-level events pass entryMode as the first argument and share the station
 * fields written by addStationInfo, while order, product and forward events pass the order uid
 * instead.
 */
package app.report.event;

import app.prefs.AppSettings;

import cn.valririo.www.vo.SdkCashier;

import java.util.HashMap;
import java.util.Map;

public final class KdsTraceEvents {

    /**
     * Logs only station settings and cashier fields under KdsMainViewOpen; it carries no timing or
     * order data.
     */
    public static void logMainViewOpen(String entryMode, int orderSourceMode, String operateModel, int dishShowType,
                                       int orderShowType, String lanRole, boolean isMainMachine,
                                       long onlyProcessUid, String onlyProcessName,
                                       String scanProcesses, long slaveStationProcessUid, String slaveStationProcessName,
                                       boolean orderShowFinishedData) {
        // Key order in the logged JSON follows HashMap iteration, not the order of the put calls.
        Map<String, Object> param = new HashMap<>();
        addStationInfo(param, orderSourceMode, operateModel, dishShowType, orderShowType,
                lanRole, isMainMachine, onlyProcessUid, onlyProcessName,
                scanProcesses, slaveStationProcessUid, slaveStationProcessName, orderShowFinishedData);
        // entryMode fills TraceLogger's productName slot and the fixed name is the event name. An
        // empty entryMode therefore drops the event.
        TraceLogger.log(entryMode, "KdsMainViewOpen", param, "");
    }

    public static void logMainViewClose(String entryMode, long stayDurationSeconds, int orderSourceMode, String operateModel, int dishShowType,
                                        int orderShowType, String lanRole, boolean isMainMachine,
                                        long onlyProcessUid, String onlyProcessName,
                                        String scanProcesses, long slaveStationProcessUid, String slaveStationProcessName,
                                        boolean orderShowFinishedData) {
        Map<String, Object> param = new HashMap<>();
        // staySeconds is the only key added beyond the station fields. Its name differs from every
        // key addStationInfo writes, so it is not overwritten; for example, 90 is logged as
        // staySeconds 90.
        param.put("staySeconds", stayDurationSeconds);
        addStationInfo(param, orderSourceMode, operateModel, dishShowType, orderShowType,
                lanRole, isMainMachine, onlyProcessUid, onlyProcessName,
                scanProcesses, slaveStationProcessUid, slaveStationProcessName, orderShowFinishedData);
        TraceLogger.log(entryMode, "KdsMainViewClose", param, "");
    }

    public static void logSettingOpen(String entryMode, int orderSourceMode, String operateModel, int dishShowType,
                                      int orderShowType, String lanRole, boolean isMainMachine,
                                      long onlyProcessUid, String onlyProcessName,
                                      String scanProcesses, long slaveStationProcessUid, String slaveStationProcessName,
                                      boolean orderShowFinishedData) {
        // Produces the same payload as the main-view open event; only the event name tells them
        // apart.
        Map<String, Object> param = new HashMap<>();
        addStationInfo(param, orderSourceMode, operateModel, dishShowType, orderShowType,
                lanRole, isMainMachine, onlyProcessUid, onlyProcessName,
                scanProcesses, slaveStationProcessUid, slaveStationProcessName, orderShowFinishedData);
        TraceLogger.log(entryMode, "KdsSettingOpen", param, "");
    }

    /**
     * Has no orderShowFinishedData parameter: showAllProcessFinished is always logged as true for
     * this event.
     */
    public static void logFinishPanelOpen(String entryMode, int orderSourceMode, String operateModel, int dishShowType,
                                          int orderShowType, String lanRole, boolean isMainMachine,
                                          long onlyProcessUid, String onlyProcessName,
                                          String scanProcesses, long slaveStationProcessUid, String slaveStationProcessName) {
        Map<String, Object> param = new HashMap<>();
        addStationInfo(param, orderSourceMode, operateModel, dishShowType, orderShowType,
                lanRole, isMainMachine, onlyProcessUid, onlyProcessName,
                scanProcesses, slaveStationProcessUid, slaveStationProcessName, true);
        TraceLogger.log(entryMode, "KdsFinishPanelOpen", param, "");
    }

    /**
     * Renames station arguments to their logged keys. onlyProcessUid and onlyProcessName become
     * stationUid and stationName, and scanProcesses becomes selectedProcessUids.
     * slaveStationProcessUid and slaveStationProcessName become currentProcessUid and
     * currentProcessName, and orderShowFinishedData becomes showAllProcessFinished. Cashier fields
     * are appended last, so every station event carries them whenever a cashier can be read.
     */
    private static void addStationInfo(Map<String, Object> param, int orderSourceMode, String operateModel,
                                       int dishShowType, int orderShowType, String lanRole, boolean isMainMachine,
                                       long onlyProcessUid, String onlyProcessName,
                                       String scanProcesses, long slaveStationProcessUid, String slaveStationProcessName,
                                       boolean orderShowFinishedData) {
        param.put("orderSourceMode", orderSourceMode);
        param.put("operateModel", operateModel);
        param.put("dishShowType", dishShowType);
        param.put("orderShowType", orderShowType);
        param.put("lanRole", lanRole);
        param.put("isMainMachine", isMainMachine);
        param.put("stationUid", onlyProcessUid);
        param.put("stationName", onlyProcessName);
        param.put("selectedProcessUids", scanProcesses);
        param.put("currentProcessUid", slaveStationProcessUid);
        param.put("currentProcessName", slaveStationProcessName);
        param.put("showAllProcessFinished", orderShowFinishedData);
        addCashierInfo(param);
    }

    /**
     * Several keys differ from the parameter names: printType is logged as isPrint, hasTimeout as
     * hasTimeoutItem and timoutMinutes as maxWaitMinutes. isDine stays an int rather than a
     * boolean.
     */
    public static void logOrderComplete(long orderUid, String orderNumber, long onlyProcessUid, String onlyProcessName,
                                        int fromV2State, int toV2State, int productCount,
                                        String orderDatetime, boolean printType, int isDine,
                                        String orderSource, boolean hasTimeout, long timoutMinutes) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderNumber", orderNumber);
        param.put("orderUid", orderUid);
        param.put("processUid", onlyProcessUid);
        param.put("processName", onlyProcessName);
        param.put("fromV2State", fromV2State);
        param.put("toV2State", toV2State);
        param.put("productCount", productCount);
        param.put("orderDatetime", orderDatetime);
        param.put("isPrint", printType);
        param.put("isDine", isDine);
        param.put("orderSource", orderSource);
        param.put("hasTimeoutItem", hasTimeout);
        param.put("maxWaitMinutes", timoutMinutes);
        addCashierInfo(param);
        // orderUid is put into the productName slot as a string. It is never empty, so order
        // events are always logged.
        TraceLogger.log(String.valueOf(orderUid), "KdsOrderComplete", param, "");
    }

    /**
     * Adds per-item fields to the order fields. opMode is logged under finishType, and qty is kept
     * as the caller's string without parsing.
     */
    public static void logProductComplete(long orderUid, long productUid, String productName, String qty,
                                           String orderNumber, long onlyProcessUid, String onlyProcessName,
                                           int fromV2State, int toV2State, String orderDatetime,
                                           long waitMinutes, boolean isTimeout, boolean isQuickProduct,
                                           boolean isChaseProduct, int isDine, String orderSource,
                                           boolean isMergedMain, String opMode, boolean isLastProcess) {
        Map<String, Object> param = new HashMap<>();
        param.put("productUid", productUid);
        param.put("productName", productName);
        param.put("qty", qty);
        param.put("orderNumber", orderNumber);
        param.put("orderUid", orderUid);
        param.put("processUid", onlyProcessUid);
        param.put("processName", onlyProcessName);
        param.put("fromV2State", fromV2State);
        param.put("toV2State", toV2State);
        param.put("orderDatetime", orderDatetime);
        param.put("waitMinutes", waitMinutes);
        param.put("isTimeout", isTimeout);
        param.put("isQuickProduct", isQuickProduct);
        param.put("isChaseProduct", isChaseProduct);
        param.put("isDine", isDine);
        param.put("orderSource", orderSource);
        param.put("isMergedMain", isMergedMain);
        param.put("finishType", opMode);
        param.put("isLastProcess", isLastProcess);
        addCashierInfo(param);
        // The order uid, not productUid, goes in as the first TraceLogger argument, so product and
        // order rows for one order share that value. For example, order 1001 logs its product rows
        // with "1001".
        TraceLogger.log(String.valueOf(orderUid), "KdsProductComplete", param, "");
    }

    /**
     * Logs a subset of the order-complete fields, without print, source or timeout data.
     */
    public static void logOrderReBack(long orderUid, String orderNumber, long onlyProcessUid, String onlyProcessName,
                                      int fromV2State, int toV2State, int productCount,
                                      String orderDatetime, int isDine) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderNumber", orderNumber);
        param.put("orderUid", orderUid);
        param.put("processUid", onlyProcessUid);
        param.put("processName", onlyProcessName);
        param.put("fromV2State", fromV2State);
        param.put("toV2State", toV2State);
        param.put("productCount", productCount);
        param.put("orderDatetime", orderDatetime);
        param.put("isDine", isDine);
        addCashierInfo(param);
        TraceLogger.log(String.valueOf(orderUid), "KdsOrderReBack", param, "");
    }

    /**
     * Mirrors the product-complete event without the timeout, quick, chase, source, merge and
     * finish fields; waitMinutes is still recorded.
     */
    public static void logProductReBack(long orderUid, long productUid, String productName, String qty,
                                        String orderNumber, long onlyProcessUid, String onlyProcessName,
                                        int fromV2State, int toV2State, String orderDatetime,
                                        long waitMinutes, int isDine) {
        Map<String, Object> param = new HashMap<>();
        param.put("productUid", productUid);
        param.put("productName", productName);
        param.put("qty", qty);
        param.put("orderNumber", orderNumber);
        param.put("orderUid", orderUid);
        param.put("processUid", onlyProcessUid);
        param.put("processName", onlyProcessName);
        param.put("fromV2State", fromV2State);
        param.put("toV2State", toV2State);
        param.put("orderDatetime", orderDatetime);
        param.put("waitMinutes", waitMinutes);
        param.put("isDine", isDine);
        addCashierInfo(param);
        TraceLogger.log(String.valueOf(orderUid), "KdsProductReBack", param, "");
    }

    /**
     * toProcessUid and toProcessName fill addStationInfo's current-process slots, so
     * currentProcessUid always equals toProcessUid in this event.
     */
    public static void logProcessSwitch(String entryMode, long fromProcessUid, String fromProcessName,
                                        long toProcessUid, String toProcessName, int orderSourceMode,
                                        String operateModel, int dishShowType, int orderShowType,
                                        String lanRole, boolean isMainMachine, long onlyProcessUid,
                                        String onlyProcessName, String scanProcesses, boolean orderShowFinishedData) {
        Map<String, Object> param = new HashMap<>();
        param.put("fromProcessUid", fromProcessUid);
        param.put("fromProcessName", fromProcessName);
        param.put("toProcessUid", toProcessUid);
        param.put("toProcessName", toProcessName);
        addStationInfo(param, orderSourceMode, operateModel, dishShowType, orderShowType,
                lanRole, isMainMachine, onlyProcessUid, onlyProcessName,
                scanProcesses, toProcessUid, toProcessName, orderShowFinishedData);
        // A null entryMode also drops the event, because TraceLogger.log tests it with
        // TextUtils.isEmpty.
        TraceLogger.log(entryMode, "KdsProcessSwitch", param, "");
    }

    /**
     * forwardMsg and orderState are logged under noticeType and processState, and no station
     * fields are added.
     */
    public static void logForwardReceive(long orderUid, int forwardMsg, int orderState) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderUid", orderUid);
        param.put("noticeType", forwardMsg);
        param.put("processState", orderState);
        addCashierInfo(param);
        TraceLogger.log(String.valueOf(orderUid), "KdsForwardReceive", param, "");
    }

    /**
     * Adds cashierUid, jobNumber and cashierName only when a cashier is returned. If there is
     * none, or reading the settings throws, the event is still logged without these keys.
     */
    private static void addCashierInfo(Map<String, Object> param) {
        try {
            SdkCashier cashier = AppSettings.getLoginCashier();
            if (cashier != null) {
                param.put("cashierUid", cashier.getUid());
                param.put("jobNumber", cashier.getJobNumber());
                param.put("cashierName", cashier.getName());
            }
        } catch (Throwable ignored) {
            // ignore
        }
    }
}
