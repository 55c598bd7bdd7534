/*
 * Keeps an ordered list of barcodes in the noBarcodeProduct table and reads them back joined with
 * the product table. Writers set showOrder either from list position (insertAll, replaceAll) or
 * from the item's own order (insert, updateOrder). Both query methods return rows sorted by
 * showOrder and keep only products whose enable flag is 1. One lazily created instance holds the
 * database handle, and createTable fetches that handle again.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkZenveFenProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class NoBarcodeProductDao extends BaseTable {
    private static NoBarcodeProductDao instance;
    /**
     * Handle for every read and write here; createTable refreshes it.
     */
    private SQLiteDatabase database;

    private NoBarcodeProductDao() {
        tableName = "noBarcodeProduct";
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized NoBarcodeProductDao getInstance() {
        if (instance == null) {
            instance = new NoBarcodeProductDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(barcode) allows each barcode at most once, so updates and deletes keyed on
        // barcode touch at most one row.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "barcode TEXT," +
                "showOrder INTEGER," +
                "UNIQUE(barcode)" +
                ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * showOrder is the list index, so three items get 0, 1 and 2. The row id that insert returns
     * is only logged, not checked.
     */
    public synchronized void insertAll(List<SdkProduct> roles) {
        for (int i = 0; i < roles.size(); i++) {
            ContentValues value = new ContentValues();
            value.put("barcode", roles.get(i).getBarcode());
            value.put("showOrder", i);

            long num = database.insert(tableName, null, value);
            Logger2.debug("lucky--->insert==" + num + " name=" + roles.get(i).getName());
        }
    }

    public synchronized void clearAll() {
        database.delete(tableName, null, null);
    }

    public synchronized void deleteByBarcode(SdkZenveFenProduct qcp) {
        // The barcode is turned into text with + "", so a null barcode is bound as the text
        // "null".
        database.delete(tableName, "barcode=?", new String[]{qcp.getBarcode() + ""});
    }

    /**
     * Deletes every row before inserting, so the table ends up holding the given barcodes with
     * showOrder renumbered from 0. The monitor is reentrant, so the call to the synchronized
     * insertAll does not block.
     */
    public synchronized void replaceAll(List<SdkProduct> roles) {
        int num = database.delete(tableName, null, null);
        Logger2.debug("numnumnum....." + num);
        insertAll(roles);
    }

    public synchronized void insert(SdkZenveFenProduct qcp) {
        ContentValues value = new ContentValues();
        value.put("barcode", qcp.getBarcode());
        value.put("showOrder", qcp.getOrder());

        database.insert(tableName, null, value);
    }

    public boolean isEmpty() {
        // The limit "1" keeps the result to at most one row, so the count is 0 or 1; a null cursor
        // is reported as empty.
        Cursor cursor = database.query(tableName, new String[]{"id"}, null, null, null, null, null, "1");
        if (cursor != null) {
            boolean isEmpty = cursor.getCount() == 0;
            cursor.close();

            return isEmpty;
        }

        return true;
    }

    public ArrayList<SdkZenveFenProduct> queryZenveFenProducts(String searchKeywords, String[] values) {
        ArrayList<SdkZenveFenProduct> sdkZenveFenProducts = new ArrayList<>();
        // The caller's filter is joined with AND p.enable=1 and no parentheses, so "qcp.barcode=?"
        // becomes "qcp.barcode=? AND p.enable=1", and a filter with OR groups as a OR (b AND
        // p.enable=1).
        Cursor cursor = database.query(tableName + " qcp JOIN product p ON qcp.barcode=p.barcode"
                , new String[]{"qcp.*"}
                , TextUtils.isEmpty(searchKeywords) ? "p.enable=1" : searchKeywords + " AND p.enable=1"
                , values, null, null, "showOrder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Only qcp.* is selected, so index 0 is id, 1 is barcode and 2 is showOrder,
                    // as declared in createTable.
                    String barcode = cursor.getString(1);
                    int order = cursor.getInt(2);

                    SdkZenveFenProduct sdkZenveFenProduct = new SdkZenveFenProduct();
                    sdkZenveFenProduct.setBarcode(barcode);
                    sdkZenveFenProduct.setOrder(order);

                    sdkZenveFenProducts.add(sdkZenveFenProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkZenveFenProducts;
    }

    public ArrayList<SdkProduct> queryProducts(String searchKeywords, String[] values) {
        ArrayList<SdkProduct> products = new ArrayList<>();
        Cursor cursor = database.query(tableName + " qcp JOIN product p ON qcp.barcode=p.barcode"
                , new String[]{"p.*"}
                , TextUtils.isEmpty(searchKeywords) ? "p.enable=1" : searchKeywords + " AND p.enable=1"
                , values, null, null, "showOrder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Here the projection is p.*, so the cursor carries the product table's
                    // columns, which is the layout readSdkProduct reads.
                    SdkProduct product = ProductDao.getInstance().readSdkProduct(cursor, false);
                    products.add(product);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return products;
    }

    public synchronized void updateOrder(SdkZenveFenProduct qcp) {
        ContentValues value = new ContentValues();
        value.put("barcode", qcp.getBarcode());
        value.put("showOrder", qcp.getOrder());

        // barcode is written back with its own value, so only showOrder changes on the matched
        // row.
        database.update(tableName, value, "barcode=?", new String[]{qcp.getBarcode() + ""});
    }

}
