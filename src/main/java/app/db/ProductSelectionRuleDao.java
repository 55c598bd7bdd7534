/*
 * Defines the productselectionrule table and its two lookup indexes through a synchronized, lazily
 * created instance; no rows are read or written here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductSelectionRuleDao {
    private static ProductSelectionRuleDao instance;

    private SQLiteDatabase db;

    private ProductSelectionRuleDao() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleDao();
        }
        return instance;
    }

    /**
     * Needs the table to exist, so createTable calls it right after CREATE TABLE; IF NOT EXISTS
     * lets it run more than once without error.
     */
    public void createIndexes() {
        db.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleUseTypeIdx ON productselectionrule (useType);");
        db.execSQL("CREATE INDEX IF NOT EXISTS productSelectionIsIncludeAllIdx ON productselectionrule (isIncludeAll);");
    }

    /**
     * Refreshes db from DatabaseHelper. uid is unique, and useType and isIncludeAll are required.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productselectionrule (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "useType INT(4) NOT NULL," +
                "isIncludeAll INT(2) NOT NULL," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);
        this.createIndexes();

        return true;
    }

}
