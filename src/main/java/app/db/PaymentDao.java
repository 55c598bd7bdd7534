/*
 * Persists the payment entries of an order, keyed by its sn, in the payment table, mapping
 * SdkTicketPayment objects to rows and back. Amounts are written as plain decimal strings and read
 * back through getDouble and AmountUtils.fromDouble. Coupon lists and payment content are stored
 * as Gson JSON text. The write methods are synchronized on the single instance, while the query
 * methods are not. upgradeTable rebuilds the table in one transaction by renaming it, creating a
 * fresh one and copying the rows back through queryPayments and insertPayment, and
 * upgradeTableAsync runs that on a TaskExecutor thread.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.net.TaskExecutor;
import app.config.RamStatic;
import app.log.SdkLogger;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketPaymentContent;
import log.Logger2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentDao extends BaseTable {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile PaymentDao instance;
    /**
     * The shared JsonUtil Gson, used both to write and to read the JSON columns.
     */
    private Gson gson;

    private PaymentDao() {
        database = DatabaseHelper.getDatabase();
        tableName = "payment";
        gson = JsonUtil.getGson();
    }

    /**
     * The indexes fit the lookups below: (sn, id) for filtered reads ordered by id, and (sn,
     * payMethodCode) for updates and deletes by method code.
     */
    private void createIndexes() {
        //为payment表添加索引
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_sn_id_idx ON " + tableName + " (sn, id);");
        database.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_sn_payMethodCode_idx ON " + tableName + " (sn, payMethodCode);");
    }

    public static PaymentDao getInstance() {
        if (instance == null) {
            synchronized (PaymentDao.class) {
                if (instance == null) {
                    instance = new PaymentDao();
                }
            }
        }

        return instance;
    }

    /**
     * 重建payment表并迁移原有数据
     */
    private void upgradeTable() {
        // The whole rebuild runs in one transaction. Any exception is logged, and endTransaction
        // without setTransactionSuccessful rolls back the rename, the create and the copy.
        try {
            database.beginTransaction();

            String backup = tableName + "_removeUniqueIndexBackup";
            // The flag is true when the current payment table exists. Only then is the table
            // renamed and its rows copied.
            boolean hasBackup = DatabaseHelper.tableExists(tableName);
            if (hasBackup) {
                DatabaseHelper.getDatabase().execSQL("ALTER TABLE " + tableName + " RENAME TO " + backup);
            }

            createTable();
            // Rows are read from the renamed table in id order and inserted anew without their
            // ids, so they get fresh ids in that same order.
            List<SdkTicketPayment> backupPayments = hasBackup ? queryPayments(backup, null, null) : null;
            if (ListUtil.isNotEmpty(backupPayments)) {
                for (SdkTicketPayment payment :backupPayments) {
                    insertPayment(payment, payment.getSn());
                }
            }

            // IF EXISTS keeps this step harmless when no table was renamed.
            database.execSQL("DROP TABLE IF EXISTS " + backup);
            database.setTransactionSuccessful();
            SdkLogger.getInstance().debug("payment表升级成功！");
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().debug("payment表升级失败：", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // queryPayments reads indexes 0 to 11 by position and relies on this column order; only
        // paymentContent is looked up by name.
        String create_sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "payMethod TEXT,"
                + "amount DECIMAL,"
                + "sn TEXT,"
                + "payMethodCode INT,"
                + "payName TEXT,"
                + "couponFee DECIMAL,"
                + "localOrderNo VARCHAR(64),"
                + "externalOrderNo VARCHAR(64),"
                + "paySellingPrice DECIMAL,"
                + "paymentId INTEGER,"
                + "consumeCoupons TEXT DEFAULT NULL,"
                + "paymentContent TEXT DEFAULT NULL"
                + ");";
        database.execSQL(create_sql);
        // The indexes are requested on every call, and IF NOT EXISTS skips any that are already
        // there.
        createIndexes();

        return true;
    }

    /**
     * 根据payMethod删除支付方式
     *
     * @param sn
     */
    public synchronized void deleteByPayMethod(SdkTicketPayment payment, String sn) {
        // Deletes every row of the order that has this payMethod, not just one.
        database.delete(tableName, "sn=? AND payMethod=?", new String[]{sn, payment.getPayMethod()});
    }

    /**
     * 根据sn删除支付方式
     *
     * @param sn
     */
    public synchronized void deleteBySn(String sn) {
        database.delete(tableName, "sn=?", new String[]{sn});
    }

    /**
     * 根据支付金额删除支付方式
     *
     * @param sn
     */
    public synchronized void deleteByAmount(String sn, String payMethodCode, BigDecimal amount) {
        // Reads the rows for this order and method code in id order. It deletes only the first row
        // whose amount equals the given one by compareTo, so 5.0 matches 5.00. With no match,
        // nothing is removed.
        ArrayList<SdkTicketPayment> sdkAlipayPayments = getInstance().queryPaymentsWhere("sn=? AND payMethodCode=?", new String[]{sn, payMethodCode});

        if (ListUtil.isNotEmpty(sdkAlipayPayments)) {
            for (SdkTicketPayment eSdkTicketPayment : sdkAlipayPayments) {
                if (amount.compareTo(eSdkTicketPayment.getAmount()) == 0) {
                    database.delete(tableName, "id=?", new String[]{eSdkTicketPayment.getId() + ""});
                    break;
                }
            }
        }
    }

    /**
     * 更新支付方式
     *
     * @param sdkTicketPayment
     */
    public synchronized void updatePayment(SdkTicketPayment sdkTicketPayment, String sn) {
        // Keyed by sn and payMethodCode, so every row of that order with this code is overwritten
        // with the same values.
        ContentValues cv = new ContentValues();
        cv.put("payMethod", sdkTicketPayment.getPayMethod());
        cv.put("amount", sdkTicketPayment.getAmount().toPlainString());
        cv.put("sn", sn);
        cv.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        cv.put("payName", sdkTicketPayment.getName());
        cv.put("couponFee", AmountUtils.toNullableDbString(sdkTicketPayment.getCouponFee()));
        cv.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        cv.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());
        cv.put("paySellingPrice", AmountUtils.toNullableDbString(sdkTicketPayment.getPaySellingPrice()));
        cv.put("paymentId", sdkTicketPayment.getPaymentId());
        // Gson turns a null list into the text null, which queryPayments parses back to null.
        cv.put("consumeCoupons", gson.toJson(sdkTicketPayment.getConsumeCoupons()));
        cv.put("paymentContent", gson.toJson(sdkTicketPayment.getPaymentContent()));
        database.update(tableName, cv, "sn=? AND payMethodCode=?", new String[]{sn, sdkTicketPayment.getPayMethodCode() + ""});
    }

    /**
     * 保存支付方式
     *
     * @param sdkTicketPayment
     */
    public synchronized void insertPayment(SdkTicketPayment sdkTicketPayment, String sn) {
        // Uses the same mapping as updatePayment but always adds a new row. The sn argument is
        // stored, not the object's own sn.
        ContentValues cv = new ContentValues();
        cv.put("payMethod", sdkTicketPayment.getPayMethod());
        cv.put("amount", sdkTicketPayment.getAmount().toPlainString());
        cv.put("sn", sn);
        cv.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        cv.put("payName", sdkTicketPayment.getName());
        cv.put("couponFee", AmountUtils.toNullableDbString(sdkTicketPayment.getCouponFee()));
        cv.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        cv.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());
        cv.put("paySellingPrice", AmountUtils.toNullableDbString(sdkTicketPayment.getPaySellingPrice()));
        cv.put("paymentId", sdkTicketPayment.getPaymentId());
        cv.put("consumeCoupons", gson.toJson(sdkTicketPayment.getConsumeCoupons()));
        cv.put("paymentContent", gson.toJson(sdkTicketPayment.getPaymentContent()));
        // The returned row id is only logged; the object's id is not updated.
        long id = database.insert(tableName, null, cv);

        Logger2.info("jcs---->TablePayment insert = " + id);
    }

    /**
     * 查询支付方式数据
     *
     * @param tbname
     * @param searchKeywords 查询条件
     * @param values         查询参数
     * @return 支付方式列表
     */
    public ArrayList<SdkTicketPayment> queryPayments(String tbname, String searchKeywords, String[] values) {
        // tbname lets upgradeTable read the renamed copy. Reads of the live table go through
        // queryPaymentsWhere.
        ArrayList<SdkTicketPayment> sdkTicketPayments = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = payment, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query(tbname, null, searchKeywords, values, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    String payMethod = cursor.getString(1);
                    // DECIMAL values come back as doubles and are converted by
                    // AmountUtils.fromDouble.
                    BigDecimal amount = AmountUtils.fromDouble(cursor.getDouble(2));
                    String sn = cursor.getString(3);
                    int payMethodCode = cursor.getInt(4);
                    String name = cursor.getString(5);
                    // A SQL NULL couponFee stays null rather than becoming zero.
                    BigDecimal couponFee = cursor.isNull(6) ? null : AmountUtils.fromDouble(cursor.getDouble(6));
                    String localOrderNo = cursor.getString(7);
                    String externalOrderNo = cursor.getString(8);
                    long paymentId = cursor.getLong(10);

                    // When no name is stored, the first entry in RamStatic.sdkPayMethods whose
                    // code equals payMethodCode supplies it. If none matches, the name stays null.
                    if (name == null) {
                        for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                            if (sdkCustomerPayMethod.getCode().equals(payMethodCode)) {
                                name = sdkCustomerPayMethod.getName();
                                break;
                            }
                        }
                    }

                    // Column 11 holds the consumeCoupons JSON, which is parsed below as a list of
                    // ConsumeCouponResponseDTO.
                    String json = cursor.getString(11);

                    // getColumnIndex returns -1 when the table has no paymentContent column, and
                    // the content is then left unset.
                    int columnIndex = cursor.getColumnIndex("paymentContent");
                    String paymentContent = null;
                    if (columnIndex > -1) {
                        paymentContent = cursor.getString(columnIndex);
                    }

                    SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                    sdkTicketPayment.setId(id);
                    sdkTicketPayment.setPayMethod(payMethod);
                    sdkTicketPayment.setAmount(amount);
                    sdkTicketPayment.setSn(sn);
                    sdkTicketPayment.setPayMethodCode(payMethodCode);
                    sdkTicketPayment.setName(name);
                    sdkTicketPayment.setCouponFee(couponFee);
                    sdkTicketPayment.setLocalOrderNo(localOrderNo);
                    sdkTicketPayment.setExternalOrderNo(externalOrderNo);

                    // paySellingPrice is set only when the column is not NULL; otherwise the
                    // object's default is kept.
                    if (!cursor.isNull(9)) {
                        double persistedSellingPrice = cursor.getDouble(9);
                        sdkTicketPayment.setPaySellingPrice(AmountUtils.fromDouble(persistedSellingPrice));
                    }
                    sdkTicketPayment.setPaymentId(paymentId);
                    Type type = new TypeToken<List<ConsumeCouponResponseDTO>>() {
                    }.getType();
                    sdkTicketPayment.setConsumeCoupons(gson.fromJson(json, type));
                    // Null or empty content text leaves paymentContent unset.
                    if (StringUtil2.isNotEmpty(paymentContent)) {
                        sdkTicketPayment.setPaymentContent(gson.fromJson(paymentContent, TicketPaymentContent.class));
                    }
                    sdkTicketPayments.add(sdkTicketPayment);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkTicketPayments;
    }

    /**
     * 更新支付方式
     */
    public synchronized void updatePayMethod(SdkTicketPayment sdkTicketPayment, String sn, String oldPayMethodCode) {
        // Changes the method of the rows matched by the old code. Amounts, coupons and order
        // numbers stay as stored.
        ContentValues cv = new ContentValues();
        cv.put("payMethod", sdkTicketPayment.getPayMethod());
        cv.put("payMethodCode", sdkTicketPayment.getPayMethodCode());
        cv.put("payName", sdkTicketPayment.getName());

        database.update(tableName, cv, "sn=? AND payMethodCode=?", new String[]{sn, oldPayMethodCode});
    }

    /**
     * 更新优惠金额
     */
    public synchronized void updateCouponFee(SdkTicketPayment sdkTicketPayment, String sn) {
        // Writes only the coupon fee and the two order numbers, for rows that match sn and the
        // object's current method code.
        ContentValues cv = new ContentValues();
        cv.put("couponFee", AmountUtils.toNullableDbString(sdkTicketPayment.getCouponFee()));
        cv.put("localOrderNo", sdkTicketPayment.getLocalOrderNo());
        cv.put("externalOrderNo", sdkTicketPayment.getExternalOrderNo());

        database.update(tableName, cv, "sn=? AND payMethodCode=?", new String[]{sn, sdkTicketPayment.getPayMethodCode() + ""});
    }

    /**
     * Runs the rebuild off the calling thread. The caller is not told when it ends or whether it
     * failed.
     */
    public void upgradeTableAsync() {
        TaskExecutor.getInstance().execute(() -> {
            upgradeTable();
        });
    }

    /**
     * Reads from the live payment table with the given filter, ordered by id.
     */
    public ArrayList<SdkTicketPayment> queryPaymentsWhere(String searchKeywords, String[] values) {
        return queryPayments(tableName, searchKeywords, values);
    }
}
