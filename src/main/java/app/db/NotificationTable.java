/*
 * Creates the notification table, unique by uid, and changes the status of a single notification.
 * The private constructor leaves database unset, and only createTable assigns it. That means
 * createTable must run on the instance before updateStatus or markAsRead are used. markAsRead
 * writes status 2 through updateStatus.
 */
package app.db;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

public class NotificationTable {

    private static NotificationTable instance;
    private SQLiteDatabase database;

    public static NotificationTable getInstance() {
        if (instance == null) {
            instance = new NotificationTable();
        }

        return instance;
    }

    private NotificationTable() {
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS notification")
                .append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("`userId` INT(10),")
                .append("`uid` BIGINT(19) NOT NULL,")
                .append("`title` TEXT,")
                .append("`message` TEXT,")
                .append("`createdDatetime` CHAR(19),")
                .append("`endDatetime` CHAR(19),")
                .append("`clientPrintNotify` TINNY(4) DEFAULT '0',")
                .append("`status` TINNY(4) NOT NULL DEFAULT '0',")
                .append("UNIQUE(uid)")
                .append(");");

        // This stores the handle that updateStatus later uses.
        database.execSQL(builder.toString());
        return true;
    }

    /*
    更新公告的状态
     */
    public synchronized void updateStatus(long uid, int status) {
        ContentValues values = new ContentValues();
        // uid is written back with the same value it is matched on below, so only status actually
        // changes.
        values.put("uid", uid);
        values.put("status", status);

        // If no row has this uid, nothing is updated and no row is created.
        database.update("notification", values, "uid=?", new String[]{uid + ""});
    }

    /*
    把公告设置为阅读过的状态
     */
    public synchronized void markAsRead(long uid) {
        // Both methods lock the same instance, and the lock is re-entrant, so calling updateStatus
        // from here does not block.
        updateStatus(uid, 2);
    }
}
