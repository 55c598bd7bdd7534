/*
 * Defines the guidertag table, one row per unique uid with group, name and order columns, and
 * creates it through a lazily built single instance; no rows are read or written here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class GuiderTagDao {
    private SQLiteDatabase database;
    private static GuiderTagDao instance;

    private GuiderTagDao() {
        this.database = DatabaseHelper.getDatabase();
    }

    public synchronized static GuiderTagDao getInstance() {
        if (instance == null) {
            instance = new GuiderTagDao();
        }

        return instance;
    }

    /**
     * The handle is fetched again here, so the table is created in whatever DatabaseHelper returns
     * at call time rather than the handle cached by the constructor.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("guidertag")
                .append(" (")
                .append(" id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("uid INTEGER,")
                .append("groupUid INTEGER,")
                .append("name TEXT,")
                .append("orderIndex INTEGER,")
                .append("UNIQUE(uid)")
                .append(");");

        database.execSQL(sql.toString());

        return true;
    }
}
