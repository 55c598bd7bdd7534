/*
 * Creates the productextbarcodes table with indexes on extBarcode and productUid, and reads its
 * rows as SyncProductExtBarcodes. getInstance hands out one shared instance. createTable stores
 * the database from DatabaseHelper in db. queryBarcodes runs a select on db and passes the cursor
 * to toBarcodeList, which builds the list and closes the cursor.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes;

import java.util.ArrayList;

public class ProductExtBarcodeDao extends BaseTable {

    private static ProductExtBarcodeDao instance;

    private ProductExtBarcodeDao() {
        tableName = "productextbarcodes";
    }

    /**
     * Reads columns by position. Column 0 is the autoincrement id and is skipped, so columns 1 to
     * 5 are uid, userId, productUid, extBarcode and createdDatetime, in the order createTable
     * declares them. Reordering the table columns would shift these reads. A null or empty cursor
     * yields an empty list.
     */
    private ArrayList<SyncProductExtBarcodes> toBarcodeList(Cursor cursor) {
        ArrayList<SyncProductExtBarcodes> barcodeList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid = cursor.getLong(3);
                    String extBarcode = cursor.getString(4);
                    String createdDatetime = cursor.getString(5);
                    SyncProductExtBarcodes extBarcodes = new SyncProductExtBarcodes();
                    extBarcodes.setUid(uid);
                    extBarcodes.setUserId(userId);
                    extBarcodes.setProductUid(productUid);
                    extBarcodes.setExtBarcode(extBarcode);
                    extBarcodes.setCreatedDatetime(createdDatetime);

                    barcodeList.add(extBarcodes);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return barcodeList;
    }

    public static synchronized ProductExtBarcodeDao getInstance() {
        if (instance == null) {
            instance = new ProductExtBarcodeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productextbarcodes (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "extBarcode TEXT,"
                + "createdDatetime TEXT,"
                + "UNIQUE(uid));";

        db.execSQL(sql);

        // These indexes serve lookups by barcode text and by owning product; IF NOT EXISTS lets
        // createTable run again without error.
        sql = "CREATE INDEX IF NOT EXISTS `extBarcodeIdx` ON `productextbarcodes` (`extBarcode`);";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `extBarcodeProductUidIdx` ON `productextbarcodes` (`productUid`);";
        db.execSQL(sql);
        return true;
    }

    public ArrayList<SyncProductExtBarcodes> queryBarcodes(String whereSQL, String[] selectionArgs) {

        // whereSQL may hold ? placeholders, which are bound from selectionArgs in order; a null
        // whereSQL selects every row.
        Cursor cursor = db.query("productextbarcodes", null, whereSQL, selectionArgs, null, null, null);
        return toBarcodeList(cursor);
    }
}
