/*
 * Persists order payment records in the orderPayInfos table and reads them back as OrderPayInfo
 * objects. toContentValues flattens a record into column values, writing money amounts as
 * formatted strings and the subsidy list as JSON. save uses query to skip ids that are already
 * stored, then inserts. query reverses the mapping, parsing amounts back into BigDecimal and the
 * JSON back into a list. The shared instance keeps one database handle, which createTable
 * refreshes.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SubsidyAmount;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付信息
 */

public class OrderPayInfoDao {
    private SQLiteDatabase database;

    private static OrderPayInfoDao instance;

    private OrderPayInfoDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static OrderPayInfoDao getInstance() {
        if (instance == null) {
            instance = new OrderPayInfoDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, and toContentValues always
        // supplies it from the record, so the caller's id becomes the row key. Amount columns are
        // declared DECIMAL but are filled with strings; subsidys defaults to an empty JSON array
        // '[]'.
        String sql = "CREATE TABLE IF NOT EXISTS orderPayInfos ("
                + "id INTEGER PRIMARY KEY,"
                + "userId INT(19) DEFAULT 0,"
                + "productOrderId INTEGER,"
                + "orderNo TEXT,"
                + "datetime TEXT,"
                + "payMethodCode INTEGER,"
                + "payMethodName TEXT,"
                + "payAmount decimal(10,5),"
                + "afterPayBalance decimal(10,5),"
                + "state INTEGER,"
                + "couponFee DECIMAL(10,5),"
                + "shoppingCardUserId INT(19),"
                + "shoppingCardUid INTEGER,"
                + "customerPassProductUserId INT(19),"
                + "customerPassProductUid INTEGER,"
                + "useCustomerPassProductTimes INT(19),"
                + "prePayCardUserId INT(19),"
                + "prePayCardUid INTEGER,"
                + "extendOrderNo VARCHAR(128),"
                + "comment VARCHAR(200),"
                + "cashCouponCodeTotalCashAmount DECIMAL(13,5),"
                + "paymentNo VARCHAR(50),"
                + "usedGiftMoney DECIMAL(10,2),"
                + "afterUsedGiftMoney DECIMAL(10,2),"
                + "subsidys TEXT DEFAULT '[]',"
                + "surchargeAmount DECIMAL(10,5),"
                + "UNIQUE(id));";

        database.execSQL(sql);
        return true;
    }

    /**
     * Builds the column map for every column of the table, including id, so an insert keeps the
     * record's own key. Each amount goes through AmountUtils.formatDefault before storage and the
     * subsidy list through JsonUtil, matching the parsing done in query.
     */
    private ContentValues toContentValues(OrderPayInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("id", info.getId());
        cv.put("userId", info.getUserId());
        cv.put("productOrderId", info.getProductOrderId());
        cv.put("orderNo", info.getOrderNo());
        cv.put("datetime", info.getDatetime());
        cv.put("payMethodCode", info.getPayMethodCode());
        cv.put("payMethodName", info.getPayMethodName());
        cv.put("payAmount", AmountUtils.formatDefault(info.getPayAmount()));
        cv.put("afterPayBalance", AmountUtils.formatDefault(info.getAfterPayBalance()));
        cv.put("state", info.getState());
        cv.put("couponFee", AmountUtils.formatDefault(info.getCouponFee()));
        cv.put("shoppingCardUserId", info.getShoppingCardUserId());
        cv.put("shoppingCardUid", info.getShoppingCardUid());
        cv.put("customerPassProductUserId", info.getCustomerPassProductUserId());
        cv.put("customerPassProductUid", info.getCustomerPassProductUid());
        cv.put("useCustomerPassProductTimes", info.getUseCustomerPassProductTimes());
        cv.put("prePayCardUserId", info.getPrePayCardUserId());
        cv.put("prePayCardUid", info.getPrePayCardUid());
        cv.put("extendOrderNo", info.getExtendOrderNo());
        cv.put("comment", info.getComment());
        cv.put("cashCouponCodeTotalCashAmount", AmountUtils.formatDefault(info.getCashCouponCodeTotalCashAmount()));
        cv.put("paymentNo", info.getPaymentNo());
        cv.put("usedGiftMoney", AmountUtils.formatDefault(info.getUsedGiftMoney()));
        cv.put("afterUsedGiftMoney", AmountUtils.formatDefault(info.getAfterUsedGiftMoney()));
        cv.put("subsidys", JsonUtil.getInstance().toJson(info.getSubsidys()));
        cv.put("surchargeAmount", AmountUtils.formatDefault(info.getSurchargeAmount()));

        return cv;
    }

    /**
     * 添加订单支付信息
     *
     * @param info 支付信息
     */
    public void save(OrderPayInfo info) {
        String searchKeywords = "id=?";
        // The id becomes a string selection argument, so for id 42 the lookup is id=? with {"42"}.
        // If that finds a row, the method returns without touching it, so a second save with the
        // same id leaves the first stored values unchanged.
        String[] values = {info.getId() + ""};
        List<OrderPayInfo> orderPayInfos = query(searchKeywords, values);
        if (orderPayInfos.size() > 0) {
            return;
        }

        ContentValues cv = toContentValues(info);
        database.insert("orderPayInfos", null, cv);
    }

    public List<OrderPayInfo> query(String searchKeywords, String[] values) {
        List<OrderPayInfo> resList = new ArrayList<>();

        // Passing null columns returns all fields in CREATE order, which the positional reads
        // below depend on. The extra trailing null is the limit, so every matching row comes back.
        Cursor cursor = database.query("orderPayInfos", null, searchKeywords, values, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Unlike the other DAOs here, id is read from position 0, because it is the
                    // record's own key and is copied into the result.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    int productOrderId = cursor.getInt(2);
                    String orderNo = cursor.getString(3);
                    String datetime = cursor.getString(4);
                    int payMethodCode = cursor.getInt(5);
                    String payMethodName = cursor.getString(6);
                    // Amounts are read as strings and handed to AmountUtils.parseDecimalOrZero,
                    // reversing the formatDefault step in toContentValues.
                    String _payAmount = cursor.getString(7);
                    String _afterPayBalance = cursor.getString(8);
                    int state = cursor.getInt(9);
                    BigDecimal couponFee = AmountUtils.parseDecimalOrZero(cursor.getString(10));
                    int shoppingCardUserId = cursor.getInt(11);
                    long shoppingCardUid = cursor.getLong(12);
                    int customerPassProductUserId = cursor.getInt(13);
                    long customerPassProductUid = cursor.getLong(14);
                    int useCustomerPassProductTimes = cursor.getInt(15);
                    int prePayCardUserId = cursor.getInt(16);
                    long prePayCardUid = cursor.getLong(17);
                    String extendOrderNo = cursor.getString(18);
                    String comment = cursor.getString(19);
                    BigDecimal cashCouponCodeTotalCashAmount = AmountUtils.parseDecimalOrZero(cursor.getString(20));
                    String paymentNo = cursor.getString(21);
                    BigDecimal usedGiftMoney = AmountUtils.parseDecimalOrZero(cursor.getString(22));
                    BigDecimal afterUsedGiftMoney = AmountUtils.parseDecimalOrZero(cursor.getString(23));
                    String subsidysJson = cursor.getString(24);
                    // surchargeAmount is checked for NULL first, so a row stored with no surcharge
                    // yields a null field instead of going through parseDecimalOrZero like the
                    // other amounts.
                    BigDecimal surchargeAmount = cursor.isNull(25) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(25));

                    OrderPayInfo info = new OrderPayInfo();
                    info.setId(id);
                    info.setUserId(userId);
                    info.setProductOrderId(productOrderId);
                    info.setOrderNo(orderNo);
                    info.setDatetime(datetime);
                    info.setPayMethodCode(payMethodCode);
                    info.setPayMethodName(payMethodName);
                    info.setPayAmount(AmountUtils.parseDecimalOrZero(_payAmount));
                    info.setAfterPayBalance(AmountUtils.parseDecimalOrZero(_afterPayBalance));
                    info.setState(state);
                    info.setCouponFee(couponFee);
                    info.setShoppingCardUserId(shoppingCardUserId);
                    info.setShoppingCardUid(shoppingCardUid);
                    info.setCustomerPassProductUserId(customerPassProductUserId);
                    info.setCustomerPassProductUid(customerPassProductUid);
                    info.setUseCustomerPassProductTimes(useCustomerPassProductTimes);
                    info.setPrePayCardUserId(prePayCardUserId);
                    info.setPrePayCardUid(prePayCardUid);
                    info.setExtendOrderNo(extendOrderNo);
                    info.setComment(comment);
                    info.setCashCouponCodeTotalCashAmount(cashCouponCodeTotalCashAmount);
                    info.setPaymentNo(paymentNo);
                    info.setUsedGiftMoney(usedGiftMoney);
                    info.setAfterUsedGiftMoney(afterUsedGiftMoney);
                    info.setSurchargeAmount(surchargeAmount);

                    // The TypeToken subclass captures the full type List<SubsidyAmount>, which
                    // plain List.class would lose to erasure, so JsonUtil can build SubsidyAmount
                    // elements from the stored JSON.
                    Type subsidyListType = new TypeToken<List<SubsidyAmount>>() {
                    }.getType();
                    info.setSubsidys(JsonUtil.getInstance().fromJson(subsidysJson, subsidyListType));

                    resList.add(info);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // No matching row, or a null cursor, gives an empty list rather than null, which save
        // relies on when it checks size().
        return resList;
    }


}
