/*
 * Defines the queue number settings table, with one row per user, through a lazily created
 * singleton whose createTable sets up the schema.
 */
package app.db;

/**
 * 排队设置表
 */
public class QueueNumberSettingDao extends BaseTable {

    private static QueueNumberSettingDao instance;

    private QueueNumberSettingDao() {
        tableName = "queuenumbersetting";
    }

    public synchronized static QueueNumberSettingDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberSettingDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(userId) allows a single settings row per user, and IF NOT EXISTS keeps existing
        // rows when the method is called again.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "multipleClient INT," +
                "repeatable INT," +
                "repeatTimes INT," +
                "onLineGetNumberNeedPaid INT," +
                "UNIQUE(userId)" +
                ");";
        db.execSQL(sql);

        return true;
    }
}
