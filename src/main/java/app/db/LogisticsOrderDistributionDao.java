/*
 * Defines the logisticsorderdistributioninfo table, which holds delivery entries for a logistics
 * order: its uid, an update time, the deliverer's name and phone, a status code and free text
 * content. Only table creation is offered here. getInstance lazily builds a single instance, and
 * createTable refreshes the database handle before its CREATE TABLE IF NOT EXISTS.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LogisticsOrderDistributionDao {

    private static LogisticsOrderDistributionDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private LogisticsOrderDistributionDao() {

    }

    public static synchronized LogisticsOrderDistributionDao getInstance() {

        if (instance == null) {
            instance = new LogisticsOrderDistributionDao();
        }

        return instance;
    }

    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS logisticsorderdistributioninfo( " +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "logisticsOrderUid INTEGER," +
                "updateTime TEXT," +
                "deliverName TEXT," +
                "deliverTel TEXT," +
                "currentStatus INTEGER," +
                "content TEXT" +
                ");");

        return true;
    }
}
