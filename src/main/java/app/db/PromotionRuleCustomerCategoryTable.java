/*
 * Creates the promotionrulecustomercategory table, which links a promotion rule (ruleUserId,
 * ruleUid) to a customer category (customerUserId, customerCategoryUid). This class only creates
 * the table.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 *  promotionrulecustomercategory
 */
public class PromotionRuleCustomerCategoryTable {

    private static PromotionRuleCustomerCategoryTable instance;

    private SQLiteDatabase db;

    private PromotionRuleCustomerCategoryTable() {
        db = DatabaseHelper.getDatabase();

    }
    public static synchronized PromotionRuleCustomerCategoryTable getInstance() {
        if (instance == null) {
            instance = new PromotionRuleCustomerCategoryTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Every link column is NOT NULL and uid is unique, so an insert that leaves one of them
        // out or repeats a uid fails.
        String sqlForCreateTable = "CREATE TABLE IF NOT EXISTS " + "promotionrulecustomercategory" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "ruleUserId INT(10) NOT NULL," +
                "ruleUid INTEGER NOT NULL," +
                "customerUserId INT(10) NOT NULL," +
                "customerCategoryUid INTEGER NOT NULL," +
                "UNIQUE(uid)" + ");";

        db = DatabaseHelper.getDatabase();
        db.execSQL(sqlForCreateTable);

        return true;
    }

}
