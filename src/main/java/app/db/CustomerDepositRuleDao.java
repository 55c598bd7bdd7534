/*
 * Keeps customer deposit rules, one row per uid, and reads them back as SyncCustomerDepositRule
 * objects. The constructor sets the inherited table name and database handle, and getInstance
 * hands out one lazily built instance. createTable refreshes the handle and creates the table if
 * it is absent. queryDeposits passes the caller's where clause and arguments straight to the query
 * and keeps only rules whose amount is positive.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerDepositRuleDao extends BaseTable {
    private static CustomerDepositRuleDao instance;

    private CustomerDepositRuleDao() {
        tableName = "customerDepositRule";
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerDepositRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerDepositRuleDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10) NOT NULL DEFAULT 0," +
                "`depositAmount` DECIMAL(16,8) NULL DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    public List<SyncCustomerDepositRule> queryDeposits(String searchKeywords, String[] values) {
        List<SyncCustomerDepositRule> rules = new ArrayList<>();
        // Null columns selects every column, so positions follow the declared order: 1 uid, 2
        // userId, 3 depositAmount.
        Cursor c = db.query(tableName, null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // 跳过金额为空或不大于零的规则
                    if (c.isNull(3)) {
                        // Each skip branch must advance the cursor before continue, or the loop
                        // would stay on the same row forever.
                        c.moveToNext();
                        continue;
                    }

                    // The amount is read as text and parsed, which keeps its decimal digits. For
                    // example, "0.00" parses to zero and the rule is dropped below, while "50" is
                    // kept.
                    BigDecimal depositAmount = AmountUtils.parseDecimalOrZero(c.getString(3));

                    if (depositAmount.compareTo(BigDecimal.ZERO) <= 0) {
                        c.moveToNext();
                        continue;
                    }

                    SyncCustomerDepositRule rule = new SyncCustomerDepositRule();

                    rule.setUid(c.getLong(1));
                    rule.setUserId(c.getLong(2));
                    rule.setDepositAmount(depositAmount);

                    rules.add(rule);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return rules;
    }
}
