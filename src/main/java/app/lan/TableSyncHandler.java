/*
 * Parses an incoming message string and, only for type "table_sync", logs the table name, row
 * count, timestamp and up to the first three data rows. Any parse or access exception is caught
 * and logged.
 */
package app.lan;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分机端 table_sync 消息处理器（无状态），仅记录日志。
 */
public final class TableSyncHandler {

    public static void handle(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            if (!"table_sync".equals(json.optString("type"))) {
                return;
            }
            String tableName = json.optString("tableName");
            int rowCount = json.optInt("rowCount");
            long timestamp = json.optLong("timestamp");
            JSONArray data = json.optJSONArray("data");

            LanLog.info("[TABLE_SYNC] 分机收到整表 " + tableName +
                    " 行数=" + rowCount + " 时间戳=" + timestamp);

            for (int i = 0; i < Math.min(3, data.length()); i++) {
                LanLog.debug("[TABLE_SYNC] 示例行: " + data.getJSONObject(i).toString());
            }
        } catch (Exception e) {
            LanLog.error("[TABLE_SYNC] 分机处理异常: " + e);
        }
    }
}
