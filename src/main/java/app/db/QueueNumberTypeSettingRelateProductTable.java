/*
 * Keeps one lazily created instance that holds the handle from DatabaseHelper; createTable creates
 * a table linking a queue number type setting uid and a product uid for each userId.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class QueueNumberTypeSettingRelateProductTable {
    private SQLiteDatabase database;

    private static QueueNumberTypeSettingRelateProductTable instance;

    public static synchronized QueueNumberTypeSettingRelateProductTable getInstance() {
        if (instance == null)
            instance = new QueueNumberTypeSettingRelateProductTable();

        return instance;
    }

    private QueueNumberTypeSettingRelateProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        // The handle is fetched again so the table goes into whatever database DatabaseHelper
        // returns now, not the one cached at construction.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS queuenumbertypesettingrelateproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "queueNumberTypeSettingUid INT," +
                "productUid INT," +
                "projectTime INT" +
                ")");

        return true;
    }
}
