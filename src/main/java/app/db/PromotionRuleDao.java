/*
 * Defines the promotionrule table with three lookup indexes, and turns rows from it into
 * SdkPromotionRule objects. One lazily created instance holds the DatabaseHelper handle;
 * createTable refreshes that handle, and the query methods and updateTypeByUid then use it.
 * queryPromotionRules reads each column by its position, so its reads depend on the column order
 * in the CREATE statement. query and queryRules only delegate to queryPromotionRules.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

/**
 * 促销规则表数据操作
 */
public class PromotionRuleDao {
    private static PromotionRuleDao instance;

    /**
     * The method is synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    /**
     * Set in the constructor and replaced by createTable. All reads and writes in this class go
     * through it.
     */
    private SQLiteDatabase database;

    private PromotionRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // The handle is refetched so that the DDL and any later query use the database
        // DatabaseHelper currently returns.
        database = DatabaseHelper.getDatabase();

        // Column order here fixes the cursor positions read in queryPromotionRules (id at 0
        // through usageLimitTicketsNum at 29). Inserting a column anywhere but the end would shift
        // every later index. UNIQUE(uid) allows at most one rule per uid.
        String sql = "CREATE TABLE IF NOT EXISTS promotionrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "type TEXT,"
                + "enable INTEGER DEFAULT 1,"
                + "name TEXT,"
                + "startDatetime TEXT,"
                + "endDatetime TEXT,"
                + "uid INTEGER,"
                + "promotionCouponUid INTEGER DEFAULT null,"
                + "forRShop INTEGER DEFAULT 0,"
                + "forEShop INTEGER DEFAULT 0,"
                + "forCustomer INTEGER default 0,"
                + "cronExpression VARCHAR(200) DEFAULT NULL,"
                + "excludeDatetime VARCHAR(500) DEFAULT NULL,"
                + "enjoyCustomerDiscount TINYINT(1) DEFAULT NULL,"
                + "maxDiscountableQuantity DECIMAL(10,5) DEFAULT NULL,"
                + "discountHighPriceProductFirst TINYINT(1) DEFAULT NULL,"
                + "shoppingCardRuleUserId INT(10) DEFAULT NULL,"
                + "shoppingCardRuleUid BIGINT(19) DEFAULT NULL,"
                + "promotionImageUrl VARCHAR(255) DEFAULT NULL,"
                + "useType INT(2) DEFAULT 0,"
                + "sortValue INTEGER DEFAULT NULL,"
                + "paymethods VARCHAR(255) DEFAULT NULL,"
                + "modes VARCHAR(255) DEFAULT NULL,"
                + "customerLimitTimes INT(10) DEFAULT NULL,"
                + "newCustomerLimitable INT(4) DEFAULT NULL,"
                + "usageLimitType INT(4) DEFAULT NULL,"
                + "usageLimitTimes INT(10) DEFAULT NULL,"
                + "ruleScope INT(4) DEFAULT 0,"
                + "usageLimitTicketsNum INT(10) DEFAULT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        // This composite index covers filters on type and enable, optionally followed by the
        // date-range columns, in that left-to-right order.
        sql = "CREATE INDEX IF NOT EXISTS typeEnableStartEndTimeIndex ON promotionrule (type, enable, startDatetime, endDatetime);";
        database.execSQL(sql);

        // These two indexes serve lookups of rules by their linked coupon uid or shopping-card
        // rule uid.
        sql = "CREATE INDEX IF NOT EXISTS promotionCouponUidIndex ON promotionrule (promotionCouponUid);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS promotionShoppingCardRuleUidIndex ON promotionrule (shoppingCardRuleUid);";
        database.execSQL(sql);

