/*
 * Defines the currentPrice table, holding a product uid, barcode and an old and current price,
 * through a lazily created single instance; nothing here reads or writes rows.
 */
package app.db;

public class CurrentPriceDao extends BaseTable {
    private static final String TB = "currentPrice";
    private static CurrentPriceDao instance;

    private CurrentPriceDao() {
        tableName = TB;
    }

    /**
     * Synchronized lazy singleton; the constructor only sets the inherited tableName, and db stays
     * unset until createTable runs.
     */
    public synchronized static CurrentPriceDao getInstance() {
        if (instance == null) {
            instance = new CurrentPriceDao();
        }
        return instance;
    }

    /**
     * Assigns db from DatabaseHelper before running the DDL.
     */
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + TB + " (" +
                ("id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "productUid INTEGER," +
                        "productBarcode TEXT," +
                        "oldPrice decimal(10,5)," +
                        "currentPrice decimal(10,5)" +
                        ");");
        db.execSQL(sql);
        return true;
    }
}
