/*
 * Creates the productstockpositionrule table, keyed uniquely by uid, using the database handle
 * from DatabaseHelper; the handle is read when the single instance is built and read again each
 * time createTable runs.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductStockPositionRuleTable {
    private SQLiteDatabase db;

    private static ProductStockPositionRuleTable instance;

    public static synchronized ProductStockPositionRuleTable getInstance() {
        if (instance == null) {
            instance = new ProductStockPositionRuleTable();
        }

        return instance;
    }

    private ProductStockPositionRuleTable() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productstockpositionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid INT(19) NOT NULL," +
                "parameterName VARCHAR(32) NOT NULL," +
                "createDatetime TEXT," +
                "sysUpdateDatetime TEXT," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
