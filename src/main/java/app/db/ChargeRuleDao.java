/*
 * Creates the chargerule table and turns rows read from it into ChargeRule objects. Only rules
 * whose linked shopping card rules exist and whose type values pass the checks below are kept. A
 * single lazily created instance holds the database handle, and createTable refreshes that handle
 * from DatabaseHelper before running its DDL. fromCursor reads columns by position, so it depends
 * on the column order declared in createTable. While filtering, it looks up shopping card rule
 * names through ShoppingCardRuleDao.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeRuleDao {
    private static ChargeRuleDao instance;
    /**
     * Taken once at construction; createTable reassigns it, so calls after createTable use
     * whatever handle DatabaseHelper returns at that time.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private ChargeRuleDao() {}

    /**
     * Lazily creates the one instance; synchronized so two threads calling at once cannot each
     * build their own.
     */
    public static synchronized ChargeRuleDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, and an existing table keeps its columns as
        // they are. UNIQUE(uid) rejects a second row with the same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS chargerule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "customerCategoryUid INTEGER,"
                + "requireAmount DECIMAL(10,2),"
                + "chargeType INT(2) DEFAULT '0',"
                + "chargeShoppingCardRuleUid INTEGER,"
                + "giftAmount DECIMAL(10,2),"
                + "giftType INT(2) DEFAULT '0',"
                + "giftShoppingCardRuleUid INTEGER,"
                + "expiredDate CHAR(19),"
                + "enable INT(2) DEFAULT '1',"
                + "giftPoint DECIMAL(10,2),"
                + "giftCouponUid INTEGER,"
                + "showInEshop TINYINT(4),"
                + "showInRshop TINYINT(4),"
                + "giftPassProductUid INTEGER,"
                + "rewardTimes INTEGER,"
                + "startDate CHAR(19),"
                + "ruleName VARCHAR(128),"
                + "paymethods VARCHAR(1024),"
                + "cronExpression VARCHAR(200) DEFAULT NULL,"
                + "requireAmountRate DECIMAL(10,2) DEFAULT NULL,"
                + "ruleType SMALLINT(4) DEFAULT NULL,"
                + "giftAmountRate DECIMAL(10,2) DEFAULT NULL,"
                + "giftPointRate DECIMAL(10,2) DEFAULT NULL,"
                + "UNIQUE(uid));");
        return true;
    }

    /**
     * Consumes and closes the cursor, so the caller must not use it afterwards; a null or empty
     * cursor yields an empty list. Positions 1 to 21 follow the createTable column order, so the
     * cursor must select every chargerule column in that order, as a query with a null projection
     * does.
     */
    public List<ChargeRule> fromCursor(Cursor cursor) {
        ArrayList<ChargeRule> people = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once outside the loop and reused for every row's card rule lookups.
                ShoppingCardRuleDao shoppingCardRuleDao = ShoppingCardRuleDao.getInstance();
                while (!cursor.isAfterLast()) {
                    cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    BigDecimal requireAmount = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    int chargeType = cursor.getInt(5);
                    long chargeShoppingCardRuleUid = cursor.getLong(6);
                    BigDecimal giftAmount = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    int giftType = cursor.getInt(8);
                    long giftShoppingCardRuleUid = cursor.getLong(9);
                    String expiredDate_ = cursor.getString(10);
                    Date expiredDate = null;
                    // An empty or NULL text leaves expiredDate null instead of calling the parser.
                    if (expiredDate_ != null && !expiredDate_.equals("")) {
                        expiredDate = DateUtil.parseDateTime(expiredDate_);
                    }
                    int enable = cursor.getInt(11);
                    BigDecimal giftPoint = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    long giftCouponUid = cursor.getLong(13);
                    // A NULL in these two columns becomes 1 without calling getInt, so a rule with
                    // no stored value passes the R-shop check below.
                    int showInEShop = 1;
                    if (!cursor.isNull(14)) {
                        showInEShop = cursor.getInt(14);
                    }
                    int showInRShop = 1;
                    if (!cursor.isNull(15)) {
                        showInRShop = cursor.getInt(15);
                    }
                    long giftPassProductUid = cursor.getLong(16);
                    int rewardTimes = cursor.getInt(17);
                    String ruleName = cursor.getString(19);
                    String paymethodsStr = cursor.getString(20);
                    String cronExpression = cursor.getString(21);

                    // These four are read by column name through CursorUtil rather than by
                    // position.
                    BigDecimal requireAmountRate = CursorUtil.getBigDecimal(cursor, "requireAmountRate");
                    Integer ruleType = CursorUtil.getInteger(cursor, "ruleType");
                    BigDecimal giftAmountRate = CursorUtil.getBigDecimal(cursor, "giftAmountRate");
                    BigDecimal giftPointRate = CursorUtil.getBigDecimal(cursor, "giftPointRate");

                    ChargeRule chargeRule = new ChargeRule();
                    chargeRule.setUid(uid);
                    chargeRule.setCustomerCategoryUid(customerCategoryUid);
                    chargeRule.setRequireAmount(requireAmount);
                    chargeRule.setChargeType(chargeType);
                    chargeRule.setChargeShoppingCardRuleUid(chargeShoppingCardRuleUid);
                    chargeRule.setGiftAmount(giftAmount);
                    chargeRule.setGiftType(giftType);
                    chargeRule.setGiftShoppingCardRuleUid(giftShoppingCardRuleUid);
                    chargeRule.setExpiredDate(expiredDate);
                    chargeRule.setEnable(enable);
                    chargeRule.setGiftPoint(giftPoint);
                    chargeRule.setGiftCouponUid(giftCouponUid);
                    chargeRule.setShowInEShop(showInEShop);
                    chargeRule.setShowInRShop(showInRShop);
                    chargeRule.setGiftPassProductUid(giftPassProductUid);
                    chargeRule.setRewardTimes(rewardTimes);
                    // A NULL ruleName becomes an empty string, so the model always receives a
                    // non-null name.
                    chargeRule.setRuleName(ruleName == null ? "" : ruleName);
                    chargeRule.setPaymethods(paymethodsStr);
                    chargeRule.setCronExpression(cronExpression);
                    chargeRule.setRequireAmountRate(requireAmountRate);
                    chargeRule.setRuleType(ruleType);
                    chargeRule.setGiftAmountRate(giftAmountRate);
                    chargeRule.setGiftPointRate(giftPointRate);

                    // Decides whether the row is returned. The charge check sets it, the gift
                    // check runs only if that passed, and the R-shop check can still clear it.
                    boolean isAvailable = false;

                    // 充值规则
                    if (chargeType == 1 && chargeShoppingCardRuleUid != 0) {
                        // Charge type 1 needs an existing shopping card rule with the stored uid,
                        // and that rule's name is copied onto the charge rule. Example: chargeType
                        // 1 with chargeShoppingCardRuleUid 42 and no card rule of uid 42 gives an
                        // empty list, so the row is dropped.
                        List<SyncShoppingCardRule> chargeShoppingCardRules = shoppingCardRuleDao.queryRules("uid=?", new String[]{chargeShoppingCardRuleUid + ""});
                        if (chargeShoppingCardRules.size() == 0) {
                            isAvailable = false;
                        } else {
                            chargeRule.setChargeShoppingCardRuleName(chargeShoppingCardRules.get(0).getName());
                            isAvailable = true;
                        }
                    } else if (chargeType == 0 && chargeShoppingCardRuleUid == 0) {
                        // Type 0 is accepted only without a linked card rule. Any other
                        // combination, such as type 0 with uid 42 or type 1 with uid 0, reaches
                        // the else and is dropped.
                        isAvailable = true;
                    } else {
                        isAvailable = false;
                    }

                    // 充值赠送规则，仅在充值规则可用时检查
                    if (isAvailable) {
                        // Gift type 1 likewise needs an existing card rule. giftType 1 with
                        // giftShoppingCardRuleUid 0 skips this branch, and since 1 is not in the
                        // list that follows, the row is rejected.
                        if (giftType == 1 && giftShoppingCardRuleUid != 0) {
                            List<SyncShoppingCardRule> giftShoppingCardRules = shoppingCardRuleDao.queryRules("uid=?", new String[]{giftShoppingCardRuleUid + ""});
                            if (giftShoppingCardRules.size() == 0) {
                                isAvailable = false;
                            } else {
                                chargeRule.setGiftShoppingCardRuleName(giftShoppingCardRules.get(0).getName());
                                isAvailable = true;
                            }
                        } else if (giftType == 0 || giftType == 2 || giftType == 3 || giftType == 4 || giftType == 5) {
                            // Types 0, 2, 3, 4 and 5 pass without any lookup; any other value
                            // rejects the row.
                            isAvailable = true;
                        } else {
                            isAvailable = false;
                        }
                    }


                    // 在线充值规则 是否在R端显示
                    if(showInRShop == 0){
                        // Applied after the other checks, so a stored 0 hides the rule whatever
                        // they decided; a NULL was mapped to 1 above and leaves the decision
                        // alone.
                        isAvailable = false;
                    }

                    if (isAvailable) {
                        people.add(chargeRule);
                    }
                    // Advancing here is what ends the isAfterLast loop, and it also runs for rows
                    // that were skipped.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return people;
    }
}
