/*
 * Creates and reads the caseproductitemext table, which stores substitute-product rows keyed by a
 * unique uid and linked to a case product item. A single lazily built instance holds the database
 * handle. createTable refreshes that handle and creates the table if it is absent. queryItems runs
 * a caller-supplied WHERE clause and maps each row to a SyncCaseProductItemExt.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CaseProductItemExtTable {
    private static CaseProductItemExtTable instance;
    private SQLiteDatabase db;

    /**
     * The handle captured here is replaced by createTable, so queryItems uses whichever database
     * was fetched most recently.
     */
    private CaseProductItemExtTable() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized CaseProductItemExtTable getInstance() {
        if (instance == null) {
            instance = new CaseProductItemExtTable();
        }
        return instance;
    }

    /**
     * Returns true on every path that completes, since a failing statement makes execSQL throw
     * rather than return.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS caseproductitemext (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "caseProductItemUid INTEGER,"
                + "substituteProductUid INTEGER,"
                + "substituteProductUnitUid INTEGER,"
                + "substituteProductQuantity decimal(10,5),"
                + "sortValue INTEGER,"
                + "UNIQUE(uid)"
                + ");"
        );
        return true;
    }

    public ArrayList<SyncCaseProductItemExt> queryItems(String sql, String[] values) {
        ArrayList<SyncCaseProductItemExt> items = new ArrayList<>();
        // A null column list selects every column in declaration order, so 0 is id, 1 is userId
        // and 2 to 7 match the reads below; a column inserted anywhere but the end would shift
        // these indexes.
        Cursor c = db.query("caseproductitemext",
                null,
                sql,
                values,
                null,
                null,
                null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long uid = c.getLong(2);
                    long caseProductItemUid = c.getLong(3);
                    long substituteProductUid = c.getLong(4);
                    long substituteProductUnitUid = c.getLong(5);
                    // The quantity is read as text and parsed, which keeps its decimal digits
                    // exact; a NULL in this column would reach the BigDecimal constructor as null.
                    BigDecimal substituteProductQuantity = new BigDecimal(c.getString(6));
                    int sortValue = c.getInt(7);

                    SyncCaseProductItemExt item = new SyncCaseProductItemExt();
                    item.setUid(uid);
                    item.setCaseProductItemUid(caseProductItemUid);
                    item.setSubstituteProductUid(substituteProductUid);
                    item.setSubstituteProductUnitUid(substituteProductUnitUid);
                    item.setSubstituteProductQuantity(substituteProductQuantity);
                    item.setSortValue(sortValue);

                    items.add(item);
                    c.moveToNext();
                }
            }
            c.close();
        }
        // No ORDER BY is given, so rows come back in the database's own order; a null cursor or an
        // empty result yields an empty list.
        return items;
    }
}
