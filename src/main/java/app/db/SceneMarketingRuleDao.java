/*
 * Creates the local SceneMarketingRule table of marketing rules with their time windows and
 * exclusion flags, plus an index on the window columns, through one shared instance. createTable
 * runs the table statement before createIndex, because the index needs the table to exist.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRuleDao {

    private static SceneMarketingRuleDao instance;
    private SQLiteDatabase database;

    private SceneMarketingRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static SceneMarketingRuleDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleDao();
        }

        return instance;
    }

    public boolean createTable() {

        // UNIQUE(uid) allows one row per rule uid. Every insert must supply the NOT NULL columns,
        // or it fails.
        String createSql = "CREATE TABLE IF NOT EXISTS SceneMarketingRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10)," +
                "`uid` BIGINT(19) NOT NULL," +
                "`marketingType` TINYINT(4) NOT NULL," +
                "`requireValue` DECIMAL(10,2) NOT NULL," +
                "`limitDay` INT(10) NULL DEFAULT NULL," +
                "`startDatetime` DATETIME NOT NULL," +
                "`endDatetime` DATETIME NOT NULL," +
                "`cronExpression` VARCHAR(200) NULL DEFAULT NULL," +
                "`excludeDateTime` VARCHAR(500) NULL DEFAULT NULL," +
                "`doubleReward` TINYINT(4) NULL DEFAULT NULL," +
                "`createDateTime` DATETIME NOT NULL," +
                "`enable` TINYINT(4) NOT NULL," +
                "`isIncludeAll` INT(2) DEFAULT NULL," +
                "`couponNotAllow` INT(2) DEFAULT NULL," +
                "`payMethodCode` VARCHAR(128) NULL DEFAULT NULL," +
                "`promotionNotAllow` INT(2) DEFAULT NULL," +
                "`customerDiscountNotAllow` INT(2) DEFAULT NULL," +
                "`manualDiscountNotAllow` INT(2) DEFAULT NULL," +
                "`entireDiscountNotAllow` INT(2) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database = DatabaseHelper.getDatabase();
        database.execSQL(createSql);
        // Runs only after the table exists, and uses the database field refreshed two lines above.
        createIndex();
        return true;
    }

    public void createIndex() {
        // startDatetime leads this composite index, so it serves filters on startDatetime alone or
        // on both columns, but not on endDatetime alone. IF NOT EXISTS makes a repeat call do
        // nothing.
        String sql = "CREATE INDEX IF NOT EXISTS SceneMarketingRule_startDatetime_endDatetime ON SceneMarketingRule (startDatetime, endDatetime);";
        database.execSQL(sql);
    }
}
