/*
 * Holds a singleton database handle and creates the melveRelCheckDelivery table. Its composite
 * UNIQUE(uid,targetUserId) lets one uid appear once for each target user instead of once overall.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class MelveRelCheckDeliveryTable {

    private static MelveRelCheckDeliveryTable instance = null;
    private SQLiteDatabase database;
    private String tableName = "melveRelCheckDelivery";

    private MelveRelCheckDeliveryTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized MelveRelCheckDeliveryTable getInstance() {
        if (instance == null) {
            instance = new MelveRelCheckDeliveryTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER"
                + ",targetUserId INTEGER,showName TEXT,deliveryNo TEXT,isCommit INTEGER,isPrint INTEGER,UNIQUE(uid,targetUserId));");
        return true;
    }
}
