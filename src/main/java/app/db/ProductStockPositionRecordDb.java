/*
 * Creates the productstockpositionrecord table, which stores stock position strings with no
 * duplicates.
 */
package app.db;

//商品货位记录
public class ProductStockPositionRecordDb extends BaseTable {
    private static ProductStockPositionRecordDb instance;

    public static synchronized ProductStockPositionRecordDb getInstance() {
        if (instance == null) {
            instance = new ProductStockPositionRecordDb();
        }
        return instance;
    }

    private ProductStockPositionRecordDb() {
        tableName = "productstockpositionrecord";
        db = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The table name comes from the field the constructor set, and UNIQUE(stockPosition)
        // rejects a second row with the same position.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "stockPosition TEXT," +
                "UNIQUE(stockPosition)" +
                ");");

        return false;
    }
}
