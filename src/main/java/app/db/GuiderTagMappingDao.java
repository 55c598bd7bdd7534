/*
 * Creates the local guidertagmapping table, which links guider uids to guider tag uids, through
 * one shared instance; no reads or writes are defined here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 导购和标签的关系
 */
public class GuiderTagMappingDao {
    private static GuiderTagMappingDao instance;

    private SQLiteDatabase database;

    private GuiderTagMappingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized GuiderTagMappingDao getInstance() {
        if (instance == null) {
            instance = new GuiderTagMappingDao();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(guiderUid, guiderTagUid) allows each guider and tag pair only once, while one
        // guider can still hold many tags.
        String createSql = "CREATE TABLE IF NOT EXISTS guidertagmapping ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "guiderUid INTEGER," +
                "guiderTagUid INTEGER," +
                "createdDateTime TEXT," +
                "UNIQUE(guiderUid,guiderTagUid)" +
                ");";

        database = DatabaseHelper.getDatabase();
        database.execSQL(createSql);
        return true;
    }

}
