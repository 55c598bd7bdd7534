/*
 * Stores one trace event as a SdkTraceLog row through TraceLogDao, with its parameters serialised
 * to JSON by Gson.
 */
package app.report.event;

import android.text.TextUtils;

import app.db.TraceLogDao;
import app.log.SdkLogger;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkTraceLog;

import java.util.Map;

/**
 * 抓包数据采集入口。
 * 写库失败统一吞掉，绝不影响主流程。
 */
public final class TraceLogger {

    public static void log(String productName, String eventName, Map<String, Object> eventParam, String operation) {
        try {
            // An empty or null product name or event name drops the event without logging. A null
            // map stores a null JSON field instead.
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(productName)) {
                return;
            }
            String createTime = DateUtil.getCurrentDateTime();
            String eventParamJson = eventParam == null ? null : JsonUtil.getGson().toJson(eventParam);
            // The same createTime string fills both time slots of the row.
            SdkTraceLog log = new SdkTraceLog(
                    0L,
                    eventName,
                    productName,
                    createTime,
                    operation,
                    eventParamJson,
                    null,
                    0,
                    0,
                    createTime
            );
            TraceLogDao.INSTANCE.insert(log);
        } catch (Throwable e) {
            SdkLogger.getInstance().warn("TraceLogger.log error: " + e);
        }
    }
}
