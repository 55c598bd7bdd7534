/*
 * Stores custom payment methods as rows of a local SQLite table and maps them back to
 * SdkCustomerPayMethod objects. Callers reach the single shared instance through getInstance;
 * createTable builds the table and assigns the db handle that the write and query methods then
 * use. saveMethod is the upsert entry point: it checks for a row with the same code and then
 * delegates to insertPayMethod or updatePayMethod. queryPayMethods reads matching rows back,
 * relying on the column order declared in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import log.Logger2;

import java.util.ArrayList;

/**
 * 自定义支付方式表。
 *
 */

public class CustomPayMethodTable extends BaseTable {

    private final static String TABLE_NAME = "custompaymethod";

    private static CustomPayMethodTable instance;

    /**
     * Sets the inherited tableName so BaseTable helpers such as hasRows work on this table.
     */
    private CustomPayMethodTable() {
        tableName = TABLE_NAME;
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot build
     * two instances.
     */
    public synchronized static CustomPayMethodTable getInstance() {
        if (instance == null) {
            instance = new CustomPayMethodTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // The db handle used by every other method here is assigned in this method.
        db = DatabaseHelper.getDatabase();
        // Column order matters: queryPayMethods reads uid through enablePayDevice by position, so
        // columns 2 to 11 must keep this order. UNIQUE(code) allows at most one row per payment
        // code.
        String createMember = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(19),"
                + "uid INT(19),"
                + "code INTEGER NOT NULL,"
                + "name VARCHAR NOT NULL,"
                + "enable INT,"
                + "datetime DATETIME,"
                + "useForRecharge INT DEFAULT '0',"
                + "surcharge DECIMAL(10,5),"
                + "orderNum INT DEFAULT '100',"
                + "isOem INT DEFAULT '0', "
                + "enablePayDevice INT DEFAULT '0', "
                + "showInClient INTEGER DEFAULT '1', "
                + "surchargeDiscountType SMALLINT(4) DEFAULT NULL, "
                + "surchargePromotionRuleUserId BIGINT(19) DEFAULT NULL, "
                + "surchargePromotionRuleUid BIGINT(19) DEFAULT NULL, "
                + "UNIQUE(code)"
                + ");";

        db.execSQL(createMember);
        return true;
    }

    /**
     * Rewrites every column except id and userId on the row whose code matches. If no such row
     * exists, nothing changes.
     */
    public synchronized void updatePayMethod(SdkCustomerPayMethod payMethod) {

        ContentValues values = new ContentValues();
        values.put("uid", payMethod.getUid());
        values.put("code", payMethod.getCode());
        values.put("name", payMethod.getName());
        values.put("enable", payMethod.getEnable());
        values.put("datetime", payMethod.getDatetime());
        values.put("useForRecharge", payMethod.getUseForRecharge());
        // The surcharge is stored as the text produced by AmountUtils.formatDefault rather than as
        // a raw decimal.
        values.put("surcharge", AmountUtils.formatDefault(payMethod.getSurcharge()));
        values.put("orderNum", payMethod.getOrderNum());
        values.put("isOem", payMethod.getIsOem());
        values.put("enablePayDevice", payMethod.getEnablePayDevice());
        values.put("showInClient", payMethod.getShowInClient());
        values.put("surchargeDiscountType", payMethod.getSurchargeDiscountType());
        values.put("surchargePromotionRuleUserId", payMethod.getSurchargePromotionRuleUserId());
        values.put("surchargePromotionRuleUid", payMethod.getSurchargePromotionRuleUid());

        // The integer code is turned into a string, because selection arguments are passed as
        // strings.
        db.update(TABLE_NAME, values, "code=?", new String[]{payMethod.getCode() + ""});
    }

    /**
     * Writes the same columns as updatePayMethod. userId is left at NULL and id is generated by
     * AUTOINCREMENT.
     */
    public synchronized void insertPayMethod(SdkCustomerPayMethod payMethod) {

        ContentValues values = new ContentValues();
        values.put("uid", payMethod.getUid());
        values.put("code", payMethod.getCode());
        values.put("name", payMethod.getName());
        values.put("enable", payMethod.getEnable());
        values.put("datetime", payMethod.getDatetime());

        values.put("useForRecharge", payMethod.getUseForRecharge());
        values.put("surcharge", AmountUtils.formatDefault(payMethod.getSurcharge()));
        values.put("orderNum", payMethod.getOrderNum());
        values.put("isOem", payMethod.getIsOem());
        values.put("enablePayDevice", payMethod.getEnablePayDevice());
        values.put("showInClient", payMethod.getShowInClient());
        values.put("surchargeDiscountType", payMethod.getSurchargeDiscountType());
        values.put("surchargePromotionRuleUserId", payMethod.getSurchargePromotionRuleUserId());
        values.put("surchargePromotionRuleUid", payMethod.getSurchargePromotionRuleUid());

        // Because of the UNIQUE(code) constraint, a duplicate code makes SQLiteDatabase.insert
        // return -1 instead of adding a row; that result is ignored here.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Chooses between insert and update by code. For example, code 5 with no stored row is
     * inserted, and a second save of code 5 updates that row in place.
     */
    public void saveMethod(SdkCustomerPayMethod payMethod) {
        boolean hasRow = hasRows("code=?", new String[]{payMethod.getCode() + ""});
        if (!hasRow) {
            insertPayMethod(payMethod);
        } else {
            updatePayMethod(payMethod);
        }
    }

    /**
     * select
     */
    public ArrayList<SdkCustomerPayMethod> queryPayMethods(String searchKeywords, String[] values) {
        ArrayList<SdkCustomerPayMethod> data = new ArrayList<>();

        Logger2.debug("GGG database = " + db + ", tbname = " + TABLE_NAME + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list returns every column in table order. Index 0 (id) and index 1
        // (userId) are therefore skipped by the positional reads below.
        Cursor c = db.query(TABLE_NAME, null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long p2 = c.getLong(2);
                    int p3 = c.getInt(3);
                    String p4 = c.getString(4);
                    int p5 = c.getInt(5);
                    String p6 = c.getString(6);
                    // useForRecharge is boxed from getInt, so the object gets an Integer value
                    // here rather than a null.
                    Integer p7 = c.getInt(7);
                    String p8 = c.getString(8);
                    // an empty orderNum falls back to the column default
                    int p9 = StringUtil2.isEmpty(c.getString(9)) ? 100 : c.getInt(9);
                    int p10 = c.getInt(10);
                    int p11 = c.getInt(11);
                    // showInClient is looked up by name. If the column is absent, the value stays
                    // 1, which matches the column's declared default.
                    int p12Index = c.getColumnIndex("showInClient");
                    int p12 = 1;
                    if (p12Index >= 0) {
                        p12 = c.getInt(p12Index);
                    }
                    // The three surcharge promotion columns are read by name through CursorUtil.
                    Integer p13 = CursorUtil.getInteger(c, "surchargeDiscountType");
                    Integer p14 = CursorUtil.getInteger(c, "surchargePromotionRuleUserId");
                    Long p15 = CursorUtil.getLong(c, "surchargePromotionRuleUid");

                    SdkCustomerPayMethod result = new SdkCustomerPayMethod();
                    result.setUid(p2);
                    result.setCode(p3);
                    result.setName(p4);
                    result.setEnable(p5);
                    result.setDatetime(p6);
                    // apiName is filled from the same name column as name.
                    result.setApiName(p4);
                    result.setUseForRecharge(p7);
                    // The stored surcharge text is turned back into an amount by
                    // AmountUtils.parseDecimalOrZero.
                    result.setSurcharge(AmountUtils.parseDecimalOrZero(p8));
                    result.setOrderNum(p9);
                    result.setIsOem(p10);
                    result.setEnablePayDevice(p11);
                    result.setShowInClient(p12);
                    result.setSurchargeDiscountType(p13);
                    result.setSurchargePromotionRuleUserId(p14);
                    result.setSurchargePromotionRuleUid(p15);

                    data.add(result);
                    c.moveToNext();
                }
            }
            // The cursor is closed once every row has been copied into the list. If there are no
            // rows, the list is returned empty.
            c.close();
        }

        return data;
    }
}
