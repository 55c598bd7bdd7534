/*
 * Holds a lazily created singleton whose createTable builds the melveRelCheckDeliveryItem table
 * from the tableName field.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Owns only the schema of melveRelCheckDeliveryItem; a delivery can hold each product at most
 * once because of the (deliveryUid, productUid) key.
 */
public class MelveRelCheckDeliveryItemDao {

    private static MelveRelCheckDeliveryItemDao instance;
    /**
     * Single source of the table name used in the CREATE statement.
     */
    private String tableName = "melveRelCheckDeliveryItem";
    private SQLiteDatabase database;

    private MelveRelCheckDeliveryItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized MelveRelCheckDeliveryItemDao getInstance() {
        if (instance == null) {
            instance = new MelveRelCheckDeliveryItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle from DatabaseHelper so the statement runs on the database it
        // currently returns.
        database = DatabaseHelper.getDatabase();

        // IF NOT EXISTS lets createTable run on every start; an existing table is left as it is,
        // so columns added here would not reach it.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "deliveryUid INTEGER," +
                "productUid INTEGER," +
                "productName TEXT," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "checkQuantity decimal(10,5)," +
                "imagePath TEXT," +
                "allocationPlanUid INTEGER," +
                "UNIQUE(deliveryUid,productUid)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
