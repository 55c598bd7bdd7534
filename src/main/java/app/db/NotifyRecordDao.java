/*
 * Keeps notification records in the notifyRecord table, keyed by an id the caller supplies. The
 * db2 handle is assigned only in clearTable, which also creates the table and its index, so
 * clearTable has to run before any other method. createTable deletes records older than fifteen
 * days. save inserts a full row, query and migrateTable read rows through readRecords by fixed
 * column position, and updateFetched marks a record fetched with its fetch time.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.NotifyRecords;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class NotifyRecordDao {
    private SQLiteDatabase db2;

    private static NotifyRecordDao instance;
    public static NotifyRecordDao getInstance() {
        if (instance == null) {
            instance = new NotifyRecordDao();
        }

        return instance;
    }

    private NotifyRecordDao() {
    }

    public void createTable() {
        // The cutoff is 15 days before today, with " 00:00:00" appended so it lines up with the
        // date-time text in insertDate.
        String datetimeBeforeWeek = DateUtil.getDateStringAfterDays(-15);
        Logger2.debug("datetimeBeforeWeek===", datetimeBeforeWeek);
        // The comparison is on text, so it orders correctly only when insertDate uses the same
        // date-time format as the cutoff.
        db2.delete("notifyRecord", "insertDate<?", new String[]{datetimeBeforeWeek + " 00:00:00"});
    }


    public void clear() {
        // A null where clause deletes every row.
        db2.delete("notifyRecord", null, null);
    }

    public boolean clearTable() {
        db2 = DatabaseHelper.getDatabase();
        // id is supplied by the caller, not autoincremented. The column order here fixes the
        // positions readRecords reads.
        db2.execSQL("CREATE TABLE IF NOT EXISTS notifyRecord (id BIGINT PRIMARY KEY NOT NULL,messageType INT NOT NULL,fromUserId BIGINT,toUserId BIGINT,fetched INT(2),fetchDate TEXT,insertDate TEXT,messageContent TEXT,hasSubTable INT(2),clientType BIGINT,isNotify INT(2),deviceUid VARCHAR(64),UNIQUE(id));");
        // The composite index on fetched then hasSubTable matches the filter used by migrateTable.
        db2.execSQL("CREATE INDEX IF NOT EXISTS `notifyRecordIdx` ON `notifyRecord` (`fetched`,`hasSubTable`);");
        return true;
    }

    /**
     * Positions 0 to 11 follow the CREATE TABLE column order. A non-null cursor is closed, and an
     * empty result gives an empty list.
     */
    public List<NotifyRecords> readRecords(Cursor cursor) {
        List<NotifyRecords> records = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    int messageType = cursor.getInt(1);
                    long fromUserId = cursor.getLong(2);
                    long toUserId = cursor.getLong(3);
                    int fetched = cursor.getInt(4);
                    String fetchDate = cursor.getString(5);
                    String insertDate = cursor.getString(6);
                    String content = cursor.getString(7);
                    int hasSubTable = cursor.getInt(8);
                    int clientType = cursor.getInt(9);
                    int isNotify = cursor.getInt(10);
                    long deviceUid = cursor.getLong(11);

                    NotifyRecords record = new NotifyRecords();
                    record.setId(id);
                    record.setMessageType(messageType);
                    record.setFromUserId(fromUserId);
                    record.setToUserId(toUserId);
                    record.setFetched(fetched);
                    record.setFetchDate(fetchDate);
                    record.setInsertDate(insertDate);
                    record.setMessageContent(content);
                    record.setHasSubTable(hasSubTable);
                    record.setClientType(clientType);
                    record.setIsNotify(isNotify);
                    record.setDeviceUid(deviceUid);

                    records.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return records;
    }

    /**
     * This is always an insert, never an update: saving an id that already exists conflicts with
     * the primary key.
     */
    public synchronized void save(NotifyRecords notifyRecord) {

        ContentValues cv = new ContentValues();

        cv.put("id", notifyRecord.getId());
        cv.put("messageType", notifyRecord.getMessageType());
        cv.put("fromUserId", notifyRecord.getFromUserId());
        cv.put("toUserId", notifyRecord.getToUserId());
        cv.put("fetched", notifyRecord.getFetched());
        cv.put("fetchDate", notifyRecord.getFetchDate());
        cv.put("insertDate", notifyRecord.getInsertDate());
        cv.put("messageContent", notifyRecord.getMessageContent());
        cv.put("hasSubTable", notifyRecord.getHasSubTable());
        cv.put("clientType", notifyRecord.getClientType());
        cv.put("isNotify", notifyRecord.getIsNotify());
        cv.put("deviceUid", notifyRecord.getDeviceUid());
        db2.insert("notifyRecord", null, cv);
    }

    public List<NotifyRecords> migrateTable() {
        // Selects records not yet fetched that have sub-table data.
        String where = "fetched=0 and hasSubTable=1";
        return query(where, null);
    }

    public List<NotifyRecords> query(String where, String[] args) {
        // A null where clause returns every row, in no set order.
        Cursor cursor = db2.query("notifyRecord", null, where, args, null, null, null);
        return readRecords(cursor);
    }

    public synchronized void updateFetched(long id, boolean fetched, String fetchDate) {
        ContentValues cv = new ContentValues();
        cv.put("fetched", fetched ? 1 : 0);
        // id is written too, but it equals the where argument, so the key stays the same. fetched
        // is stored as 1 or 0.
        cv.put("id", id);
        cv.put("fetchDate", fetchDate);
        db2.update("notifyRecord", cv, "id=?", new String[]{id + ""});
    }
}
