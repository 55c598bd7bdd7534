/*
 * Keeps automatic upgrade rules in the autoupgraderule table, one row per categoryUid, and turns
 * rows matching a caller-supplied WHERE clause back into SdkAutoUpgradeRule objects. createTable
 * assigns the inherited db field from DatabaseHelper, and queryRules reads through that same
 * field. getInstance hands out one lazily created instance.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkAutoUpgradeRule;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class AutoUpgradeRuleDao extends BaseTable {
    private static AutoUpgradeRuleDao instance;

    private AutoUpgradeRuleDao() {
        this.tableName = "autoupgraderule";
    }

    public synchronized static AutoUpgradeRuleDao getInstance() {
        if (instance == null) {
            instance = new AutoUpgradeRuleDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // 数据库
        db = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        // UNIQUE(categoryUid) allows at most one rule per category, so a plain insert of a second
        // row for the same categoryUid violates the constraint.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("autoupgraderule")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("categoryUid INTEGER,")
                .append("upgradeType INTEGER,")
                .append("value decimal(10,2) NOT NULL,")
                .append("days INTEGER,")
                .append("degradeType INTEGER,")
                .append("degradeToValue INTEGER,")
                .append("UNIQUE(categoryUid)")
                .append(");");

        db.execSQL(sql.toString());

        return false;
    }


    /**
     * searchKeywords is a WHERE clause with ? placeholders, and values fills them in order; a null
     * clause returns every row. Columns are read by position in CREATE TABLE order, so id (0) is
     * skipped and userId starts at 1. Reordering the table's columns would shift this mapping.
     */
    public List<SdkAutoUpgradeRule> queryRules(String searchKeywords, String[] values) {
        List<SdkAutoUpgradeRule> rules = new LinkedList<>();
        Cursor cursor = db.query("autoupgraderule", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long categoryUid = cursor.getLong(2);
                    int upgradeType = cursor.getInt(3);
                    // value is NOT NULL in the schema, and its stored text goes through
                    // AmountUtils.parseDecimalOrZero to become a BigDecimal.
                    BigDecimal value = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    // isNull is checked first, so a rule stored without a day count yields days ==
                    // null instead of a number.
                    Integer days = cursor.isNull(5) ? null : cursor.getInt(5);
                    int degradeType = cursor.getInt(6);
                    long degradeToValue = cursor.getLong(7);

                    SdkAutoUpgradeRule rule = new SdkAutoUpgradeRule();
                    rule.setUserId(userId);
                    rule.setCategoryUid(categoryUid);
                    rule.setUpgradeType(upgradeType);
                    rule.setValue(value);
                    rule.setDays(days);
                    rule.setDegradeType(degradeType);
                    rule.setDegradeToValue(degradeToValue);

                    rules.add(rule);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return rules;
    }


}
