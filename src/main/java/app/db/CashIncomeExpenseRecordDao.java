/*
 * Stores cash income and expense records per cashier login in cashIncomeExpenseRecord, writing the
 * amount as formatted text and reading it back as a BigDecimal. insert and query map a
 * CashIncomeExpenseRecord to and from six columns by position. deleteByCashierUid clears the
 * records of one cashier login.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class CashIncomeExpenseRecordDao {

    private static CashIncomeExpenseRecordDao instance;
    private SQLiteDatabase database;

    private CashIncomeExpenseRecordDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static CashIncomeExpenseRecordDao getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseRecordDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Takes the DatabaseHelper handle again before creating; IF NOT EXISTS leaves an existing
        // table and its rows as they are.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT," // 自增ID
                + "cashierUid INTEGER," // 收银登录的UID
                + "amount TEXT," // 金额
                + "payMethodCode INTEGER," // 支付方式编码
                + "datetime TEXT," // 操作时间
                + "remark TEXT," // 操作备注
                + "typeUid INTEGER" // 类型UID
                + ");"
        );

        return true;
    }


    /**
     * 根据收银登录的UID删除收支记录
     *
     * @param cashierLoginUid 收银登录的UID
     */
    public synchronized void deleteByCashierUid(long cashierLoginUid) {
        // The lookup only decides whether to delete: with no records for this uid, the method
        // returns without touching the table.
        List<CashIncomeExpenseRecord> logs = query("cashierUid=?", new String[]{cashierLoginUid + ""});
        if (logs.size() == 0) {
            return;
        }

        database.delete("cashIncomeExpenseRecord", "cashierUid=?", new String[]{cashierLoginUid + ""});
    }

    public synchronized void insert(CashIncomeExpenseRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("cashierUid", record.getCashierUid());
        Logger2.debug("chl", ">>>>>" + AmountUtils.formatDefault(record.getAmount()));
        // The amount is stored as the text from AmountUtils.formatDefault, which query parses back
        // with new BigDecimal, so that text must be a plain decimal number.
        cv.put("amount", AmountUtils.formatDefault(record.getAmount()));
        cv.put("payMethodCode", record.getPayMethodCode());
        cv.put("datetime", record.getDatetime());
        cv.put("remark", record.getRemark());
        cv.put("typeUid", record.getTypeUid());
        database.insert("cashIncomeExpenseRecord", null, cv);
    }


    public List<CashIncomeExpenseRecord> query(String selection, String[] selectionArgs) {
        List<CashIncomeExpenseRecord> records = new LinkedList<>();
        // No ordering is given, so records come back in the order the database returns them.
        Cursor cursor = database.query("cashIncomeExpenseRecord", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by positions 1 to 6, matching createTable; id at position 0
                    // is not read.
                    long mCashierUid = cursor.getLong(1);
                    // A null amount cell makes the BigDecimal constructor throw; the finally block
                    // still closes the cursor.
                    BigDecimal mAmount = new BigDecimal(cursor.getString(2));
                    int mPayMethodCode = cursor.getInt(3);
                    String mDatetime = cursor.getString(4);
                    String mRemark = cursor.getString(5);
                    long mTypeUid = cursor.getLong(6);

                    CashIncomeExpenseRecord record = new CashIncomeExpenseRecord(mCashierUid, mAmount, mPayMethodCode, mDatetime, mRemark, mTypeUid);
                    records.add(record);
                    cursor.moveToNext();
                }
            }
            } finally {
                cursor.close();
            }
        }
        return records;
    }
}
