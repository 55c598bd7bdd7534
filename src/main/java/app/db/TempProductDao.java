/*
 * Creates the tempProduct table through a single lazily built instance that holds the database
 * handle. createTable re-reads that handle before running its DDL.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempProductDao {
    private static TempProductDao instance;
    private SQLiteDatabase database;

    private TempProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized TempProductDao getInstance() {
        if (instance == null) {
            instance = new TempProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows only one row per product uid. productOrder defaults to 9999999, and
        // iscaseproduct and quickTick default to 0 when an insert omits them. Prices and stock are
        // decimal(10,5).
        String sql = "CREATE TABLE IF NOT EXISTS tempProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,productOrder INTEGER default 9999999,iscaseproduct INTEGER default 0,quickTick INTEGER default 0,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
