/*
 * Stores cash income and expense records in a local SQLite table and reads them back, either as
 * record objects or as a running total of their amounts. A lazily created singleton holds the
 * database handle. createTable builds the schema, and insertRecord writes a record with its amount
 * as formatted text. queryRecords and sumAmounts read that text back into BigDecimal values. The
 * synchronized methods share the instance's lock, and deleteByCashierUid calls queryRecords while
 * holding it.
 */
package app.db;

import android.content.ContentValues;

import log.Logger2;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseTable {
    private static CashIncomeExpenseTable instance;
    private SQLiteDatabase db;

    private CashIncomeExpenseTable() {
        db = DatabaseHelper.getDatabase();
    }

    public static CashIncomeExpenseTable getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseTable();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // This column order fixes the positions that queryRecords reads by index, with id at 0 and
        // typeUid at 6; a new column has to go at the end or those indexes shift.
        db.execSQL("CREATE TABLE IF NOT EXISTS cashIncomeExpenseRecord(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cashierUid INTEGER," +
                "amount TEXT," +
                "payMethodCode INTEGER," +
                "datetime TEXT," +
                "remark TEXT," +
                "typeUid INTEGER" +
                ");");

        return true;
    }

    public synchronized void deleteByCashierUid(long cashierUid) {
        // The lookup only decides whether a delete is issued: with no matching rows the method
        // returns without touching the table.
        List<CashIncomeExpenseRecord> cashIncomeExpenseRecords = queryRecords("cashierUid=?", new String[]{cashierUid + ""});
        if (cashIncomeExpenseRecords.size() == 0) {
            return;
        }

        db.delete("cashIncomeExpenseRecord", "cashierUid=?", new String[]{cashierUid + ""});
    }

    public static class AmountSummary {
        public final BigDecimal amount;
        public final int count;

        public AmountSummary(BigDecimal amount, int count) {
            this.amount = amount;
            this.count = count;
        }
    }

    /**
     * Adds up the amount text of every row matching the selection; null selection and args select
     * all rows.
     */
    private AmountSummary sumAmounts(String selection, String[] selectionArgs) {
        BigDecimal totalAmount = BigDecimal.ZERO;
        int count = 0;
        String[] columns = {"amount"};
        Cursor cursor = db.query("cashIncomeExpenseRecord", columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String amountValue = cursor.getString(0);
                        try {
                            BigDecimal amount = new BigDecimal(amountValue);
                            totalAmount = totalAmount.add(amount);
                        } catch (NumberFormatException e) {
                            // A value BigDecimal cannot parse is logged and left out of the total,
                            // but its row still counts.
                            Logger2.debug("TableCashIncomeExpensesRecord", "Invalid amount format: " + amountValue);
                        }
                    } while (cursor.moveToNext());
                }
                // getCount counts every matched row, skipped ones included: amounts "10.50", "abc"
                // and "2" give a total of 12.50 with a count of 3. With no cursor the result is
                // zero and 0.
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return new AmountSummary(totalAmount, count);
    }

    public synchronized AmountSummary sumAll() {
        return sumAmounts(null, null);
    }

    public synchronized AmountSummary sumByPayMethod(int payMethodCode) {
        return sumAmounts("payMethodCode = ?", new String[]{String.valueOf(payMethodCode)});
    }

    public synchronized void insertRecord(CashIncomeExpenseRecord record) {
        ContentValues values = new ContentValues();

        values.put("cashierUid", record.getCashierUid());
        Logger2.debug("chl", ">>>>>" + AmountUtils.formatDefault(record.getAmount()));
        // Amounts are kept as text, so whatever formatDefault produces must be parseable by new
        // BigDecimal for sumAmounts to add it and for queryRecords to read the row.
        values.put("amount", AmountUtils.formatDefault(record.getAmount()));
        values.put("payMethodCode", record.getPayMethodCode());
        values.put("datetime", record.getDatetime());
        values.put("remark", record.getRemark());
        values.put("typeUid", record.getTypeUid());

        db.insert("cashIncomeExpenseRecord", null, values);
    }

    public List<CashIncomeExpenseRecord> queryRecords(String selection, String[] selectionArgs) {
        List<CashIncomeExpenseRecord> records = new LinkedList<>();

        // A null column list returns every column in table order, which the fixed indexes below
        // rely on.
        Cursor cursor = db.query("cashIncomeExpenseRecord", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long cashierUid = cursor.getLong(1);
                    // An amount BigDecimal cannot parse throws here; unlike sumAmounts nothing
                    // catches it, and the finally block still closes the cursor.
                    BigDecimal amount = new BigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String remark = cursor.getString(5);
                    long typeUid = cursor.getLong(6);

                    records.add(new CashIncomeExpenseRecord(cashierUid, amount, payMethodCode, datetime, remark, typeUid));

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
