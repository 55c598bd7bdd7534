/*
 * Stores the payment lines of each ticket in the "payment" table, keyed by the ticket serial
 * number sn and the payment method code. Writes go through insertPayment, updatePayment,
 * updateCouponFee and the delete methods, which are all synchronized on the single shared instance
 * and use the db handle and tableName inherited from BaseTable. Reads go through queryPayments,
 * which maps each row by column position into an SdkTicketPayment and fills in a missing display
 * name from RamStatic.sdkPayMethods. upgradeInBackground rebuilds the table on a pool thread
 * inside one transaction: it renames the table, recreates it through createTable, copies every row
 * back with insertPayment and drops the copy.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.RamStatic;
import app.log.AppLogger;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import app.net.ExecutorPools;
import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class PaymentTable extends BaseTable {

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile PaymentTable instance;

    /**
     * Private, so instances only come from getInstance; it sets the inherited db handle and the
     * table name that every query here uses.
     */
    private PaymentTable() {
        db = DatabaseHelper.getDatabase();
        tableName = "payment";
    }

    public static PaymentTable getInstance() {
        if (instance == null) {
            synchronized (PaymentTable.class) {
                if (instance == null) {
                    instance = new PaymentTable();
                }
            }
        }

        return instance;
    }

    /**
     * The table is PaymentDao's. It has no UNIQUE constraint, so one ticket sn can hold several
     * rows with the same payMethodCode; deleteByAmount relies on this by removing only one
     * matching row.
     */
    @Override
    public boolean createTable() {
        // Refreshes the handle before delegating, so later calls on this instance use the current
        // database handle.
        db = DatabaseHelper.getDatabase();
        return PaymentDao.getInstance().createTable();
    }

    /**
     * 删除某笔单子的某个支付方式
     *
     * @param payment 支付方式
     * @param sn      小票流水号
     */
    public synchronized void deleteByPayMethod(SdkTicketPayment payment, String sn) {
        // Removes every row of the ticket whose payMethod text matches, whatever its payMethodCode
        // or amount.
        db.delete(tableName, "sn=? AND payMethod=?", new String[]{sn, payment.getPayMethod()});
    }

    /**
     * 删除某一笔单子的所有支付方式
     *
     * @param sn 小票流水号
     */
    public synchronized void deleteBySn(String sn) {
        db.delete(tableName, "sn=?", new String[]{sn});
    }

    /**
     * Removes at most one payment line: the lowest-id row of ticket sn with this payMethodCode
     * whose amount equals amount. compareTo ignores scale, so 10 matches a stored 10.00. With rows
     * of 5, 10.00 and 10 in id order, only the 10.00 row is deleted.
     */
    public synchronized void deleteByAmount(String sn, String payMethodCode, BigDecimal amount) {
        ArrayList<SdkTicketPayment> sdkTicketPayments = getInstance().queryPayments("sn=? AND payMethodCode=?", new String[]{sn, payMethodCode});
        // No matching rows, so nothing is deleted.
        if (!ListUtil.isNotEmpty(sdkTicketPayments)) {
            return;
        }

        for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
            if (amount.compareTo(sdkTicketPayment.getAmount()) == 0) {
                db.delete(tableName, "id=?", new String[]{sdkTicketPayment.getId() + ""});
                // Stops after the first hit, so identical duplicate lines are removed one per
                // call.
                break;
            }
        }
    }

    /**
     * 更新支付方式
     *
     * @param payment 支付方式
     * @param sn      小票流水号
     */
    public synchronized void updatePayment(SdkTicketPayment payment, String sn) {
        // Every row of the ticket with this payMethodCode is overwritten with these values, so
        // several lines that share a code all end up identical.
        ContentValues values = new ContentValues();
        values.put("payMethod", payment.getPayMethod());
        // toPlainString keeps exponent notation out of the stored text; for example, an amount of
        // 1E+2 is written as "100".
        values.put("amount", payment.getAmount().toPlainString());
        values.put("sn", sn);

        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payName", payment.getName());
        values.put("couponFee", AmountUtils.formatQuantity(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());
        values.put("paySellingPrice", AmountUtils.formatQuantity(payment.getPaySellingPrice()));
        values.put("paymentId", payment.getPaymentId());

        // payMethodCode + "" turns the code into text for the selection argument.
        db.update(tableName, values, "sn=? AND payMethodCode=?", new String[]{sn, payment.getPayMethodCode() + ""});
    }

    /**
     * 插入支付方式
     *
     * @param payment 支付方式
     * @param sn      小票流水号
     */
    public synchronized void insertPayment(SdkTicketPayment payment, String sn) {
        // Writes the same columns as updatePayment. The id column is left for the database to
        // assign, so a re-inserted payment gets a new id.
        ContentValues values = new ContentValues();
        values.put("payMethod", payment.getPayMethod());
        values.put("amount", payment.getAmount().toPlainString());
        values.put("sn", sn);

        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payName", payment.getName());
        values.put("couponFee", AmountUtils.formatQuantity(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());
        values.put("paySellingPrice", AmountUtils.formatQuantity(payment.getPaySellingPrice()));
        values.put("paymentId", payment.getPaymentId());

        // Logs the row id that insert returns.
        Logger2.debug("jcs---->TablePayment insert = " + db.insert(tableName, null, values));
    }

    /**
     * The table name is a parameter so that the migration can read its backup table with the same
     * row mapping; a null selection returns every row. Rows come back in ascending id order.
     * Positions 0 to 10 must follow the table's column order: id, payMethod, amount, sn,
     * payMethodCode, payName, couponFee, localOrderNo, externalOrderNo, paySellingPrice,
     * paymentId.
     */
    public ArrayList<SdkTicketPayment> queryPayments(String table, String searchKeywords, String[] values) {
        ArrayList<SdkTicketPayment> sdkTicketPayments = new ArrayList<>();
        Logger2.debug("GGG database = " + db + ", tbname = payment, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = db.query(table, null, searchKeywords, values, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int db_id = cursor.getInt(0);
                    String payMethod = cursor.getString(1);
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(cursor.getString(2));
                    String sn = cursor.getString(3);
                    int payMethodCode = cursor.getInt(4);
                    String name = cursor.getString(5);
                    BigDecimal couponFee = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    String localOrderNo = cursor.getString(7);
                    String externalOrderNo = cursor.getString(8);
                    String paySellingPriceString = cursor.getString(9);
                    long paymentId = cursor.getLong(10);

                    // 没有存名称时按支付方式Code补上名称
                    if (name == null) {
                        // Takes the name of the first cached pay method whose code equals
                        // payMethodCode; when none matches, the name stays null.
                        for (SdkCustomerPayMethod method : RamStatic.sdkPayMethods) {
                            if (method.getCode().equals(payMethodCode)) {
                                name = method.getName();
                                break;
                            }
                        }
                    }

                    SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                    sdkTicketPayment.setId(db_id);
                    sdkTicketPayment.setPayMethod(payMethod);
                    sdkTicketPayment.setAmount(amount);
                    sdkTicketPayment.setSn(sn);
                    sdkTicketPayment.setPayMethodCode(payMethodCode);
                    sdkTicketPayment.setName(name);
                    sdkTicketPayment.setCouponFee(couponFee);
                    sdkTicketPayment.setLocalOrderNo(localOrderNo);
                    sdkTicketPayment.setExternalOrderNo(externalOrderNo);
                    // An empty or missing paySellingPrice leaves the object's own default in place
                    // instead of setting a parsed value.
                    if (StringUtil2.isNotEmpty(paySellingPriceString)) {
                        sdkTicketPayment.setPaySellingPrice(AmountUtils.parseDecimalOrZero(paySellingPriceString));
                    }
                    sdkTicketPayment.setPaymentId(paymentId);

                    sdkTicketPayments.add(sdkTicketPayment);

                    cursor.moveToNext();
                }
            }
            // Closed only after the loop. The list comes back empty when the cursor is null or has
            // no rows.
            cursor.close();
        }
        return sdkTicketPayments;
    }

    /**
     * 修改支付方式的优惠券折扣及订单号
     *
     * @param payment 支付方式
     * @param sn      小票流水号
     */
    public synchronized void updateCouponFee(SdkTicketPayment payment, String sn) {
        // Only the coupon fee and the two order numbers change. sn and payMethodCode are written
        // back with the values the where clause already matches, and amount, payMethod, payName,
        // paySellingPrice and paymentId stay as stored.
        ContentValues values = new ContentValues();
        values.put("sn", sn);

        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("couponFee", AmountUtils.formatQuantity(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());

        db.update(tableName, values, "sn=? AND payMethodCode=?", new String[]{sn, payment.getPayMethodCode() + ""});
    }

    /**
     * The steps depend on their order. The old table is renamed before createTable so that the new
     * one can take the original name. Rows are read from the backup only after it exists, and the
     * backup is dropped only after every row has been re-inserted. An exception skips
     * setTransactionSuccessful, so endTransaction in finally rolls the work back and the failure
     * is only logged.
     */
    private void migrateTable2() {
        try {
            db.beginTransaction();
            String tableNameBak = tableName + "_removeUniqueIndexBackup";

            // When no table exists, nothing is renamed, and the read below still targets the
            // backup name.
            if (DatabaseHelper.tableExists(tableName)) {
                DatabaseHelper.getDatabase().execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableNameBak);
            }

            //创建默认表结构
            createTable();

            //迁移数据
            List<SdkTicketPayment> sdkTicketPayments = queryPayments(tableNameBak, null, null);

            if (ListUtil.isNotEmpty(sdkTicketPayments)) {
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                    // Each row is written back under its own stored sn, and new ids are assigned
                    // in the ascending order in which the rows were read.
                    insertPayment(sdkTicketPayment, sdkTicketPayment.getSn());
                }
            }

            //删除备份表
            db.execSQL("DROP TABLE IF EXISTS " + tableNameBak);

            db.setTransactionSuccessful();
            AppLogger.getInstance().logMessage("payment表升级成功！");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage("payment表升级失败：", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns at once. The migration runs on the bounded executor from ExecutorPools, and its
     * outcome reaches only the log.
     */
    public void upgradeInBackground() {
        ExecutorPools.getBoundedExecutor().execute(() -> {
            migrateTable2();
        });
    }

    /**
     * Reads from the live table; see the three-argument overload for ordering and column mapping.
     */
    public ArrayList<SdkTicketPayment> queryPayments(String searchKeywords, String[] values) {
        return queryPayments(tableName, searchKeywords, values);
    }
}
