/*
 * Reads customer point rule rows into CustomerPointRule objects through one lazily created shared
 * instance. The instance keeps a database handle from DatabaseHelper, which is taken at
 * construction and taken again in createTable before table creation is handed to
 * CustomerPointRuleTable. queryRules runs a filtered query on customerpointrule and maps each row
 * by fixed column position. Decimal text becomes numbers through AmountUtils, and the payment
 * method text becomes a list of integers.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

/**
 * 客户积分规则表CustomerPointRule
 */
public class CustomerPointRuleDao {
    /**
     * Handle used by queryRules; it is whichever one was fetched last, either when the instance
     * was built or by the latest createTable call.
     */
    private SQLiteDatabase db3;
    private static CustomerPointRuleDao instance;


    private CustomerPointRuleDao() {
        db3 = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that concurrent first callers share one instance instead of each building
     * its own.
     */
    public static synchronized CustomerPointRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the handle before delegating, so later queries run on the database
        // DatabaseHelper returns at this moment.
        db3 = DatabaseHelper.getDatabase();
        return CustomerPointRuleTable.getInstance().createTable();
    }


    /**
     * searchKeywords is the WHERE clause with ? placeholders, and values fills them in order; a
     * null clause selects every row. The result is a new list, empty when nothing matches or the
     * cursor is null.
     */
    public ArrayList<CustomerPointRule> queryRules(String searchKeywords, String[] values) {
        ArrayList<CustomerPointRule> customerPointRuleList = new ArrayList<CustomerPointRule>();
        Logger2.debug("GGG database = " + db3 + ", tbname = customerpointrule, searchKeywords = " + searchKeywords + ", values = " + values);
        // The null projection selects all columns, so the reads below depend on the table's column
        // order; columns 0 and 2 are not read.
        Cursor cursor = db3.query("customerpointrule", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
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
                    // Columns 14 to 21 and 24 are checked with isNull so that a missing value
                    // stays null in the rule instead of becoming a number; columns 22 and 23 are
                    // read as plain strings and may also be null.
                    Integer shortfallExchangeable = cursor.isNull(14) ? null : cursor.getInt(14);
                    Integer amountExchangeMode = cursor.isNull(15) ? null : cursor.getInt(15);
                    String maxPercentage = cursor.isNull(16) ? null : cursor.getString(16);
                    Integer vipPriceNotPoint = cursor.isNull(17) ? null : cursor.getInt(17);
                    String maxExchangePointOnce = cursor.isNull(18) ? null : cursor.getString(18);
                    Integer calculateRule = cursor.isNull(19) ? null : cursor.getInt(19);
                    Integer enableLimitDate = cursor.isNull(20) ? null : cursor.getInt(20);
                    Integer limitDateType = cursor.isNull(21) ? null : cursor.getInt(21);
                    String limitDate = cursor.getString(22);
                    String paymethods = cursor.getString(23);
                    String lessDiscountNotPoint = cursor.isNull(24) ? null : cursor.getString(24);

                    CustomerPointRule customerPointRule = new CustomerPointRule();
                    customerPointRule.setUid(uid);
                    customerPointRule.setEnablePointReward(enablePointReward);
                    customerPointRule.setPointRewardType(pointRewardType);
                    // Amount columns are stored as text and converted to decimals here;
                    // maxPercentage, maxExchangePointOnce and lessDiscountNotPoint also pass
                    // through this converter when they were read as null.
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
                    // Payment methods are stored as comma-separated integers, so "1,3" adds 1 and
                    // 3 to the rule's list; an empty or null string adds nothing.
                    if (paymethods != null && paymethods.length() > 0) {
                        String[] pm = paymethods.split(",");
                        for (String s : pm) {
                            // Integer.parseInt throws NumberFormatException on any token that is
                            // not a plain integer, such as "1, 3" with a space or the empty token
                            // in "1,,3", and the exception leaves this method.
                            customerPointRule.getPaymethods().add(Integer.parseInt(s));
                        }
                    }
                    customerPointRule.setLessDiscountNotPoint(AmountUtils.parseDecimalOrZero(lessDiscountNotPoint));

                    customerPointRuleList.add(customerPointRule);
                    cursor.moveToNext();
                }
            }

            // Reached for every non-null cursor, whether or not it held rows.
            cursor.close();
        }
        return customerPointRuleList;
    }
}
