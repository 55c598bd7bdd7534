/*
 * Defines the local product_check_zero_log table: a product record extended with check plan uid,
 * participant uid and an adjust type. It builds on BaseTable. The private constructor sets the
 * inherited tableName and db fields, and createTable reads tableName, so both are set before the
 * table and its uid index are made.
 */
package app.db;

public class ProductCheckZeroLogDao extends BaseTable {

    private static ProductCheckZeroLogDao instance;

    CategoryDao zeroLogManager = CategoryDao.getInstance();

    private ProductCheckZeroLogDao() {
        // Must be set here because createTable builds both of its statements from tableName.
        tableName = "product_check_zero_log";
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductCheckZeroLogDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckZeroLogDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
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
                "syncUid INTEGER," +
                "updateStock TEXT," +
                "remarks TEXT," +
                "iscaseproduct INTEGER," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "planUid BIGINT(19) DEFAULT NULL," +
                "participantUid BIGINT(19) DEFAULT NULL," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "adjustType TINYINT DEFAULT 0," +
                "UNIQUE(syncUid, uid, planUid, participantUid)" +
                ");";

        // The UNIQUE key spans syncUid, uid, planUid and participantUid. SQLite treats NULLs as
        // distinct in UNIQUE constraints, so rows whose planUid or participantUid is NULL never
        // conflict with each other. adjustType falls back to 0 when an insert leaves it out.
        db = DatabaseHelper.getDatabase();
        db.execSQL(createSql);

        // Serves lookups by uid alone, which the four-column UNIQUE index does not, because uid is
        // not its first column.
        String indexSql = "CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `" + tableName + "` (`uid`);";
        db.execSQL(indexSql);
        return false;
    }

}
