/*
 * Creates the subsidyruleitem table, which links a rule (ruleUserId, ruleUid) to a customer
 * category and a department; there are no read or write methods. Apart from the autoincrement id,
 * no column is unique or indexed, so identical rows can be inserted more than once.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SubsidyRuleItemTable {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static SubsidyRuleItemTable instance;

    private SubsidyRuleItemTable() {
    }

    synchronized public static SubsidyRuleItemTable getInstance() {
        if (instance == null) {
            instance = new SubsidyRuleItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String tableName = "subsidyruleitem";

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",ruleUserId INT(10)")
                .append(",ruleUid BIGINT(19)")
                .append(",customerUserId INT(10)")
                .append(",customerCategoryUid BIGINT(19)")
                .append(",departmentUid BIGINT(19));");

        database.execSQL(sql.toString());

        return true;
    }
}