        return true;
    }

    /**
     * 按条件查询促销规则
     *
     * @return 查询结果列表
     */
    public ArrayList<SdkPromotionRule> queryPromotionRules(String where, String[] args) {
        // An empty list is returned when nothing matches or the cursor is null, never null itself.
        ArrayList<SdkPromotionRule> rules = new ArrayList<>();

        // A null column list selects every column in table order, which the positional getX calls
        // below rely on. The caller's where clause and args pass straight to the query, and null
        // for both returns all rows.
        Cursor cursor = database.query("promotionrule", null, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Position 1 (userId) is read by no call and is not copied into the rule.
                    long id = cursor.getLong(0);
                    String type = cursor.getString(2);
                    int enable = cursor.getInt(3);
                    String name = cursor.getString(4);
                    String startDatetime = cursor.getString(5);
                    String endDatetime = cursor.getString(6);
                    long uid = cursor.getLong(7);
                    long promotionCouponUid = cursor.getLong(8);
                    int forRShop = cursor.getInt(9);
                    int forEShop = cursor.getInt(10);
                    int forCustomer = cursor.getInt(11);
                    String cronExpression = cursor.getString(12);
                    String excludeDatetime = cursor.getString(13);
                    int enjoyCustomerDiscount = cursor.getInt(14);
                    // maxDiscountableQuantity is read as text and converted with
                    // AmountUtils.parseDecimalOrZero instead of being read as a number.
                    String stringDecimal = cursor.getString(15);
                    int discountHighPriceProductFirst = cursor.getInt(16);

                    int shoppingCardRuleUserId = cursor.getInt(17);
                    long shoppingCardRuleUid = cursor.getLong(18);

                    String promotionImageUrl = cursor.getString(19);

                    // The two scheduling strings are logged for every row read.
                    Logger2.debug("cronExpression = " + cronExpression);
                    Logger2.debug("excludeDatetime = " + excludeDatetime);

                    int useType = cursor.getInt(20);
                    // Only sortValue and usageLimitTicketsNum are checked with isNull, so a SQL
                    // NULL stays null for them. The other numeric reads take the cursor's value
                    // directly.
                    Integer sortValue = cursor.isNull(21) ? null : cursor.getInt(21);
                    String paymethods = cursor.getString(22);
                    String modes = cursor.getString(23);
                    int customerLimitTimes = cursor.getInt(24);
                    int newCustomerLimitable = cursor.getInt(25);
                    Integer usageLimitType = cursor.getInt(26);
                    Integer usageLimitTimes = cursor.getInt(27);
                    int ruleScope = cursor.getInt(28);
                    Integer usageLimitTicketsNum = cursor.isNull(29) ? null : cursor.getInt(29);

                    // The constructor gets the core fields and null for its middle arguments.
                    // Everything else is filled in by the setters that follow.
                    SdkPromotionRule sdkPromotionRule = new SdkPromotionRule(uid, name, type, enable, startDatetime, endDatetime, null, null, null,
                            null, null, null, null, null, null, promotionCouponUid);

                    sdkPromotionRule.setId(id);

                    sdkPromotionRule.setForCustomer(forCustomer);
                    sdkPromotionRule.setCronExpression(cronExpression);
                    sdkPromotionRule.setExcludeDateTime(excludeDatetime);
                    sdkPromotionRule.setEnjoyCustomerDiscount(enjoyCustomerDiscount);
                    sdkPromotionRule.setMaxDiscountableQuantity(AmountUtils.parseDecimalOrZero(stringDecimal));
                    sdkPromotionRule.setDiscountHighPriceProductFirst(discountHighPriceProductFirst);
                    sdkPromotionRule.setForShop(forRShop);
                    sdkPromotionRule.setForEShop(forEShop);

                    sdkPromotionRule.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    sdkPromotionRule.setShoppingCardRuleUid(shoppingCardRuleUid);
                    sdkPromotionRule.setPromotionImageUrl(promotionImageUrl);

                    sdkPromotionRule.setUseType(useType);
                    sdkPromotionRule.setSortValue(sortValue);
                    sdkPromotionRule.setPaymethods(paymethods);
                    sdkPromotionRule.setModes(modes);
                    sdkPromotionRule.setCustomerLimitTimes(customerLimitTimes);
                    sdkPromotionRule.setNewCustomerLimitable(newCustomerLimitable);
                    sdkPromotionRule.setUsageLimitType(usageLimitType);
                    sdkPromotionRule.setUsageLimitTimes(usageLimitTimes);
                    sdkPromotionRule.setRuleScope(ruleScope);
                    sdkPromotionRule.setUsageLimitTicketsNum(usageLimitTicketsNum);
                    rules.add(sdkPromotionRule);
                    // Advancing before the isAfterLast check ends the loop after the last row.
                    cursor.moveToNext();
                }
            }
            // The cursor is closed only after every row has been copied out.
            cursor.close();
        }

        return rules;
    }

    /**
     * Because uid is written with the same value it is matched on, only type actually changes.
     * Since uid is unique, at most one row is affected.
     */
    public void updateTypeByUid(long uid, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("type", type);

        database.update("promotionrule", contentValues, "uid=?", new String[]{uid + ""});
    }

    public ArrayList<SdkPromotionRule> query(String where, String[] args) {
        return queryPromotionRules(where, args);
    }

    public ArrayList<SdkPromotionRule> queryRules(String where, String[] args) {
        return queryPromotionRules(where, args);
    }
}
