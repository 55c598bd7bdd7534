/*
 * Stores the payment rows of pending orders in the pendingorderpayment table and reads them back
 * as PendingOrderPayment objects. Every write goes through toContentValues, which stores amounts
 * as formatted text. query and getTotalAmount parse that text back into BigDecimal. insertAll and
 * upsertAll stop at the first failing row, and only a call through deleteByPendingOrderUid undoes
 * the rows already written. Callers get the shared instance from getInstance, and createTable
 * re-reads the database handle that every later call uses.
 */
package app.dao;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;

/**
 * Singleton DAO for the pendingorderpayment table; every write goes straight to the shared
 * database handle, and only deleteByPendingOrderUid opens its own transaction.
 */
public class PendingOrderPaymentDao {

    /**
     * Captured when the singleton is built; createTable replaces it, and every other method uses
     * whichever handle was assigned last.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private static PendingOrderPaymentDao instance = null;

    /**
     * Creates the single instance lazily; synchronized so that two threads calling at once cannot
     * each construct one.
     */
    public synchronized static PendingOrderPaymentDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentDao();
        }

        return instance;
    }

    private PendingOrderPaymentDao() {

    }

    public boolean createTable() {
        // Refreshes the handle first, then hands table creation to the same-named DAO in the
        // app.pendingorder package and returns whatever it reports.
        db = DatabaseHelper.getDatabase();
        return app.pendingorder.PendingOrderPaymentDao.getInstance().createTable();
    }

    /**
     * Replaces every payment of one pending order: all its rows are deleted, then pays is
     * inserted, in one transaction, so a false result leaves the old payments in place.
     */
    public boolean deleteByPendingOrderUid(long pendingOrderUid, List<PendingOrderPayment> pays) {
        db.beginTransaction();
        try {
            // The delete runs before the inserts, so the new payments for this order are never
            // caught by it.
            db.delete("pendingorderpayment", "pendingOrderUid=?", new String[]{"" + pendingOrderUid});
            // An empty pays list inserts nothing and returns true, so the transaction commits a
            // plain delete; a null list throws on iteration, and the finally block rolls the
            // delete back.
            boolean inserted = insertAll(pays);
            if (inserted) {
                // Marked successful only when every insert worked; otherwise endTransaction
                // discards the delete as well.
                db.setTransactionSuccessful();
            }
            return inserted;
        } finally {
            db.endTransaction();
        }
    }

    private ContentValues toContentValues(PendingOrderPayment pay) {
        // id is never put, so update leaves a row's id unchanged and insert supplies none.
        ContentValues initialValues = new ContentValues();

        initialValues.put("userId", pay.getUserId());
        initialValues.put("uid", pay.getUid());
        initialValues.put("pendingOrderUid", pay.getPendingOrderUid());
        initialValues.put("payMethodCode", pay.getPayMethodCode());
        initialValues.put("payMethod", pay.getPayMethod());
        initialValues.put("payMethodCaption", pay.getPayMethodCaption());
        initialValues.put("localOrderNo", pay.getLocalOrderNo());
        initialValues.put("paymentId", pay.getPaymentId());
        initialValues.put("extenalOrderNo", pay.getExtenalOrderNo());
        initialValues.put("code", pay.getCode());
        initialValues.put("otherDatas", pay.getOtherDatas());
        // Amounts are stored as the text that AmountUtils.formatDefault produces, and query and
        // getTotalAmount parse that text back, so both sides must agree on its form.
        initialValues.put("amount", AmountUtils.formatDefault(pay.getAmount()));
        initialValues.put("changeAmount", AmountUtils.formatDefault(pay.getChangeAmount()));
        initialValues.put("createdDateTime", pay.getCreatedDateTime());
        initialValues.put("updatedDateTime", pay.getUpdatedDateTime());

        return initialValues;
    }

    public int update(PendingOrderPayment pendingOrderPayment) {
        // Matches on uid only and returns how many rows changed, which upsert uses to decide
        // whether to insert.
        return db.update("pendingorderpayment", toContentValues(pendingOrderPayment), "uid=?", new String[]{"" + pendingOrderPayment.getUid()});
    }

    public long insert(PendingOrderPayment pay) {
        // Returns the new row id, or -1 when the insert fails, which is the case the <= -1 checks
        // elsewhere test for.
        return db.insert("pendingorderpayment", null, toContentValues(pay));
    }

    /**
     * 存储多条点单支付方式.
     *
     * @param pays 待存储的点单支付方式列表
     * @return 存储成功返回true，否则返回false
     */
    public boolean insertAll(List<PendingOrderPayment> pays) {
        // Stops at the first failed insert; rows already inserted stay unless an enclosing
        // transaction rolls back, as in deleteByPendingOrderUid.
        for (PendingOrderPayment pendingOrderPayment : pays) {
            long r = insert(pendingOrderPayment);
            if (r <= -1) {
                return false;
            }
        }

        return true;
    }

    public boolean upsert(PendingOrderPayment pendingOrderPayment) {
        // An existing uid gives a count of at least 1 and returns true without inserting; a count
        // of 0 falls through to insert.
        int count = update(pendingOrderPayment);
        if (count > 0) {
            return true;
        }

        long orderId = insert(pendingOrderPayment);
        if (orderId <= -1) {
            return false;
        }

        return true;
    }

    public boolean upsertAll(List<PendingOrderPayment> pendingOrderPayList) {
        // No transaction here, so a failure on the third payment leaves the first two written.
        for (PendingOrderPayment pendingOrderPayment : pendingOrderPayList) {
            boolean success = upsert(pendingOrderPayment);
            if (!success) {
                return false;
            }
        }

        return true;
    }

    public ArrayList<PendingOrderPayment> query(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderPayment> payments = new ArrayList<>();

        // A null selection returns every row. Columns are read by position, so the table's columns
        // must run id, userId, uid, pendingOrderUid and so on through updatedDateTime, in the
        // order read below.
        Cursor c = db.query("pendingorderpayment", null, selection, selectionArgs, null, null, null);

        if (c != null) {
            // moveToFirst is false on an empty result, so the method then returns an empty list
            // rather than null.
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int id = c.getInt(0);
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    long pendingOrderUid = c.getLong(3);
                    int payMethodCode = c.getInt(4);
                    String payMethod = c.getString(5);
                    String payMethodCaption = c.getString(6);
                    String localOrderNo = c.getString(7);
                    String paymentId = c.getString(8);
                    String extenalOrderNo = c.getString(9);
                    String code = c.getString(10);
                    String otherDatas = c.getString(11);
                    // Amounts come back as text and are parsed into BigDecimal, reversing the
                    // formatting done in toContentValues.
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(c.getString(12));
                    BigDecimal changeAmount = AmountUtils.parseDecimalOrZero(c.getString(13));
                    String createdDateTime = c.getString(14);
                    String updatedDateTime = c.getString(15);


                    PendingOrderPayment pendingOrderPayment = new PendingOrderPayment();
                    pendingOrderPayment.setId(id);
                    pendingOrderPayment.setUserId(userId);
                    pendingOrderPayment.setUid(uid);
                    pendingOrderPayment.setPendingOrderUid(pendingOrderUid);
                    pendingOrderPayment.setPayMethodCode(payMethodCode);
                    pendingOrderPayment.setPayMethod(payMethod);
                    pendingOrderPayment.setPayMethodCaption(payMethodCaption);
                    pendingOrderPayment.setLocalOrderNo(localOrderNo);
                    pendingOrderPayment.setPaymentId(paymentId);
                    pendingOrderPayment.setExtenalOrderNo(extenalOrderNo);
                    pendingOrderPayment.setCode(code);
                    pendingOrderPayment.setOtherDatas(otherDatas);
                    pendingOrderPayment.setAmount(amount);
                    pendingOrderPayment.setChangeAmount(changeAmount);
                    pendingOrderPayment.setCreatedDateTime(createdDateTime);
                    pendingOrderPayment.setUpdatedDateTime(updatedDateTime);

                    payments.add(pendingOrderPayment);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return payments;
    }

    /**
     * 计算多个点单的支付总金额
     *
     * @param uids 点单uid列表
     * @return 支付总金额
     */
    public BigDecimal getTotalAmount(List<Long> uids) {
        // Adds up amount across all payment rows of the given orders; for example, rows holding
        // 10.50 and 5.25 give 15.75, and no matching rows leave ZERO.
        BigDecimal result = BigDecimal.ZERO;

        String uidsStr = DatabaseHelper.joinIds(uids);
        // The ids are joined into the IN clause text rather than passed as bound arguments.
        Cursor c = db.query("pendingorderpayment", new String[]{"amount"}, "pendingOrderUid IN (" + uidsStr + ")", null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    result = result.add(AmountUtils.parseDecimalOrZero(c.getString(0)));

                    c.moveToNext();
                }
            }

            c.close();
        }

        return result;
    }

    public void clear() {
        // A null where clause removes every row in the table.
        db.delete("pendingorderpayment", null, null);
    }

    public void delete(String selection, String[] selectionArgs) {
        // A null selection removes every row, the same as clear.
        db.delete("pendingorderpayment", selection, selectionArgs);
    }
}
