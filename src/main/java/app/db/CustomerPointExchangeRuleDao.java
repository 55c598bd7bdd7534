/*
 * Creates the table of customer point-exchange rules. A singleton, built lazily, holds a database
 * handle, and createTable issues one CREATE TABLE IF NOT EXISTS statement, so calling it again
 * leaves an existing table and its rows in place. Rows are unique per uid.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerPointExchangeRuleDao {
    private static CustomerPointExchangeRuleDao instance;
    /**
     * Taken when the singleton is built; createTable replaces it with the handle current at that
     * moment.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private CustomerPointExchangeRuleDao() {

    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance; every
     * later call gets the same object.
     */
    public synchronized static CustomerPointExchangeRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleDao();
        }
        return instance;
    }

    /**
     * Always returns true; a failing statement surfaces as an exception from execSQL rather than
     * as a false result.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeRule ("
                +"`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`giftType` SMALLINT(4) NOT NULL,"
                + "`giftUserId` INT(10) NOT NULL,"
                + "`giftUid` BIGINT(19) NOT NULL,"
                + "`giftQuantity` DECIMAL(10,2) NOT NULL,"
                + "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL,"
                + "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL,"
                + "`maxQuantity` INT(10) NULL DEFAULT NULL,"
                + "`exchangedQuantity` INT(10) NULL DEFAULT NULL,"
                + "`exchangePersonLimit` INT(10) NULL DEFAULT NULL,"
                + "`createdDateTime` DATETIME NOT NULL,"
                + "`updateDateTime` DATETIME NULL DEFAULT NULL,"
                + "`enable` SMALLINT(4) NOT NULL,"
                + "`description` VARCHAR(200) NULL DEFAULT NUL,"
                + "`startDate` DATETIME NULL DEFAULT NULL,"
                + "`endDate` DATETIME NULL DEFAULT NULL,"
                + "`cronExpression` VARCHAR(200) DEFAULT NULL,"
                + "`excludeDateTime` VARCHAR(500) DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");");
        return true;
    }
}
