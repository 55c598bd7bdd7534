/*
 * Stores per-cashier limits (a lowest discount, an optional employee role uid and an optional
 * lowest discount price) in a SQLite table that is unique on cashierUid, and reads them back as
 * SyncCashierExt objects. A lazily created singleton holds the table name. createTable assigns the
 * db handle that queryCashierExts then uses.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.valririo.www.util.AmountUtils;

import java.util.ArrayList;

public class CashierExtTable extends BaseTable {

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CashierExtTable instance;

    private CashierExtTable() {
        tableName = "cashierExt";
    }

    public static CashierExtTable getInstance() {
        if (instance == null) {
            synchronized (CashierExtTable.class) {
                if (instance == null) {
                    instance = new CashierExtTable();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // UNIQUE(cashierUid) rejects a second row for the same cashier, and IF NOT EXISTS lets
        // this statement run on every start without error.
        String updateTabStr = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "cashierUid BIGINT(19) NOT NULL,"
                + "lowestDiscount INT(10) NULL DEFAULT NULL,"
                + "employeeRoleUid BIGINT(19) NULL DEFAULT NULL,"
                + "lowestDiscountPrice decimal(10,5),"
                + "UNIQUE(cashierUid)"
                + ");";

        db.execSQL(updateTabStr);

        return true;
    }

    public ArrayList<SyncCashierExt> queryCashierExts(String searchKeywords, String[] values) {
        ArrayList<SyncCashierExt> rs = new ArrayList<SyncCashierExt>();
        // Null columns selects every column in schema order, so index 1 is userId through index 5,
        // lowestDiscountPrice. searchKeywords is a where clause whose ? placeholders are bound
        // from values.
        Cursor cur = db.query(tableName, null, searchKeywords, values, null, null, null);

        if (cur != null) {
            if (cur.moveToFirst()) {
                int userId;
                long cashierUid;
                int lowestDiscount;
                Long employeeRoleUid;

                while (!cur.isAfterLast()) {
                    userId = cur.getInt(1);
                    cashierUid = cur.getLong(2);
                    // The raw values are read first. The isNull checks below then decide whether
                    // each is kept, so a stored NULL becomes a null field instead of the number
                    // that getInt or getLong gave.
                    lowestDiscount = cur.getInt(3);
                    employeeRoleUid = cur.getLong(4);

                    SyncCashierExt data = new SyncCashierExt();
                    data.setUserId(userId);
                    data.setCashierUid(cashierUid);
                    if (cur.isNull(3)) {
                        data.setLowestDiscount(null);
                    } else {
                        data.setLowestDiscount(lowestDiscount);
                    }
                    if (cur.isNull(4)) {
                        data.setEmployeeRoleUid(null);
                    } else {
                        data.setEmployeeRoleUid(employeeRoleUid);
                    }
                    if (cur.isNull(5)) {
                        data.setLowestDiscountPrice(null);
                    } else {
                        // The decimal column is read as text and converted by AmountUtils into a
                        // BigDecimal, not through a double.
                        data.setLowestDiscountPrice(AmountUtils.parseDecimalOrZero(cur.getString(5)));
                    }
                    rs.add(data);

                    cur.moveToNext();
                }
            }

            cur.close();
        }
        return rs;
    }
}
