/*
 * Creates the customerpointrule table, unique by uid, and maps its rows into CustomerPointRule
 * objects. queryPointRules reads each column by position. Decimal columns are read as text and
 * converted with AmountUtils.parseDecimalOrZero. Several nullable flags are kept as null Integers,
 * and the comma-separated paymethods text is split into integer ids. query simply forwards to
 * queryPointRules. The database handle is taken in the constructor and taken again in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

/**
 * 会员积分规则表
 *
 */
public class CustomerPointRuleTable {

    private static CustomerPointRuleTable instance;
    private SQLiteDatabase database;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static CustomerPointRuleTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointRuleTable();
        }

        return instance;
    }

    private CustomerPointRuleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        // The DECIMAL(10,2) columns are read back with getString and parsed, not with getDouble.
        // The DEFAULT values apply only when an insert leaves a column out.
        builder.append("CREATE TABLE IF NOT EXISTS customerpointrule")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INT(19) DEFAULT NULL,")
                .append("userId INT(19) DEFAULT NULL,")
                .append("enablePointReward TINYINT(2) DEFAULT 1,")
                .append("pointRewardType TINYINT(2) DEFAULT 1,")
                .append("pointRewardRequiredAmount DECIMAL(10,2) DEFAULT NULL,")
                .append("amountExchangePoint DECIMAL(10,2) DEFAULT NULL,")
                .append("enablePointExchange TINYINT(2) DEFAULT 1,")
                .append("pointExchangeType TINYINT(2) DEFAULT 1,")
                .append("pointExchangeAmount DECIMAL(10,2) DEFAULT NULL,")
                .append("amountToExchange DECIMAL(10,2) DEFAULT NULL,")
                .append("pointExchangeOneProduct DECIMAL(10,2) DEFAULT NULL,")
                .append("barcodeProductPoint TINYINT(2) DEFAULT 1,")
                .append("discountNoPoint TINYINT(2) DEFAULT NULL,")
                .append("shortfallExchangeable TINYINT(2) DEFAULT 1,")
                .append("amountExchangeMode TINYINT(2) DEFAULT 0,")
                .append("maxPercentage DECIMAL(10,2) DEFAULT NULL,")
                .append("vipPriceNotPoint TINYINT(2) DEFAULT 0,")
                .append("maxExchangePointOnce DECIMAL(10,2) DEFAULT NULL,")
                .append("calculateRule TINYINT(2) DEFAULT 0,")
                .append("enableLimitDate TINYINT(2) DEFAULT NULL,")
                .append("limitDateType TINYINT(2) DEFAULT NULL,")
                .append("limitDate VARCHAR(255) DEFAULT NULL,")
                .append("paymethods VARCHAR(255) DEFAULT NULL,")
                .append("lessDiscountNotPoint DECIMAL(10,2) DEFAULT NULL,")
                .append("paymethodType TINYINT(2) DEFAULT 0,")
                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(builder.toString());
        return true;
    }

    public ArrayList<CustomerPointRule> queryPointRules(String searchKeywords, String[] values) {
        ArrayList<CustomerPointRule> list = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = customerpointrule" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("customerpointrule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            try {
            // The try starts right after the cursor is known to be non-null, so the finally block
            // closes it even if parsing a row throws.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 (id) and index 2 (userId) are never read, so userId is not set on
                    // the returned rules.
                    long uid = cursor.getLong(1);
                    int enablePointReward = cursor.getInt(3);
                    int pointRewardType = cursor.getInt(4);
                    String pointRewardRequiredAmount = cursor.getString(5);
                    String amountExchangePoint = cursor.getString(6);
                    int enablePointExchange = cursor.getInt(7);
                    int pointExchangeType = cursor.getInt(8);
                    String pointExchangeAmount = cursor.getString(9);
                    String amountToExchange = cursor.getString(10);
                    String pointExchangeOneProduct = cursor.getString(11);
                    int barcodeProductPoint = cursor.getInt(12);
                    int discountNoPoint = cursor.getInt(13);
                    // The columns from 14 to 21 check isNull first, so a NULL stays null instead
                    // of becoming a number. The columns at 3 to 13 and at 25 are read with getInt
                    // directly.
                    Integer shortfallExchangeable = cursor.isNull(14) ? null : cursor.getInt(14);
                    Integer amountExchangeMode = cursor.isNull(15) ? null : cursor.getInt(15);
                    String maxPercentage = cursor.isNull(16) ? null : cursor.getString(16);
                    Integer vipPriceNotPoint = cursor.isNull(17) ? null : cursor.getInt(17);
                    String maxExchangePointOnce = cursor.isNull(18) ? null : cursor.getString(18);
                    Integer calculateRule = cursor.isNull(19) ? null : cursor.getInt(19);
                    Integer enableLimitDate = cursor.isNull(20) ? null : cursor.getInt(20);
                    Integer limitDateType = cursor.isNull(21) ? null : cursor.getInt(21);
                    // limitDate and paymethods are plain strings and come back as null when the
                    // column is NULL.
                    String limitDate = cursor.getString(22);
                    String paymethods = cursor.getString(23);
                    String lessDiscountNotPoint = cursor.isNull(24) ? null : cursor.getString(24);
                    int paymethodType = cursor.getInt(25);

                    CustomerPointRule customerPointRule = new CustomerPointRule();
                    customerPointRule.setUid(uid);
                    customerPointRule.setEnablePointReward(enablePointReward);
                    customerPointRule.setPointRewardType(pointRewardType);
                    // Each decimal string, including a null from the isNull checks above, goes
                    // through the same parseDecimalOrZero conversion before reaching the rule.
                    customerPointRule.setPointRewardRequiredAmount(AmountUtils.parseDecimalOrZero(pointRewardRequiredAmount));
                    customerPointRule.setAmountExchangePoint(AmountUtils.parseDecimalOrZero(amountExchangePoint));
                    customerPointRule.setEnablePointExchange(enablePointExchange);
                    customerPointRule.setPointExchangeType(pointExchangeType);
                    customerPointRule.setPointExchangeAmount(AmountUtils.parseDecimalOrZero(pointExchangeAmount));
                    customerPointRule.setAmountToExchange(AmountUtils.parseDecimalOrZero(amountToExchange));
                    customerPointRule.setPointExchangeOneProduct(AmountUtils.parseDecimalOrZero(pointExchangeOneProduct));
                    customerPointRule.setBarcodeProductPoint(barcodeProductPoint);
                    customerPointRule.setDiscountNoPoint(discountNoPoint);
                    customerPointRule.setShortfallExchangeable(shortfallExchangeable);
                    customerPointRule.setAmountExchangeMode(amountExchangeMode);
                    customerPointRule.setMaxPercentage(AmountUtils.parseDecimalOrZero(maxPercentage));
                    customerPointRule.setVipPriceNotPoint(vipPriceNotPoint);
                    customerPointRule.setMaxExchangePointOnce(AmountUtils.parseDecimalOrZero(maxExchangePointOnce));
                    customerPointRule.setCalculateRule(calculateRule);
                    customerPointRule.setEnableLimitDate(enableLimitDate);
                    customerPointRule.setLimitDateType(limitDateType);
                    customerPointRule.setLimitDate(limitDate);
                    // A null or empty paymethods adds nothing. For example, "1,3,7" adds 1, 3 and
                    // 7 in that order, and split drops trailing empty pieces, so "1,3," adds 1 and
                    // 3.
                    if (paymethods != null && paymethods.length() > 0) {
                        String[] paymentArr = paymethods.split(",");
                        for (String payment : paymentArr) {
                            // Integer.parseInt throws NumberFormatException on a piece such as "
                            // 3" or the empty middle piece of "1,,3". The exception leaves the
                            // method after the finally block closes the cursor.
                            customerPointRule.getPaymethods().add(Integer.parseInt(payment));
                        }
                    }
                    customerPointRule.setLessDiscountNotPoint(AmountUtils.parseDecimalOrZero(lessDiscountNotPoint));
                    customerPointRule.setPaymethodType(paymethodType);

                    list.add(customerPointRule);
                    cursor.moveToNext();
                }
            }
            } finally {
                // Runs whether the loop finishes or throws, so the cursor is released on every
                // path.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same arguments and result as queryPointRules.
     */
    public ArrayList<CustomerPointRule> query(String searchKeywords, String[] values) {
        return queryPointRules(searchKeywords, values);
    }
}
