/*
 * Creates the stocktaking-scheme task result table: a product snapshot (prices, stock, attributes)
 * plus the scheme, the task and the counted quantity. Only the schema is defined here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StocktakingSchemeTaskResultTable {
    private static StocktakingSchemeTaskResultTable instance;
    CategoryDao settings = CategoryDao.getInstance();
    private SQLiteDatabase database;

    /**
     * Lazily builds the single instance under the class lock.
     */
    public static synchronized StocktakingSchemeTaskResultTable getInstance() {
        if (instance == null) {
            instance = new StocktakingSchemeTaskResultTable();
        }
        return instance;
    }

    /**
     * Takes the handle from DatabaseHelper; createTable fetches it again before running the DDL.
     */
    private StocktakingSchemeTaskResultTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The unique key is (uid, schemeUid, schemeTaskUid), so a product appears once per task
        // but can repeat across tasks. The six NOT NULL columns from schemeUserId to
        // sysUpdateDatetime must be set on every insert.
        database.execSQL("CREATE TABLE IF NOT EXISTS stocktakingschemetaskresult ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "name TEXT,"
                + "barcode TEXT,"
                + "buyPrice decimal(10,5),"
                + "sellPrice decimal(10,5),"
                + "stock decimal(10,5),"
                + "maxStock decimal(10,5),"
                + "minStock decimal(10,5),"
                + "pinyin TEXT,"
                + "sellPrice2 decimal(10,5),"
                + "customerPrice TEXT,"
                + "productionDate TEXT,"
                + "shelfLife INTEGER,"
                + "attribute1 TEXT,"
                + "attribute2 TEXT,"
                + "attribute3 TEXT,"
                + "attribute4 TEXT,"
                + "isPoint INTEGER,"
                + "isCustomerDiscount INTEGER,"
                + "enable INTEGER,"
                + "description TEXT,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "isGift INTEGER,"
                + "uid INTEGER,"
                + "categoryUid INTEGER,"
                + "iscaseproduct INTEGER,"
                + "attribute5 TEXT,"
                + "attribute6 TEXT,"
                + "attribute7 TEXT,"
                + "attribute8 TEXT,"
                + "attribute9 TEXT,"
                + "attribute10 TEXT,"
                + "schemeUserId INT(10) NOT NULL,"
                + "schemeUid BIGINT(19) NOT NULL,"
                + "schemeTaskUid BIGINT(19) NOT NULL,"
                + "quantity DECIMAL(11,3) NOT NULL,"
                + "createDatetime DATETIME NOT NULL,"
                + "sysUpdateDatetime DATETIME NOT NULL,"
                + "UNIQUE(uid,schemeUid,schemeTaskUid));");
        return true;
    }
}
