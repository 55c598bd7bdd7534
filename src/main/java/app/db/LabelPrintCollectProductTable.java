/*
 * Singleton that creates the labelPrintCollectProduct table, a list of products with product uid,
 * barcode, name and price.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LabelPrintCollectProductTable {
    private SQLiteDatabase database;

    private static LabelPrintCollectProductTable instance;

    private LabelPrintCollectProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static LabelPrintCollectProductTable getInstance() {
        if (instance == null) {
            instance = new LabelPrintCollectProductTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // No unique constraint is declared, so one product uid may be listed more than once; price
        // keeps five decimal places.
        String sql = "CREATE TABLE IF NOT EXISTS labelPrintCollectProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "barcode VARCHAR,"
                + "name VARCHAR,"
                + "price DECIMAL(10,5)"
                + ");";
        database.execSQL(sql);
        return true;
    }
}
