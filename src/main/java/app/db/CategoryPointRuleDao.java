/*
 * Singleton that defines the categorypointrule table, which holds point rules per category: a rule
 * type plus either a fixed point value or a sell-price percentage. createTable fetches the
 * database handle from DatabaseHelper again before it runs the DDL.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CategoryPointRuleDao {
    private SQLiteDatabase db;
    private static CategoryPointRuleDao instance;

    private CategoryPointRuleDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized CategoryPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CategoryPointRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(categoryUid) allows at most one rule per category, and IF NOT EXISTS leaves an
        // existing table and its rows untouched.
        String sql = "CREATE TABLE IF NOT EXISTS categorypointrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "categoryUid BIGINT(19) NOT NULL," +
                "ruleType INT(2) NOT NULL," +
                "fixedPoint DECIMAL(10,2) NULL DEFAULT NULL," +
                "sellPricePercent DECIMAL(5,2) NULL DEFAULT NULL," +
                "UNIQUE(categoryUid)" +
                ");";
        db.execSQL(sql);
        return true;
    }

}
