/*
 * Creates the queuenumberrecord table for queue number records and stores that table name in the
 * inherited tableName field. The single instance is created lazily under the class lock.
 */
package app.db;

public class QueueNumberRecordDao extends BaseTable {
    private static QueueNumberRecordDao instance;

    private QueueNumberRecordDao() {
        tableName = "queuenumberrecord";
    }

    public static synchronized QueueNumberRecordDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberRecordDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per queue record uid alongside the autoincrement id.
        db.execSQL("CREATE TABLE IF NOT EXISTS queuenumberrecord (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT,uid INT,queueNumber INT,queueNumberPrefix TEXT,dateTime TEXT,numberStatus INT,currentPeopleNumber INT,tableNumber INT,tablePrefix TEXT,tableId INT,tel TEXT,waitingCount INT,projectName TEXT,type INT,customerUid INT,customerName TEXT,channel INT,lastCallNumberTime TEXT,callTimes INT,UNIQUE(uid));");

        return true;
    }
}
