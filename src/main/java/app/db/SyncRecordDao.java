/*
 * Keeps sync records keyed by a text key, storing an id, a uid, target and source user ids, a
 * state that defaults to 0, and two date strings. insertRecord and updateRecord write every field,
 * and updateState changes only the state. The two update methods match rows on key, and all three
 * writers are synchronized on the instance so writes do not interleave. queryRecords maps the rows
 * for a caller-given where clause, and query simply delegates to it. getInstance uses
 * double-checked locking, and createTable refreshes the database handle before creating the table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkSyncRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class SyncRecordDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static volatile SyncRecordDao instance;

    private SyncRecordDao() {

    }

    /**
     * Double-checked locking; instance is volatile.
     */
    public static SyncRecordDao getInstance() {
        if (instance == null) {
            synchronized (SyncRecordDao.class) {
                if (instance == null) {
                    instance = new SyncRecordDao();
                }
            }
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // key is the primary key while id and uid are plain columns, so uniqueness and every
        // update lookup rest on key alone.
        database.execSQL("CREATE TABLE IF NOT EXISTS syncRecords(id INTEGER, uid INTEGER, key TEXT PRIMARY KEY, toUserId INTEGER, userId INTEGER, state INTEGER DEFAULT 0, datetime TEXT, createDate TEXT);");

        return true;
    }

    public synchronized void updateRecord(SdkSyncRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("uid", record.getUid());
        values.put("key", record.getKey());
        values.put("toUserId", record.getToUserId());
        values.put("userId", record.getUserId());
        values.put("state", record.getState());
        values.put("datetime", record.getDatetime());
        values.put("createDate", record.getCreateDate());

        // Overwrites all columns of the row with this key. If no row has that key, nothing changes
        // and no row is inserted.
        database.update("syncRecords", values, "key=?", new String[]{record.getKey()});
    }

    public synchronized void updateState(String key, int state) {
        ContentValues values = new ContentValues();
        // key is written back with its own value, so only state actually changes.
        values.put("key", key);
        values.put("state", state);

        database.update("syncRecords", values, "key=?", new String[]{key});
    }

    public synchronized void insertRecord(SdkSyncRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("uid", record.getUid());
        values.put("key", record.getKey());
        values.put("toUserId", record.getToUserId());
        values.put("userId", record.getUserId());
        values.put("state", record.getState());
        values.put("datetime", record.getDatetime());
        values.put("createDate", record.getCreateDate());

        // A key that is already present violates the primary key, so the row is not added; the
        // return value is not checked.
        database.insert("syncRecords", null, values);
    }

    public ArrayList<SdkSyncRecord> queryRecords(String searchKeywords, String[] values) {
        ArrayList<SdkSyncRecord> syncRecords = new ArrayList<>();
        Cursor c = database.query("syncRecords", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Positions 0 to 7 follow the declared order: id, uid, key, toUserId, userId,
                    // state, datetime, createDate.
                    long id = c.getLong(0);
                    long uid = c.getLong(1);
                    String key = c.getString(2);
                    long toUserId = c.getLong(3);
                    long userId = c.getLong(4);
                    int state = c.getInt(5);
                    String datetime = c.getString(6);
                    String createDate = c.getString(7);

                    SdkSyncRecord syncRecord = new SdkSyncRecord();
                    syncRecord.setId(id);
                    syncRecord.setUid(uid);
                    syncRecord.setKey(key);
                    syncRecord.setToUserId(toUserId);
                    syncRecord.setUserId(userId);
                    syncRecord.setState(state);
                    syncRecord.setDatetime(datetime);
                    syncRecord.setCreateDate(createDate);

                    syncRecords.add(syncRecord);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return syncRecords;
    }

    /**
     * Gives the same result as queryRecords for the same arguments.
     */
    public ArrayList<SdkSyncRecord> query(String searchKeywords, String[] values) {
        return queryRecords(searchKeywords, values);
    }
}
