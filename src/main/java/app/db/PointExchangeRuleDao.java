/*
 * Owns only the schema of the PointExchangeRule table, through a lazily created singleton guarded
 * by the class lock. createTable fetches the database handle from DatabaseHelper again and issues
 * CREATE TABLE IF NOT EXISTS, so repeated calls leave an existing table untouched.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PointExchangeRuleDao {

    private static PointExchangeRuleDao instance;
    private SQLiteDatabase database;

    public synchronized static PointExchangeRuleDao getInstance() {
        if (instance == null) {
            instance = new PointExchangeRuleDao();
        }

        return instance;
    }

    private PointExchangeRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) allows one row per rule uid. The quantity, point and money columns are NOT
        // NULL without defaults, so any insert has to supply them.
        String createTbSql = "CREATE TABLE IF NOT EXISTS PointExchangeRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`customerUserId` BIGINT(19) DEFAULT NULL," +
                "`customerCategoryUid` BIGINT(19) DEFAULT NULL," +
                "`quantity` DECIMAL(10,3) NOT NULL," +
                "`maxExchangeQuantity` DECIMAL(10,3) NOT NULL," +
                "`exchangedQuantity` DECIMAL(10,3) NOT NULL," +
                "`exchangeQuantityForCustromer` DECIMAL(10,3) NOT NULL," +
                "`requirePoint` DECIMAL(10,2) NOT NULL," +
                "`requireMoney` DECIMAL(10,2) NOT NULL," +
                "`remarks` VARCHAR(255) DEFAULT NULL," +
                "`beginDateTime` DATETIME DEFAULT NULL," +
                "`endDateTime` DATETIME DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(createTbSql);
        return true;
    }
}
