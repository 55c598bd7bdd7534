/*
 * Stores notifications in a table keyed uniquely by uid, with their item lists serialized to JSON
 * text. save inserts a new notification or updates the existing one, and deleteByUid removes one.
 * Both methods are synchronized on the singleton. createTable must run first, because it fetches
 * the database handle they use.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.notification.FlowOutReturnNotify;

public class FlowOutReturnNotifyTable extends BaseTable {
    private static volatile FlowOutReturnNotifyTable instance;

    private FlowOutReturnNotifyTable() {
        tableName = "flowOutReturnNotify";
    }

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static FlowOutReturnNotifyTable getInstance() {
        if (instance == null) {
            synchronized (FlowOutReturnNotifyTable.class) {
                if (instance == null) {
                    instance = new FlowOutReturnNotifyTable();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,company TEXT,datetime TEXT,items TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized boolean deleteByUid(long uid) {
        // Returns true when at least one row with this uid was removed, and false when none
        // existed.
        return database.delete(tableName, "uid=?", new String[]{String.valueOf(uid)}) > 0;
    }

    public synchronized void save(FlowOutReturnNotify flowOutReturnNotify) {
        // A null notification or a uid of zero or less is ignored silently, so no row is ever
        // keyed on a non-positive uid.
        if (flowOutReturnNotify == null || flowOutReturnNotify.getUid() <= 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", flowOutReturnNotify.getUid());
        contentValues.put("company", flowOutReturnNotify.getCompany());
        contentValues.put("datetime", flowOutReturnNotify.getDatetime());
        // The item list is stored as one Gson JSON string in the items column.
        contentValues.put("items", JsonUtil.getGson().toJson(flowOutReturnNotify.getItems()));
        // UNIQUE(uid) would reject a second insert for the same uid, so an existing uid is updated
        // in place instead.
        if (this.exists("uid=?", new String[]{String.valueOf(flowOutReturnNotify.getUid())})) {
            database.update(tableName, contentValues, "uid=?", new String[]{String.valueOf(flowOutReturnNotify.getUid())});
        } else {
            database.insert(tableName, null, contentValues);
        }
    }
}
