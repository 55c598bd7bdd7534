/*
 * Creates the promotionstackablerule table, one row per unique uid with a name and an optional
 * order position, through a lazily built single instance; the class does nothing else.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionStackableRuleDao {
    private SQLiteDatabase database;
    private static PromotionStackableRuleDao instance;

    private PromotionStackableRuleDao() {
        this.database = DatabaseHelper.getDatabase();
    }

    public synchronized static PromotionStackableRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionStackableRuleDao();
        }

        return instance;
    }


    /**
     * orderIndex defaults to NULL, so rows inserted without it have no position. The database
     * handle is re-read from DatabaseHelper before the statement runs.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("promotionstackablerule")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("name VARCHAR(255),")
                .append("orderIndex SMALLINT(4) DEFAULT NULL,")
                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(sql.toString());

        return true;
    }
}
