/*
 * Keeps per-ticket sync records in wanyousyncdata: the request JSON, sent state, payment details,
 * a reverse JSON and two response bodies. insertData adds a record, updateData rewrites the record
 * found by uid, countByTicketUid tells how many records a ticket already has, and queryData
 * rebuilds records from rows. All of them use the inherited db handle that createTable assigns, so
 * createTable has to run first.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.WanYouSyncData;

import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class WanYouSyncDataTable extends BaseTable {
    private static WanYouSyncDataTable instance;

    private WanYouSyncDataTable() {
        tableName = "wanyousyncdata";
    }

    /**
     * Synchronized lazy creation, so only one instance is built.
     */
    synchronized public static WanYouSyncDataTable getInstance() {
        if (instance == null) {
            instance = new WanYouSyncDataTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        StringBuilder sql = new StringBuilder();
        // queryData reads columns by position in this order: 0 id (skipped), 1 ticketUid, 2 json,
        // through 13 uid. uid is UNIQUE but ticketUid is not, so one ticket can have several rows.
        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",ticketUid INTEGER")
                .append(",json VARCHAR")//数据json
                .append(",sentState INTEGER")//上传状态
                .append(",createdDatetime TEXT")//建单时间
                .append(",updatedDatetime TEXT")//更新时间
                .append(",containWanYouPay INTEGER")//是否包含万友付的付款方式
                .append(",wanYouPayType TEXT")//万友付的付款方式的type
                .append(",wanYouCustCardNo TEXT") //万友会员卡卡号
                .append(",remark TEXT")//备注
                .append(",reverseJson VARCHAR")//反结算的json参数
                .append(",responseJson1 TEXT")//第一个接口响应
                .append(",responseJson2 TEXT")//第二个接口响应
                .append(",uid INTEGER")
                .append(",UNIQUE(uid));");

        db.execSQL(sql.toString());
        return true;
    }
    /**
     * Overwrites every column, uid included, of the row whose uid matches. Any field left null on
     * the object becomes NULL in the row. If no uid matches, nothing changes and nothing is
     * inserted, so a new record must go through insertData.
     */
    synchronized public void updateData(WanYouSyncData wanYouSyncData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ticketUid", wanYouSyncData.getTicketUid());
        contentValues.put("json", wanYouSyncData.getJson());
        contentValues.put("sentState", wanYouSyncData.getSentState());
        contentValues.put("createdDatetime", wanYouSyncData.getCreatedDatetime());
        contentValues.put("updatedDatetime", wanYouSyncData.getUpdatedDatetime());
        contentValues.put("containWanYouPay", wanYouSyncData.getContainWanYouPay());
        contentValues.put("wanYouPayType", wanYouSyncData.getWanYouPayType());
        contentValues.put("wanYouCustCardNo", wanYouSyncData.getWanYouCustCardNo());
        contentValues.put("remark", wanYouSyncData.getRemark());
        contentValues.put("reverseJson", wanYouSyncData.getReverseJson());
        contentValues.put("responseJson1", wanYouSyncData.getResponseJson1());
        contentValues.put("responseJson2", wanYouSyncData.getResponseJson2());
        contentValues.put("uid", wanYouSyncData.getUid());
        db.update(tableName, contentValues, "uid=?", new String[]{wanYouSyncData.getUid()+""});
    }

    /**
     * Selects only the id column and counts the cursor's rows. Example: two inserts with ticketUid
     * 42 and different uids give 2. Returns 0 when the cursor is null.
     */
    public int countByTicketUid(long ticketUid) {
        Cursor cursor_count = db.query(tableName, new String[]{"id"}, "ticketUid=?", new String[]{ticketUid + ""}, null,
                null, null);
        if (cursor_count != null) {
            int count = cursor_count.getCount();
            cursor_count.close();
            Logger2.debug("getCount = ", count);
            return count;
        }
        return 0;
    }

    /**
     * The method returns nothing; the insert's return value goes only to the debug log. A record
     * whose uid is already stored breaks UNIQUE(uid) and is not added.
     */
    synchronized public void insertData(WanYouSyncData wanYouSyncData) {
        //把订单插入数据库
        ContentValues contentValues = new ContentValues();
        contentValues.put("ticketUid", wanYouSyncData.getTicketUid());
        contentValues.put("json", wanYouSyncData.getJson());
        contentValues.put("sentState", wanYouSyncData.getSentState());
        contentValues.put("createdDatetime", wanYouSyncData.getCreatedDatetime());
        contentValues.put("updatedDatetime", wanYouSyncData.getUpdatedDatetime());
        contentValues.put("containWanYouPay", wanYouSyncData.getContainWanYouPay());
        contentValues.put("wanYouPayType", wanYouSyncData.getWanYouPayType());
        contentValues.put("wanYouCustCardNo", wanYouSyncData.getWanYouCustCardNo());
        contentValues.put("remark", wanYouSyncData.getRemark());
        contentValues.put("reverseJson", wanYouSyncData.getReverseJson());
        contentValues.put("responseJson1", wanYouSyncData.getResponseJson1());
        contentValues.put("responseJson2", wanYouSyncData.getResponseJson2());
        contentValues.put("uid", wanYouSyncData.getUid());
        // The insert is called inside this string concatenation, so this log line is what performs
        // the write. Removing the line also removes the insert.
        Logger2.debug("devuser" + "---->" + "TableWanYouSyncData" + "--->" + "insert" + "==" + db.insert(tableName, null, contentValues));
    }

    /**
     * searchKeywords is a WHERE clause bound from values, and null selects all rows. An empty list
     * comes back when nothing matches or the cursor is null, and the cursor is closed whenever one
     * exists.
     */
    public List<WanYouSyncData> queryData(String searchKeywords, String[] values) {
        List<WanYouSyncData> result = new LinkedList<>();
        Cursor selectCursor = db.query(tableName, null, searchKeywords, values, null, null, null);
        if (selectCursor != null) {
            if (selectCursor.moveToFirst()) {
                while (!selectCursor.isAfterLast()) {
                    long ticketUid = selectCursor.getLong(1);
                    String json = selectCursor.getString(2);
                    int sentState = selectCursor.getInt(3);
                    String createdDatetime = selectCursor.getString(4);
                    String updatedDatetime = selectCursor.getString(5);
                    int containWanYouPay = selectCursor.getInt(6);
                    String wanYouPayType = selectCursor.getString(7);
                    String wanYouCustCardNo = selectCursor.getString(8);
                    String remark = selectCursor.getString(9);
                    String reverseJson = selectCursor.getString(10);
                    String responseJson1 = selectCursor.getString(11);
                    String responseJson2 = selectCursor.getString(12);
                    // uid is the last column, index 13, because createTable appends it after all
                    // the other fields.
                    long uid = selectCursor.getLong(13);


                    WanYouSyncData wanYouSyncData = new WanYouSyncData();
                    wanYouSyncData.setTicketUid(ticketUid);
                    wanYouSyncData.setJson(json);
                    wanYouSyncData.setSentState(sentState);
                    wanYouSyncData.setCreatedDatetime(createdDatetime);
                    wanYouSyncData.setUpdatedDatetime(updatedDatetime);
                    wanYouSyncData.setContainWanYouPay(containWanYouPay);
                    wanYouSyncData.setWanYouPayType(wanYouPayType);
                    wanYouSyncData.setWanYouCustCardNo(wanYouCustCardNo);
                    wanYouSyncData.setRemark(remark);
                    wanYouSyncData.setReverseJson(reverseJson);
                    wanYouSyncData.setResponseJson1(responseJson1);
                    wanYouSyncData.setResponseJson2(responseJson2);
                    wanYouSyncData.setUid(uid);
                    result.add(wanYouSyncData);
                    selectCursor.moveToNext();
                }
            }
            selectCursor.close();
        }
        return result;
    }

    /**
     * Returns the same result as queryData.
     */
    public List<WanYouSyncData> query(String searchKeywords, String[] values) {
        return queryData(searchKeywords, values);
    }
}
