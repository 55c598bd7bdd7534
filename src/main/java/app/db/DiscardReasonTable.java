/*
 * Creates the discardreason table and reads its rows as SyncDiscardReason objects holding the uid,
 * detail and enable flag. Every column except id is NOT NULL, and UNIQUE(uid) allows one row per
 * reason uid.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class DiscardReasonTable {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static DiscardReasonTable instance;

    private DiscardReasonTable() {
    }

    /**
     * Synchronized, so two threads calling it for the first time at once still build only one
     * instance.
     */
    synchronized public static DiscardReasonTable getInstance() {

        if (instance == null) {
            instance = new DiscardReasonTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String tableName = "discardreason";

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",uid INT(19) NOT NULL")
                .append(",userId INT(10) NOT NULL")
                .append(",detail VARCHAR(32) NOT NULL") //废弃原因明细
                .append(",enable TINYINT(2) NOT NULL") //服务器是否启用
                .append(",UNIQUE(uid));")
        ;

        database.execSQL(sql.toString());

        return true;
    }

    /**
     * Reads columns by position, following the create order: 1 uid, 3 detail, 4 enable. Columns 0
     * id and 2 userId are skipped, so the returned objects carry no userId. A null searchKeywords
     * returns every row, and the cursor is closed whenever the query returns one.
     */
    public ArrayList<SyncDiscardReason> queryReasons(String searchKeywords, String[] values) {
        ArrayList<SyncDiscardReason> result = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = discardreason, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query("discardreason", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String detail = cursor.getString(3);
                    int enable = cursor.getInt(4);

                    SyncDiscardReason discardReason = new SyncDiscardReason();
                    discardReason.setUid(uid);
                    discardReason.setDetail(detail);
                    discardReason.setEnable(enable);

                    result.add(discardReason);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Returns the same result as queryReasons; it only passes the arguments on.
     */
    public ArrayList<SyncDiscardReason> queryDiscardReasons(String searchKeywords, String[] values) {
        return queryReasons(searchKeywords, values);
    }
}
