/*
 * Keeps one operation log row per ticket in the aiOperateLogs table. insertLog turns an
 * AiOperateLog into a row, storing its detect results and replacement details as JSON text, and
 * queryLogs rebuilds the objects by reading cursor columns by position. The two update methods
 * change upload fields by ticketUid, and deleteOldData removes uploaded rows older than seven
 * days. loadDailyStatistics adds up today's rows on a background executor and reports totals, a
 * correction rate and the ten most replaced barcodes through StatisticsCallback. Every method
 * works through one SQLiteDatabase handle from DatabaseHelper, and createTable fetches that handle
 * again.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiOperateLog;
import cn.valririo.www.vo.ai.ReplaceDetail;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.net.ExecutorPools;
import log.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AiOperateLogTable {
    /**
     * Set in the constructor and set again by createTable; every query and update uses the handle
     * that was fetched last.
     */
    private SQLiteDatabase database;
    private static AiOperateLogTable instance;

    private AiOperateLogTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Lazy singleton guarded by the class lock, so concurrent first calls still build only one
     * instance and one database lookup.
     */
    public synchronized static AiOperateLogTable getInstance() {
        if (instance == null) {
            instance = new AiOperateLogTable();
        }
        return instance;
    }


    /**
     * IF NOT EXISTS makes repeated calls harmless, but it also leaves an existing table unchanged,
     * so a column added here does not appear in a database that already exists. Returns true
     * whenever execSQL does not throw.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The column order below is the order queryLogs reads by index, and UNIQUE(ticketUid)
        // gives each ticket one row, which the update methods find with ticketUid=?.
        String command = "CREATE TABLE IF NOT EXISTS aiOperateLogs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid INTEGER," +
                "redetectClick INT(11)," +
                "overlayClick INT(11)," +
                "replaceClick INT(11)," +
                "deleteClick INT(11)," +
                "addClick INT(11)," +
                "noCodeClick INT(11)," +
                "totalDetectNum INT(11)," +
                "totalNum INT(11)," +
                "totalTime INT(11),"+
                "dateTime TEXT," +
                "detectResult TEXT," +
                "replaceDetail TEXT," +
                "uploadCount INT DEFAULT 0," +
                "pictureId TEXT," +
                "uploadState INT DEFAULT 0," +
                "resultJson TEXT," +
                "markJson TEXT," +
                "cashierUid INTEGER," +
                "UNIQUE(ticketUid));";

        database.execSQL(command);
        return true;
    }

    public synchronized void deleteOldData() {
        // The subquery picks tickets whose stored dateTime sorts as text before 00:00:00 of the
        // day seven days back and whose uploadState is 1. Rows with any other upload state are
        // kept however old they are.
        String where = " ticketUid IN (SELECT " +
                "ticketUid FROM aiOperateLogs WHERE datetime<'" + DateUtil.getDateStringAfterDays(-7) + " 00:00:00'" + " AND" + " (uploadState=1))";
        Logger2.debug("dbg---->deleteOldData = " + where);
        database.delete("aiOperateLogs", where, null);
    }

    /**
     * Stores the current time as dateTime instead of any time carried by data, and always starts
     * uploadCount at 0. A second insert with the same ticketUid breaks the UNIQUE constraint and
     * adds no row.
     */
    public synchronized void insertLog(AiOperateLog data) {
        ContentValues values = new ContentValues();

        values.put("ticketUid", data.getTicketUid());
        values.put("redetectClick", data.getRedetectClick());
        values.put("overlayClick", data.getOverlayClick());
        values.put("replaceClick", data.getReplaceClick());
        values.put("deleteClick", data.getDeleteClick());
        values.put("addClick", data.getAddClick());
        values.put("noCodeClick", data.getNoCodeClick());
        values.put("totalDetectNum", data.getTotalDetectNum());
        values.put("totalNum", data.getTotalNum());
        values.put("totalTime", data.getTotalTime());
        values.put("dateTime", DateUtil.getNowDateTime());
        // Gson writes a null list as the text null, which queryLogs later parses back to a null
        // list.
        values.put("detectResult", JsonUtil.getGson().toJson(data.getDetectResult()));//识别的结果
        // Written as a ReplaceDetail list, whose JSON contains the oldbarcode field name that
        // loadDailyStatistics uses to tell this format from the plain string list.
        String replaceDetailJson = JsonUtil.getGson().toJson(data.getNewReplaceDetail());
        Logger2.debug("dbg----->replaceDetailJson = " + replaceDetailJson);
        values.put("replaceDetail", replaceDetailJson);//替换的列表
        // A new row always starts at zero; updateUploadCount then stores whatever count it is
        // given plus one.
        values.put("uploadCount", 0);//上传次数
        values.put("pictureId", data.getPictureId());
        values.put("uploadState", data.getUploadState());//上传状态
        values.put("resultJson", data.getResultJson());
        values.put("markJson", data.getMarkJson());
        values.put("cashierUid", data.getCashierUid());//收银员Uid

        database.insert("aiOperateLogs", null, values);
    }

    /**
     * selection, selectionArgs and order go straight to the query, so a null selection returns
     * every row. Returns an empty list, never null, when nothing matches.
     */
    public synchronized ArrayList<AiOperateLog> queryLogs(String selection, String[] selectionArgs, String order) {
        Cursor cursor = database.query("aiOperateLogs", null, selection, selectionArgs, null, null, null, order);

        ArrayList<AiOperateLog> list = new ArrayList<>();
        if (cursor != null) {
            // The finally block closes the cursor even when a JSON parse below throws.
            try {
            if (cursor.moveToFirst()) {
                long ticketUid;
                int redetectClick;
                int overlayClick;
                int replaceClick;
                int deleteClick;
                int addClick;
                int noCodeClick;
                int totalDetectNum;
                int totalNum;
                int totalTime;
                String dateTime;
                String detectResult;
                String replaceDetail;
                int uploadCount;
                String pictureId;
                int uploadState;
                String resultJson;
                String markJson;
                long cashierUid;
                // 循环遍历结果集
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id column and is never read; indices 1 to 19 follow the
                    // CREATE TABLE column order, so moving a column there shifts every value read
                    // here.
                    ticketUid = cursor.getLong(1);
                    redetectClick = cursor.getInt(2);
                    overlayClick = cursor.getInt(3);
                    replaceClick = cursor.getInt(4);
                    deleteClick = cursor.getInt(5);
                    addClick = cursor.getInt(6);
                    noCodeClick = cursor.getInt(7);
                    totalDetectNum = cursor.getInt(8);
                    totalNum = cursor.getInt(9);
                    totalTime = cursor.getInt(10);
                    dateTime = cursor.getString(11);
                    detectResult = cursor.getString(12);
                    replaceDetail = cursor.getString(13);
                    uploadCount = cursor.getInt(14);
                    pictureId = cursor.getString(15);
                    uploadState = cursor.getInt(16);
                    resultJson = cursor.getString(17);
                    markJson = cursor.getString(18);
                    cashierUid = cursor.getLong(19);

                    AiOperateLog aiOperateLog = new AiOperateLog();
                    aiOperateLog.setTicketUid(ticketUid);
                    aiOperateLog.setRedetectClick(redetectClick);
                    aiOperateLog.setOverlayClick(overlayClick);
                    aiOperateLog.setReplaceClick(replaceClick);
                    aiOperateLog.setDeleteClick(deleteClick);
                    aiOperateLog.setAddClick(addClick);
                    aiOperateLog.setNoCodeClick(noCodeClick);
                    aiOperateLog.setTotalDetectNum(totalDetectNum);
                    aiOperateLog.setTotalNum(totalNum);
                    aiOperateLog.setTotalTime(totalTime);
                    aiOperateLog.setDateTime(dateTime);
                    aiOperateLog.setUploadCount(uploadCount);
                    aiOperateLog.setPictureId(pictureId);
                    aiOperateLog.setUploadState(uploadState);
                    aiOperateLog.setResultJson(resultJson);
                    aiOperateLog.setMarkJson(markJson);
                    aiOperateLog.setCashierUid(cashierUid);
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    // An empty or null column leaves the log's detect result unset instead of
                    // parsing it.
                    if (StringUtil2.isNotEmpty(detectResult)) {
                        List<String> list1 = JsonUtil.getGson().fromJson(detectResult, listType);
                        aiOperateLog.setDetectResult(list1);
                    }
                    // replaceDetail is read as a ReplaceDetail list here; a row in the plain
                    // string-list format that loadDailyStatistics also accepts keeps the default list.
                    if (StringUtil2.isNotEmpty(replaceDetail)) {
                        Type list2Type = new TypeToken<List<ReplaceDetail>>() {
                        }.getType();
                        try {
                            List<ReplaceDetail> data = JsonUtil.getGson().fromJson(replaceDetail, list2Type);
                            aiOperateLog.setNewReplaceDetail(data);
                        } catch (JsonSyntaxException e) {
                            // plain string-list format; not a ReplaceDetail list
                        }
                    }

                    list.add(aiOperateLog);

                    // Advances until isAfterLast, so each matching row adds exactly one log.
                    cursor.moveToNext();
                }
            }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The method lock is held only while the task is queued; the query and the callback run later
     * on an executor thread, outside the lock. With no rows for today the callback gets error with
     * an empty string.
     */
    public synchronized void loadDailyStatistics(final StatisticsCallback callback) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String date = DateUtil.getTodayDate();
                Map<String, Integer> map = new TreeMap<>();
                // Today's range is an exclusive text comparison between the date plus 00:00:00 and
                // the date plus 24:00:00, so a row stamped exactly 00:00:00 is not counted.
                Cursor cursor = database.rawQuery("SELECT * FROM aiOperateLogs WHERE dateTime>'" + date + " 00:00:00'" + " AND" + " dateTime<'" + date + " 24:00:00'", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int total = 0;
                        int size = 0;
                        while (!cursor.isAfterLast()) {
                            // total is the sum of totalDetectNum over today's rows. Columns are
                            // looked up by name here rather than by position as in queryLogs.
                            total += cursor.getInt(cursor.getColumnIndex("totalDetectNum"));
                            String replaceDetail = cursor.getString(cursor.getColumnIndex("replaceDetail"));
                            if (StringUtil2.isNotEmpty(replaceDetail)) {
                                // A row whose JSON text contains oldbarcode is parsed as
                                // ReplaceDetail objects; any other text is parsed as the older
                                // list of strings.
                                if (replaceDetail.contains("oldbarcode")) {
                                    Type list2Type = new TypeToken<List<ReplaceDetail>>() {
                                    }.getType();
                                    List<ReplaceDetail> datas = JsonUtil.getGson().fromJson(replaceDetail, list2Type);
                                    if (ListUtil.isNotEmpty(datas)) {
                                        for (ReplaceDetail data : datas) {
                                            // Entries with an empty new or old barcode are
                                            // skipped, so size and map count only complete
                                            // replacements.
                                            if (TextUtils.isEmpty(data.getNewbarcode())) {
                                                continue;
                                            }
                                            String oldbarcode = data.getOldbarcode();
                                            if (TextUtils.isEmpty(oldbarcode)) {
                                                continue;
                                            }
                                            size++;

                                            // map counts replacements per old barcode; a barcode
                                            // seen three times today ends at 3.
                                            if (map.containsKey(oldbarcode)) {
                                                int count = map.get(oldbarcode);
                                                map.put(oldbarcode, count + 1);
                                            } else {//0条  第一次页碰到1  第二次2
                                                map.put(oldbarcode, 1);
                                            }
                                        }
                                    }
                                } else {
                                    Type listType = new TypeToken<List<String>>() {
                                    }.getType();
                                    List<String> list = JsonUtil.getGson().fromJson(replaceDetail, listType);
                                    if (ListUtil.isNotEmpty(list)) {
                                        for (String data : list) {
                                            // Strings without an ampersand are ignored. For
                                            // "6901&6902" the code is "6901", the text before the
                                            // first ampersand.
                                            if (data.contains("&")) {
                                                size++;
                                                String code = data.substring(0, data.indexOf("&"));
                                                if (map.containsKey(code)) {
                                                    int count = map.get(code);
                                                    map.put(code, count + 1);
                                                } else {
                                                    map.put(code, 1);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            cursor.moveToNext();
                        }

                        //校正率
                        String rrate = "100";
                        if (total > 0) {
                            // Uses the number of distinct replaced codes, not size. With total 50
                            // and 5 distinct codes the rate is (1 - 5/50) * 100 = 90.00; with
                            // total 0 it stays 100.
                            float rate = (1 - (float) map.size() / total) * 100;
                            rrate = String.format("%.2f", rate);
                        }

                        List<Map.Entry<String, Integer>> list = new ArrayList<>(map.entrySet());
                        // Sorts by count, highest first. The sort is stable, so codes with equal
                        // counts keep the TreeMap's ascending key order.
                        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
                            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                                return o2.getValue().compareTo(o1.getValue());
                            }
                        });

                        List<Map.Entry<String, Integer>> stringIntegerList = list;
                        // A subList view of the first ten entries of the sorted list; lists of ten
                        // or fewer pass through whole.
                        if (ListUtil.isNotEmpty(list) && list.size() > 10) {
                            stringIntegerList = list.subList(0, 10);
                        }

                        // The cast truncates, so a total of 7 gives 10.
                        int single = (int) (total * 1.5);
                        // Arguments in order: detect total, replacement count, correction rate
                        // text and the 1.5-times figure, then the top codes with their counts.
                        callback.onStatistics("" + total, "" + size, rrate, "" + single, stringIntegerList);
                    } else {
                        // Reached when no row falls within today's range.
                        callback.error("");
                    }
                    cursor.close();
                } else {
                    callback.error("");
                }
            }
        });
    }

    /**
     * 更新上传次数
     */
    public synchronized void updateUploadCount(long ticketUid, int uploadCount) {
        ContentValues values = new ContentValues();
        // Stores the given count plus one, so a caller passing the count it read (2) stores 3.
        values.put("uploadCount", uploadCount + 1);
        database.update("aiOperateLogs", values, "ticketUid=?", new String[]{ticketUid + ""});
    }


    /**
     * 更新上传结果
     */
    public synchronized void updateUploadState(long ticketUid, int uploadState) {
        ContentValues values = new ContentValues();
        // Only state 1 makes a row older than seven days eligible for deleteOldData.
        values.put("uploadState", uploadState);
        database.update("aiOperateLogs", values, "ticketUid=?", new String[]{ticketUid + ""});
    }

    public interface StatisticsCallback {
        /**
         * t, p, n and q get the detect total, replacement count, correction rate and the 1.5-times
         * figure, in the same order onStatistics is called with them.
         */
        void onStatistics(String t, String p, String n, String q, List<Map.Entry<String, Integer>> list);

        void error(String err);
    }
}
