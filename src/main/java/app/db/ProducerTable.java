/*
 * Creates the producer table, which holds producer entries with a number, name, telephone, role
 * and enable flag, one row per uid. The class only fetches the database handle and creates the
 * table; it has no query methods.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 生产商信息
 */
public class ProducerTable {

    private SQLiteDatabase database;
    private static ProducerTable instance;

    private ProducerTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProducerTable getInstance() {
        if (instance == null) {
            instance = new ProducerTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) gives each producer a single row, and role and enable are NOT NULL, so an
        // insert must set both.
        String createTable = "CREATE TABLE IF NOT EXISTS producer (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INT(19) NOT NULL," +
                "number TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "role TINYINT(4) NOT NULL," +
                "enable TINYINT(4) NOT NULL," +
                "createdDatetime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(createTable);
        return true;
    }
}
