/*
 * A lazily created singleton that creates the productquickadd table if it is absent. createTable
 * fetches the handle from DatabaseHelper on each call and returns true whenever execSQL does not
 * throw.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductQuickAddDao {
    private static ProductQuickAddDao instance;
    private SQLiteDatabase database;

    public static synchronized ProductQuickAddDao getInstance() {
        if (instance == null) {
            instance = new ProductQuickAddDao();
        }
        return instance;
    }

    private ProductQuickAddDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String createTbSql = "CREATE TABLE IF NOT EXISTS productquickadd (id INTEGER PRIMARY KEY AUTOINCREMENT,categoryName TEXT,categoryUid INTEGER,barcode TEXT,uid INTEGER,areaName TEXT);";
        database.execSQL(createTbSql);
        return true;
    }
}
