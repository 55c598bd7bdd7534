/*
 * Stores sync records exchanged between users, each with a JSON payload, confirmed and sent flags,
 * and the account and company of both parties. insertSync, updateSync, updateConfirmed and
 * deleteByUid are synchronized on the shared instance and match rows by uid, which createTable
 * makes unique. querySyncs joins product_ck to filter by product name and rebuilds SdkSync objects
 * with SdkUser parties from the stored columns. countSyncs counts matching rows.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class SyncTable {
    private SQLiteDatabase database;

    private static volatile SyncTable instance;

    private SyncTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Double-checked locking; instance is volatile, so another thread sees only a fully
     * built object.
     */
    public static SyncTable getInstance() {
        if (instance == null) {
            synchronized (SyncTable.class) {
                if (instance == null) {
                    instance = new SyncTable();
                }
            }
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS sync ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "melveRelId INTEGER,"
                + "fromUserId INTEGER,"
                + "toUserId INTEGER,"
                + "syncTypeNumber INTEGER DEFAULT 0,"
                + "json TEXT,"
                + "datetime TEXT,"
                + "remarks TEXT,"
                + "confirmed INTEGER DEFAULT 0,"
                + "hasSent INTEGER DEFAULT 0,"
                + "fromUser TEXT,"
                + "toUser TEXT,"
                + "fromUserCompany TEXT,"
                + "toUserCompany TEXT,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Writes every column, including id, to the row whose uid matches. Both the from and the to
     * user must be non-null here, since both are read without a check.
     */
    public synchronized void updateSync(SdkSync sdkSync) {
        SdkUser fromUser = sdkSync.getFromSdkUser();
        SdkUser toUser = sdkSync.getToSdkUser();

        ContentValues cv = new ContentValues();
        cv.put("id", sdkSync.getId());
        cv.put("uid", sdkSync.getUid());
        cv.put("melveRelId", sdkSync.getMelveRelId());
        cv.put("fromUserId", fromUser.getId());
        cv.put("toUserId", toUser.getId());
        cv.put("syncTypeNumber", sdkSync.getSyncTypeNumber());
        cv.put("json", sdkSync.getJson());
        cv.put("datetime", sdkSync.getDatetime());
        cv.put("remarks", sdkSync.getRemarks());
        cv.put("confirmed", sdkSync.getConfirmed());
        cv.put("hasSent", sdkSync.getHasSent());
        cv.put("fromUser", fromUser.getAccount());
        cv.put("toUser", toUser.getAccount());
        cv.put("fromUserCompany", fromUser.getCompany());
        cv.put("toUserCompany", toUser.getCompany());
        // If no row has this uid, nothing is changed and no row is added.
        database.update("sync", cv, "uid=?", new String[]{"" + sdkSync.getUid()});
    }

    public synchronized void deleteByUid(long uid) {
        // The uid is bound as a string; deleting an absent uid removes nothing.
        database.delete("sync", "uid=?", new String[]{uid + ""});
    }

    /**
     * Changes only confirmed and leaves every other column as stored.
     */
    public synchronized void updateConfirmed(Long uid, int confirmed) {
        ContentValues cv = new ContentValues();
        cv.put("confirmed", confirmed);
        database.update("sync", cv, "uid=?", new String[]{"" + uid});
    }

    public int countSyncs(String selection, String[] args) {
        int result = 0;

        // Only id is selected because just the row count matters; the result stays 0 when the
        // cursor is null.
        Cursor cursor = database.query("sync", new String[]{"id"}, selection, args, null, null, null);
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }

        return result;
    }

    public synchronized void insertSync(SdkSync sdkSync) {
        SdkUser fromUser = sdkSync.getFromSdkUser();
        SdkUser toUser = sdkSync.getToSdkUser();

        ContentValues cv = new ContentValues();
        // id is written explicitly from the object, so the new row takes the object's id.
        cv.put("id", sdkSync.getId());
        cv.put("uid", sdkSync.getUid());
        cv.put("melveRelId", sdkSync.getMelveRelId());
        cv.put("toUserId", toUser.getId());
        cv.put("syncTypeNumber", sdkSync.getSyncTypeNumber());
        cv.put("json", sdkSync.getJson());
        cv.put("datetime", sdkSync.getDatetime());
        cv.put("remarks", sdkSync.getRemarks());
        cv.put("confirmed", sdkSync.getConfirmed());
        cv.put("hasSent", sdkSync.getHasSent());
        cv.put("toUser", toUser.getAccount());
        cv.put("toUserCompany", toUser.getCompany());

        // fromUser may be null; its three columns are then left out and stay NULL, while toUser
        // must be present.
        if (fromUser != null) {
            cv.put("fromUserId", fromUser.getId());
            cv.put("fromUser", fromUser.getAccount());
            cv.put("fromUserCompany", fromUser.getCompany());
        }

        database.insert("sync", null, cv);
    }

    public List<SdkSync> querySyncs(String condition, String keyWord) {
        List<SdkSync> syncs = new LinkedList<>();

        // Columns carry the sync. prefix because the join brings product_ck into the same query;
        // the index reads below follow this array's order.
        String[] columnes = {
                "sync.id",
                "sync.uid",
                "sync.melveRelId",
                "sync.fromUserId",
                "sync.toUserId",
                "sync.syncTypeNumber",
                "sync.json",
                "sync.datetime",
                "sync.remarks",
                "sync.confirmed",
                "sync.hasSent",
                "sync.fromUser",
                "sync.toUser",
                "sync.fromUserCompany",
                "sync.toUserCompany"
        };

        String clause = "";
        String clause2 = "";
        // A null or empty keyword adds no product filter, so only condition applies.
        if (!TextUtils.isEmpty(keyWord)) {
            // quotes are doubled so the keyword stays inside the SQL string literal
            clause = "'%" + keyWord.replace("'", "''") + "%'";
            // The filter is appended with AND after condition, so condition must supply the
            // leading predicate. For example, condition "confirmed=0" with keyword "tea" gives
            // "confirmed=0 AND product_ck.name LIKE '%tea%'".
            clause2 = " AND product_ck.name LIKE " + clause;
        }


        // Grouping by sync.uid collapses a sync matching several product_ck rows into one result.
        // The LEFT JOIN keeps syncs with no product rows when no keyword is given. The args array
        // is empty because the keyword is inlined.
        Cursor cursor = database.query("sync LEFT JOIN product_ck ON sync.uid=product_ck.syncUid", columnes, condition + (TextUtils.isEmpty(clause2) ? "" : clause2), new String[]{}, "sync.uid", null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long melveRelId = cursor.getLong(2);
                    long fromUserId = cursor.getLong(3);
                    long toUserId = cursor.getLong(4);
                    int syncTypeNumber = cursor.getInt(5);
                    String json = cursor.getString(6);
                    String datetime = cursor.getString(7);
                    String remarks = cursor.getString(8);
                    int confirmed = cursor.getInt(9);
                    int hasSent = cursor.getInt(10);
                    String fromUser = cursor.getString(11);
                    String toUser = cursor.getString(12);
                    String fromUserCompany = cursor.getString(13);
                    String toUserCompany = cursor.getString(14);

                    if (!cursor.isNull(13)) {
                        int countResult = cursor.getInt(13);
                    }

                    // Each party is rebuilt from the stored id, account and company only. The
                    // table has no creation time, so both users get the fixed value 1970-01-01
                    // 00:00:00.
                    SdkUser from = new SdkUser(fromUserId);
                    from.setAccount(fromUser);
                    from.setCompany(fromUserCompany);
                    from.setCreatedDatetime("1970-01-01 00:00:00");
                    SdkUser to = new SdkUser(toUserId);
                    to.setCreatedDatetime("1970-01-01 00:00:00");
                    to.setAccount(toUser);
                    to.setCompany(toUserCompany);
                    syncs.add(new SdkSync(id, uid, melveRelId, from, to, syncTypeNumber, json, remarks, datetime, confirmed, hasSent));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return syncs;
    }
}
