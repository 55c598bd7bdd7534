/*
 * Creates the tempProduct table, a product schema with prices, stock limits, free-form attributes
 * and flags, keyed by a unique uid. The single shared instance holds the database handle, which
 * createTable refreshes before running its statement. No reads or writes are defined here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempProductTable {

    private static TempProductTable instance;
    private SQLiteDatabase db;

    private TempProductTable() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized TempProductTable getInstance() {
        if (instance == null) {
            instance = new TempProductTable();
        }
        return instance;
    }

    /**
     * Returns true on every path that completes; a failing statement throws from execSQL instead.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // Columns left out of an insert get their defaults: productOrder takes 9999999,
        // iscaseproduct and quickTick take 0, and the rest become NULL. customerPrice is declared
        // TEXT while the other prices are decimal, so values stored in it keep their text form.
        String sql = "CREATE TABLE IF NOT EXISTS tempProduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "productOrder INTEGER default 9999999," +
                "iscaseproduct INTEGER default 0," +
                "quickTick INTEGER default 0," +
                "UNIQUE(uid)" +
                ");";
        // Because of IF NOT EXISTS, a tempProduct table created earlier with fewer columns stays
        // as it is, and columns added to this statement would not reach it.
        db.execSQL(sql);
        return true;
    }
}
