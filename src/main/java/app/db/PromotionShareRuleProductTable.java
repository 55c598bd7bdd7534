/*
 * Only creates the promotionShareRuleProduct table, which links a share rule and its product set
 * to a promotion rule and its type. Each uid may appear in only one row. The singleton takes its
 * database handle in the constructor and takes it again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionShareRuleProductTable {

    private static PromotionShareRuleProductTable instance;
    private SQLiteDatabase database;

    public synchronized static PromotionShareRuleProductTable getInstance() {
        if (instance == null) {
            instance = new PromotionShareRuleProductTable();
        }

        return instance;
    }

    private PromotionShareRuleProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        StringBuilder builder = new StringBuilder();
        // With UNIQUE(uid), a plain insert with a uid that is already stored is rejected, not
        // merged.
        builder.append("CREATE TABLE IF NOT EXISTS promotionShareRuleProduct (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("shareRuleUid INTEGER,")
                .append("shareRuleProductSetUid INTEGER,")
                .append("promotionType VARCHAR(128),")
                .append("promotionRuleUserId INTEGER,")
                .append("promotionRuleUid INTEGER,")
                .append("sameTypeShare INT(4),")
                .append("createdDatetime TEXT,")
                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(builder.toString());
        return true;
    }

}
