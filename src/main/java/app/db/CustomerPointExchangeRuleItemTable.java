/*
 * Creates the table of items for customer point exchange rules, keyed by a unique uid, plus an
 * index on the rule uid each item belongs to. createTable runs createIndexes once the table
 * exists, and both use the singleton's database handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 会员积分兑换规则商品表
 */
public class CustomerPointExchangeRuleItemTable {
    private static CustomerPointExchangeRuleItemTable instance;
    private SQLiteDatabase db;

    private CustomerPointExchangeRuleItemTable() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static CustomerPointExchangeRuleItemTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeRuleItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`customerPointExchangeRuleUid` BIGINT(19) NOT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");

        // The index can only be built after the CREATE TABLE above; IF NOT EXISTS on both
        // statements lets them run again on an existing database.
        createIndexes();

        return true;
    }

    public void createIndexes() {
        db.execSQL("CREATE INDEX IF NOT EXISTS CustomerPointExchangeRuleItem_customerPointExchangeRuleUid ON CustomerPointExchangeRuleItem (customerPointExchangeRuleUid);");
    }
}
