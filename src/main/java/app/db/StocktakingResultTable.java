/*
 * Creates the stocktakingschemetaskresult table of stocktaking results. Each row copies a
 * product's fields, such as prices, stock limits and attributes, and adds the scheme, task and
 * counted quantity. The class only fetches the database handle and creates the table.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 盘点结果信息
 */
public class StocktakingResultTable {

    /**
     * Set in the constructor and set again by createTable.
     */
    private SQLiteDatabase database;
    /**
     * Calling this at field initialization forces CategoryDao to be created whenever this
     * singleton is built; the field is not used by the code here.
     */
    CategoryDao categoryTable = CategoryDao.getInstance();
    private static StocktakingResultTable instance;

    private StocktakingResultTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static StocktakingResultTable getInstance() {
        if (instance == null) {
            instance = new StocktakingResultTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid, schemeUid, schemeTaskUid) allows one result per product for each scheme
        // task. The table has both createdDatetime, copied from the product, and the NOT NULL
        // createDatetime and sysUpdateDatetime of the result itself. The scheme columns and
        // quantity are NOT NULL, so an insert must set them.
        String createTable = "CREATE TABLE IF NOT EXISTS stocktakingschemetaskresult (" +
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
                "iscaseproduct INTEGER," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "schemeUserId INT(10) NOT NULL," +
                "schemeUid BIGINT(19) NOT NULL," +
                "schemeTaskUid BIGINT(19) NOT NULL," +
                "quantity DECIMAL(11,3) NOT NULL," +
                "createDatetime DATETIME NOT NULL," +
                "sysUpdateDatetime DATETIME NOT NULL," +
                "UNIQUE(uid,schemeUid,schemeTaskUid));";
        database.execSQL(createTable);
        return true;
    }
}
