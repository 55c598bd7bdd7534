/*
 * Keeps a read status per message in the msgStatus table, and the UNIQUE constraint allows one row
 * per msgUid. saveStatus is the upsert entry point: it checks for an existing row with the
 * inherited hasRows, then calls insertStatus or updateStatus. The writers synchronize on the same
 * singleton, so the check and the write of one save do not interleave with another save. The
 * constructor only sets tableName, and the inherited db handle is assigned in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.MessageStatus;

import java.util.ArrayList;

public class MessageStatusDao extends BaseTable {
    private static MessageStatusDao instance;

    public synchronized static MessageStatusDao getInstance() {
        if (instance == null) {
            instance = new MessageStatusDao();
        }

        return instance;
    }

    private MessageStatusDao() {
        tableName = "msgStatus";
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // Because of UNIQUE(msgUid), a plain insert for a msgUid that already has a row is
        // rejected, which is why callers go through saveStatus.
        String createTbSql = "CREATE TABLE IF NOT EXISTS msgStatus (id INTEGER PRIMARY KEY AUTOINCREMENT,msgUid INTEGER,status INT(2) DEFAULT 0,UNIQUE(msgUid));";
        db.execSQL(createTbSql);
        return true;
    }

    /**
     * 更新消息缓存中的阅读状态
     *
     * @param msgUid 消息uid
     * @param status 阅读状态
     */
    public synchronized void updateStatus(long msgUid, int status) {
        ContentValues values = new ContentValues();
        values.put("msgUid", msgUid);
        values.put("status", status);
        String whereClause = "msgUid=?";
        String[] whereArgs = {msgUid + ""};
        // msgUid is also put into values, but it equals the where argument, so only status
        // actually changes.
        db.update("msgStatus", values, whereClause, whereArgs);
    }

    /**
     * 插入消息缓存中的阅读状态
     *
     * @param msgUid 消息uid
     * @param status 阅读状态
     */
    public synchronized void insertStatus(long msgUid, int status) {
        ContentValues values = new ContentValues();
        values.put("msgUid", msgUid);
        values.put("status", status);
        db.insert("msgStatus", null, values);
    }

    /**
     * Updates when a row for the uid exists and inserts otherwise; the check and the write run
     * together under the instance lock.
     */
    public synchronized void saveStatus(long uid, int status) {
        if (!hasRows("msgUid=?", new String[]{uid + ""})) {
            insertStatus(uid, status);
        } else {
            updateStatus(uid, status);
        }
    }

    public ArrayList<MessageStatus> queryStatuses(String selection, String[] selectionArgs) {
        ArrayList<MessageStatus> messageStatuses = new ArrayList<>();
        Cursor cursor = db.query("msgStatus", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index starts at 1 to skip the autoincrement id, so column 1 is msgUid and
                    // column 2 is status, as in the table definition.
                    int index = 1;
                    long uid = cursor.getLong(index++);
                    int status3 = cursor.getInt(index++);

                    MessageStatus messageStatus = new MessageStatus();
                    messageStatus.setMsgUid(uid);
                    messageStatus.setStatus(status3);

                    messageStatuses.add(messageStatus);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return messageStatuses;
    }
}
