package app.db;

/**
 * Table for per-product options, one row per productUid.
 */
public class ProductOptionDao extends BaseTable {
    private static ProductOptionDao instance = null;

    private ProductOptionDao() {
        tableName = "productoption";
    }

    public static synchronized ProductOptionDao getInstance() {
        if (instance == null)
            instance = new ProductOptionDao();

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productoption ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "eShopDisplayName VARCHAR,"
                + "productOrder INTEGER,"
                + "hideFromEShop INTEGER,"
                + "eShopSellPrice DECIMAL,"
                + "productUid INT(19),"
                + "hideFromSelfService INTEGER,"
                + "UNIQUE(productUid)"
                + ");");
        // Indexes on the hide flags and productOrder, the columns likely used to filter and sort.
        db.execSQL("CREATE INDEX IF NOT EXISTS `hideFromEShopIdx` ON `productoption` (`hideFromEShop`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `hideFromSelfServiceIdx` ON `productoption` (`hideFromSelfService`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productOrderIdx` ON `productoption` (`productOrder`);");
        return true;
    }
}
