/*
 * Stores and reads links between a case product and the item product it holds, with the item
 * quantity per case, in the caseProductItemForRetail table. Every read goes through readItems,
 * which turns cursor rows into SdkCaseProductItemForRetail objects and closes the cursor. Several
 * queries join the product table twice, once on the case product and once on the item product.
 * These find cases whose stock has gone negative and could be covered by splitting them, or items
 * whose negative stock could be covered by assembling cases. Only the joined queries fill the
 * stock field; plain table queries leave it zero.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CaseProductItemForRetailDao extends BaseTable {

    /**
     * The single shared instance, created on first call to getInstance; the private constructor
     * only sets the table name.
     */
    private static CaseProductItemForRetailDao instance;

    private CaseProductItemForRetailDao() {
        tableName = "caseProductItemForRetail";
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized CaseProductItemForRetailDao getInstance() {
        if (null == instance) {
            instance = new CaseProductItemForRetailDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // Assigns the db handle that the query and delete methods of this class use, so this runs
        // before them.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "caseProductUid INTEGER," +
                "caseProductUnitUid INTEGER," +
                "caseItemProductUid INTEGER," +
                "caseItemProductUnitUid INTEGER," +
                "caseItemProductQuantity decimal(10,5)," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);
        return true;
    }

    /**
     * Synchronized on the singleton, so two deletes through this instance never overlap.
     */
    public synchronized void deleteItems(String selection, String[] selectionArgs) {
        db.delete(tableName, selection, selectionArgs);
    }

    private void readItems(List<SdkCaseProductItemForRetail> items, Cursor c) {
        if (null != c) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Columns 0 to 7 are read by position, so the cursor must begin with the
                    // table's columns in the order createTable declares them, as both table.* and
                    // whole-table queries do.
                    int id = c.getInt(0);
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    long caseProductUid = c.getLong(3);
                    long caseProductUnitUid = c.getLong(4);
                    long caseItemProductUid = c.getLong(5);
                    long caseItemProductUnitUid = c.getLong(6);
                    // The quantity is read as text and parsed into a BigDecimal, which keeps the
                    // decimal digits exact instead of going through a double.
                    BigDecimal caseItemProductQuantity = new BigDecimal(c.getString(7));
                    // A stock column exists only when the query also selects a product's stock;
                    // without it the stock stays at zero.
                    int stockIndex = c.getColumnIndex("stock");
                    BigDecimal stock = BigDecimal.ZERO;
                    if (stockIndex != -1) {
                        stock = AmountUtils.parseDecimalOrZero(c.getString(stockIndex));
                    }

                    SdkCaseProductItemForRetail sdkCaseProductItemForRetail = new SdkCaseProductItemForRetail(
                            id,
                            userId,
                            uid,
                            caseProductUid,
                            caseProductUnitUid,
                            caseItemProductUid,
                            caseItemProductUnitUid,
                            caseItemProductQuantity,
                            stock
                    );
                    items.add(sdkCaseProductItemForRetail);
                    c.moveToNext();
                }
            }
            // The cursor is closed here, so callers must not use it after passing it in.
            c.close();
        }
    }

    public SdkCaseProductItemForRetail getItemByCaseProductUid(long caseProductUid) {
        List<SdkCaseProductItemForRetail> caseItems = new LinkedList<>();
        // The inner join drops links whose item product has no row in product, and stock is the
        // item product's stock. Only the first matching row is returned, or null when none match.
        Cursor c = db.query("caseProductItemForRetail INNER JOIN product p ON p.uid = caseProductItemForRetail.caseItemProductUid",
                new String[]{"caseProductItemForRetail.*,p.stock"}
                , "caseProductItemForRetail.caseProductUid=?", new String[]{caseProductUid + ""}, null, null, null);
        readItems(caseItems, c);

        if (caseItems.size() > 0) {
            return caseItems.get(0);
        }

        return null;
    }

    /**
     * 是否存在自动拆分的规格品
     */
    public boolean hasNegativeCaseProductStock() {
        String sql = "caseProductItemForRetail INNER JOIN product p1 ON p1.uid = caseProductItemForRetail.caseProductUid ";
        String[] param = new String[]{"p1.name"};
        String selection = "p1.stock <0";
        Cursor cursor = db.query(sql, param, selection, null, null, null, null);
        // Counts every joined row where the case product's stock is below zero, since this query
        // has no limit.
        int count = cursor.getCount();
        cursor.close();
        //返回true说明存在自动拆分的规格品
        return count > 0;
    }

    /**
     * 找出可拆分的规格品
     */
    public List<SdkCaseProductItemForRetail> findSplittableItems() {
        List<SdkCaseProductItemForRetail> result = new LinkedList<>();

        String sql = "caseProductItemForRetail INNER JOIN product p1 ON p1.uid = caseProductItemForRetail.caseProductUid INNER JOIN product p2 ON p2.uid = caseProductItemForRetail.caseItemProductUid";
        String[] param = new String[]{"caseProductItemForRetail.*,p1.stock"};
        // Example: case stock -2 and 6 items per case need 12 items; item stock 15 qualifies
        // because 12 <= 15, while item stock 10 does not. Returned stock is the case product's.
        String selection = "p1.stock <0 AND p2.stock> 0 AND ABS(p1.stock*caseProductItemForRetail.caseItemProductQuantity)<=p2.stock";
        Cursor cursor = db.query(sql, param, selection, new String[0], null, null, null);

        readItems(result, cursor);

        return result;
    }

    /**
     * 是否存在自动组装的记录
     */
    public boolean hasNegativeCaseItemStock() {
        String sql = "caseProductItemForRetail INNER JOIN product p1 ON p1.uid = caseProductItemForRetail.caseItemProductUid ";
        String[] param = new String[]{"p1.name"};
        String selection = "p1.stock <0";
        // The limit of "1" makes the count either 0 or 1, which is enough for a yes or no answer.
        Cursor cursor = db.query(sql, param, selection, null, null, null, null, "1");
        int count = cursor.getCount();
        cursor.close();
        //返回true说明存在自动组装的规格品
        return count > 0;
    }

    /**
     * 找出可组装的规格品
     */
    public List<SdkCaseProductItemForRetail> findAssemblableItems() {
        List<SdkCaseProductItemForRetail> result = new LinkedList<>();

        String sql = "caseProductItemForRetail INNER JOIN product p1 ON p1.uid = caseProductItemForRetail.caseItemProductUid INNER JOIN product p2 ON p2.uid = caseProductItemForRetail.caseProductUid";
        String[] param = new String[]{"caseProductItemForRetail.*,p1.stock"};
        // Example: item stock -5, case stock 1, 6 items per case gives 6 >= 5, so the row
        // qualifies; with 4 items per case it would not. Returned stock is the item product's.
        String selection = "p1.stock <0 AND p2.stock> 0 AND p2.stock*caseProductItemForRetail.caseItemProductQuantity>=ABS(p1.stock)";
        Cursor cursor = db.query(sql, param, selection, new String[0], null, null, null);

        readItems(result, cursor);

        return result;
    }

    public List<SdkCaseProductItemForRetail> queryItemsWithLimit(String selection, String[] selectionArgs, String limit) {
        List<SdkCaseProductItemForRetail> items = new LinkedList<>();
        // Selects only this table's columns, so every returned stock is zero.
        Cursor c = db.query(tableName, null, selection, selectionArgs, null, null, null, limit);
        readItems(items, c);
        return items;
    }

    public List<SdkCaseProductItemForRetail> queryItems(String selection, String[] selectionArgs) {
        return queryItemsWithLimit(selection, selectionArgs, null);
    }
}
