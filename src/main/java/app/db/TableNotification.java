package app.db;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 公告提醒
 *
 */

public class TableNotification {

    private static TableNotification instance;
    private SQLiteDatabase db;

    private TableNotification() {
    }

    /**
     * Lazily creates the instance. Like the other tables here, this method is synchronized.
     */
    public static synchronized TableNotification getInstance() {
        if (instance == null) {
            instance = new TableNotification();
        }
        return instance;
    }

    /**
     * CREATE TABLE IF NOT EXISTS notification (
         *      _id INTEGER PRIMARY KEY AUTOINCREMENT,
         *      `userId` INT(10),
         *      `uid` BIGINT(19) NOT NULL,
         *      `title` TEXT,
         *      `message` TEXT,
         *      `createdDatetime` CHAR(19),
         *      `endDatetime` CHAR(19),
         *      `clientPrintNotify` TINNY(4) DEFAULT '0',
         *      `status` TINNY(4) NOT NULL DEFAULT '0',
         *      UNIQUE(uid)
         *      );
         */
    public boolean createTable() {
        // db stays null until this method has run, so createTable must be called before
        // updateStatus or markHandled.
        db = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS notification (")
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
        db.execSQL(sb.toString());
        return true;
    }

    /**
     * Rewriting uid with the same value as the WHERE clause leaves the key unchanged. If no row
     * has this uid, nothing is updated.
     */
    public synchronized void updateStatus(long uid, int status) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("status", status);
        db.update("notification", values, "uid=?", new String[]{uid + ""});
    }

    /**
     * Marks the notification handled by setting its status to 2.
     */
    public synchronized void markHandled(long uid) {
        updateStatus(uid, 2);
    }
}
