/*
 * Creates the syncLog table through one shared DAO. Each row stores a message type, its JSON
 * payload, a next query time and a client time, all as text. The instance is built once, with
 * double-checked locking, and keeps the DatabaseHelper handle. createTable refreshes that handle
 * before running its DDL.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 同步日志表
 */
public class SyncLogDao {
    private static volatile SyncLogDao instance;

    /**
     * Double-checked locking; the field is volatile, so other threads see only a fully built
     * instance.
     */
    public static SyncLogDao getInstance() {
        if (instance == null) {
            synchronized (SyncLogDao.class) {
                if (instance == null) {
                    instance = new SyncLogDao();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase database;

    private SyncLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // The handle is refetched so the table is created on the database DatabaseHelper currently
        // returns. IF NOT EXISTS makes repeated calls harmless.
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS syncLog ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msgType TEXT,"
                + "json TEXT,"
                + "nextQueryTime TEXT,"
                + "clientTime TEXT);";
        database.execSQL(sql);

        return true;
    }
}
