/*
 * Defines the xmsmkTicket table of payment transactions, keyed uniquely by txnId, and counts rows
 * whose sentState is not 0. A single lazily created instance holds the DatabaseHelper handle,
 * which createTable refreshes before running its DDL. countUnsent then queries through that same
 * handle.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * xmsmkTicket 交易票表操作
 */
public class XmsmkTicketDao {
    private static XmsmkTicketDao instance;

    public static synchronized XmsmkTicketDao getInstance() {
        if (instance == null) {
            instance = new XmsmkTicketDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private XmsmkTicketDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(txnId) rejects a second row for the same transaction id. txnAmt is an INTEGER
        // column.
        String sql = "CREATE TABLE IF NOT EXISTS xmsmkTicket ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "txnId INTEGER,"
                + "userUid TEXT,"
                + "bizType TEXT,"
                + "txnAmt INTEGER,"
                + "payTime TEXT,"
                + "payType TEXT,"
                + "txnChannel TEXT,"
                + "sentState INTEGER,"
                + "phoneMd5 TEXT,"
                + "respCode TEXT,"
                + "payResult TEXT,"
                + "settleDate TEXT,"
                + "terminalMerchants TEXT,"
                + "terminalNumber TEXT,"
                + "UNIQUE(txnId));";
        database.execSQL(sql);

        return true;
    }

    /**
     * 统计 sentState 不为 0 的条数
     */
    public synchronized int countUnsent() {
        // Only id is selected because just the row count is needed. The text argument "0" is
        // compared against the INTEGER column sentState, whose affinity makes it match numeric 0.
        // A row with NULL sentState is not counted, because NULL != 0 is not true in SQL.
        Cursor cursor = database.query("xmsmkTicket",
                new String[]{"id"},
                "sentState!=?",
                new String[]{"0"},
                null, null, null);

        if (cursor != null) {
            // getCount returns the number of matching rows, for example 3 when three rows have
            // sentState 1 and the rest have 0.
            int result = cursor.getCount();
            cursor.close();
            return result;
        }

        // A null cursor is reported as a count of 0.
        return 0;
    }
}
