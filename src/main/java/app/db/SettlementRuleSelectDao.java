/*
 * Keeps a lazily created single instance whose only shown work is creating the
 * settlementruleselect table. Each row in that table ties a uid to a settlement rule, a priority,
 * a discount name and type, and an optional promotion rule.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SettlementRuleSelectDao {

    private SQLiteDatabase db;
    private static SettlementRuleSelectDao instance;

    private SettlementRuleSelectDao() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static SettlementRuleSelectDao getInstance() {
        if (instance == null) {
            instance = new SettlementRuleSelectDao();
        }

        return instance;
    }

    /**
     * Swaps in the current DatabaseHelper handle first. IF NOT EXISTS leaves an existing table
     * untouched on repeat calls, and UNIQUE(uid) keeps at most one row per uid.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        StringBuilder sqlSb = new StringBuilder();

        sqlSb
                .append("CREATE TABLE IF NOT EXISTS settlementruleselect (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("settlementRuleUid INTEGER,")
                .append("priority INTEGER,")
                .append("discountName VARCHAR(255),")
                .append("discountType VARCHAR(255),")
                .append("promotionRuleName VARCHAR(255) DEFAULT NULL,")
                .append("promotionRuleUid INTEGER DEFAULT NULL,")
                .append("UNIQUE(uid)")
                .append(");");
        db.execSQL(sqlSb.toString());
        return true;
    }
}
