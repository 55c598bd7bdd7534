/*
 * Stores the payment lines of pending orders in a local pendingorderpayment table, converting
 * between PendingOrderPayment objects and rows. A single shared instance holds the writable
 * database from DatabaseHelper, and createTable must run before any read or write touches the
 * table. Writes go through toContentValues, and reads in query map columns back by fixed position.
 * save and saveAll do an upsert keyed on uid, while deleteByPendingOrderUid swaps a whole order's
 * payments inside one transaction. Amounts are held as BigDecimal in objects but stored as
 * doubles.
 */
package app.pendingorder;

import android.content.ContentValues;

import app.db.DatabaseHelper;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderPaymentDao {

    private static PendingOrderPaymentDao instance;
    /**
     * Set in the constructor and set again by createTable, so every later call uses the handle
     * fetched most recently.
     */
    private SQLiteDatabase database;

    private PendingOrderPaymentDao() {
        database = DatabaseHelper.getWritableDatabase();
    }

    /**
     * Synchronized so that two threads calling this at the same moment cannot each build a
     * separate instance.
     */
    public synchronized static PendingOrderPaymentDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentDao();
        }

        return instance;
    }

    /**
     * Always returns true; a failing execSQL throws instead. The UNIQUE(uid, userId) rule makes an
     * insert fail when that pair already exists, and the index speeds up lookups and deletes by
     * pendingOrderUid.
     */
    public boolean createTable() {
        database = DatabaseHelper.getWritableDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS pendingorderpayment (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(11)," +
                "uid INTEGER," +
                "pendingOrderUid bigint(20)," +
                "payMethodCode int(11)," +
                "payMethod varchar(50)," +
                "payMethodCaption varchar(50)," +
                "localOrderNo varchar(50) DEFAULT NULL," +
                "paymentId varchar(50) DEFAULT NULL," +
                "extenalOrderNo varchar(50) DEFAULT NULL," +
                "code varchar(50) DEFAULT NULL," +
                "otherDatas varchar(50) DEFAULT NULL," +
                "amount DECIMAL NOT NULL," +
                "changeAmount DECIMAL DEFAULT NULL," +
                "createdDateTime TEXT," +
                "updatedDateTime TEXT," +
                "selfServiceOrderId INTEGER DEFAULT 0," +
                "UNIQUE(uid, userId));");
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingorderpayment_pendingOrderUidIdx` ON `pendingorderpayment` (`pendingOrderUid`);");

        return true;
    }

    /**
     * Replaces every payment row of one pending order with the given list. The delete and the
     * inserts share one transaction. If any insert fails, the transaction is never marked
     * successful, so endTransaction rolls the delete back as well and the old rows remain. An
     * empty list counts as a success, so the order is left with no payments.
     */
    public boolean deleteByPendingOrderUid(long pendingOrderUid, List<PendingOrderPayment> pendingOrderPayments) {
        database.beginTransaction();
        try {
            database.delete("pendingorderpayment", "pendingOrderUid=?", new String[]{pendingOrderUid + ""});
            boolean inserted = insertAll(pendingOrderPayments);
            if (inserted) {
                database.setTransactionSuccessful();
            }
            return inserted;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Matches on uid alone, so every row with that uid is overwritten whatever its userId. Returns
     * the number of rows changed, which is 0 when no row has the uid.
     */
    public int update(PendingOrderPayment pendingOrderPayment) {
        ContentValues localOrderPaymentContentValues = toContentValues(pendingOrderPayment);
        return database.update("pendingorderpayment", localOrderPaymentContentValues, "uid=?", new String[]{pendingOrderPayment.getUid() + ""});
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a clash with the
     * UNIQUE(uid, userId) rule.
     */
    public long insert(PendingOrderPayment pendingOrderPayment) {
        ContentValues cv = toContentValues(pendingOrderPayment);
        return database.insert("pendingorderpayment", null, cv);
    }

    /**
     * Stops at the first failed insert and returns false. Rows inserted before it remain unless
     * the caller's transaction rolls them back, as deleteByPendingOrderUid does.
     */
    public boolean insertAll(List<PendingOrderPayment> pendingOrderPayments) {
        for (PendingOrderPayment pendingOrderPayment : pendingOrderPayments) {
            long insert = insert(pendingOrderPayment);
            if (insert <= -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Upserts a row: it tries update first and inserts only when no row matched the uid. For
     * example, uid 7 with no existing row gives update 0, so it inserts and returns true unless
     * the insert gives -1.
     */
    public boolean save(PendingOrderPayment pendingOrderPayment) {
        int update = update(pendingOrderPayment);
        if (update > 0) {
            return true;
        }

        long insert = insert(pendingOrderPayment);
        if (insert <= -1) {
            return false;
        }

        return true;
    }

    /**
     * Stops at the first failure. It opens no transaction of its own, so rows saved before the
     * failure stay saved.
     */
    public boolean saveAll(List<PendingOrderPayment> pendingOrderPayments) {
        for (PendingOrderPayment pendingOrderPayment : pendingOrderPayments) {
            boolean save = save(pendingOrderPayment);
            if (!save) {
                return false;
            }
        }

        return true;
    }

    /**
     * selection and selectionArgs are passed straight to the database query, and a null selection
     * returns every row. The result is empty when nothing matches or the cursor is null.
     */
    public ArrayList<PendingOrderPayment> query(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderPayment> pendingOrderPayments = new ArrayList<>();
        Cursor cursor = database.query("pendingorderpayment", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position in the order CREATE TABLE declares them (0 = id
                    // through 15 = updatedDateTime), so any change to the column order must be
                    // made here too.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    int payMethodCode = cursor.getInt(4);
                    String payMethod = cursor.getString(5);
                    String payMethodCaption = cursor.getString(6);
                    String localOrderNo = cursor.getString(7);
                    String paymentId = cursor.getString(8);
                    String extenalOrderNo = cursor.getString(9);
                    String code = cursor.getString(10);
                    String otherDatas = cursor.getString(11);
                    // Amounts come back from a double and are rebuilt as BigDecimal, matching the
                    // doubleValue conversion in toContentValues.
                    BigDecimal amount = AmountUtils.fromDouble(cursor.getDouble(12));
                    BigDecimal changeAmount = AmountUtils.fromDouble(cursor.getDouble(13));
                    String createdDateTime = cursor.getString(14);
                    String updatedDateTime = cursor.getString(15);

                    // Looked up by name rather than by position; if the result has no
                    // selfServiceOrderId column, the value stays 0.
                    int idx = cursor.getColumnIndex("selfServiceOrderId");
                    long selfServiceOrderId = 0;
                    if (idx > -1) {
                        selfServiceOrderId = cursor.getLong(idx);
                    }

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
                    pendingOrderPayment.setSelfServiceOrderId(selfServiceOrderId);

                    pendingOrderPayments.add(pendingOrderPayment);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return pendingOrderPayments;
    }

    public void deleteAll() {
        database.delete("pendingorderpayment", null, null);
    }

    public void delete(String s, String[] strArgs) {
        database.delete("pendingorderpayment", s, strArgs);
    }

    /**
     * The id column is left out, so inserts take an AUTOINCREMENT id and updates leave the
     * existing id unchanged.
     */
    private ContentValues toContentValues(PendingOrderPayment pendingOrderPayment) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", pendingOrderPayment.getUserId());
        contentValues.put("uid", pendingOrderPayment.getUid());
        contentValues.put("pendingOrderUid", pendingOrderPayment.getPendingOrderUid());
        contentValues.put("payMethodCode", pendingOrderPayment.getPayMethodCode());
        contentValues.put("payMethod", pendingOrderPayment.getPayMethod());
        contentValues.put("payMethodCaption", pendingOrderPayment.getPayMethodCaption());
        contentValues.put("localOrderNo", pendingOrderPayment.getLocalOrderNo());
        contentValues.put("paymentId", pendingOrderPayment.getPaymentId());
        contentValues.put("extenalOrderNo", pendingOrderPayment.getExtenalOrderNo());
        contentValues.put("code", pendingOrderPayment.getCode());
        contentValues.put("otherDatas", pendingOrderPayment.getOtherDatas());
        // nullToZero turns a missing amount into zero, so the NOT NULL amount column still gets a
        // value; a null changeAmount is likewise stored as 0.
        contentValues.put("amount", AmountUtils.nullToZero(pendingOrderPayment.getAmount()).doubleValue());
        contentValues.put("changeAmount", AmountUtils.nullToZero(pendingOrderPayment.getChangeAmount()).doubleValue());
        contentValues.put("createdDateTime", pendingOrderPayment.getCreatedDateTime());
        contentValues.put("updatedDateTime", pendingOrderPayment.getUpdatedDateTime());
        contentValues.put("selfServiceOrderId", pendingOrderPayment.getSelfServiceOrderId());

        return contentValues;
    }
}
