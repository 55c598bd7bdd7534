/*
 * Creates the nutrient table through a lazily built singleton; createTable refreshes the database
 * handle, creates the table only if it is absent, keeps uid unique and always reports true.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class NutrientDao {
    private static NutrientDao instance;
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private NutrientDao() {
    }

    /**
     * Builds the single instance on the first call.
     */
    public static NutrientDao getInstance() {
        if (instance == null) {
            instance = new NutrientDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS nutrient (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER,userId INTEGER,name TEXT,unitName TEXT,standardQuantity decimal(10,5)," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }
}
