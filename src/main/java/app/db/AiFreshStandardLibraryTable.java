/*
 * Keeps one lazily created instance that holds the handle from DatabaseHelper; createTable creates
 * the aiFreshStandardLibrary table when it is absent.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class AiFreshStandardLibraryTable {
    private SQLiteDatabase database;

    private static AiFreshStandardLibraryTable instance;

    public static synchronized AiFreshStandardLibraryTable getInstance() {
        if (instance == null)
            instance = new AiFreshStandardLibraryTable();

        return instance;
    }

    private AiFreshStandardLibraryTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS lets this run on every start without error, and UNIQUE(standardName)
        // rejects a second row with the same name under the default conflict handling.
        database.execSQL("CREATE TABLE IF NOT EXISTS aiFreshStandardLibrary (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "standardName TEXT," +
                "updateTime TEXT," +
                "UNIQUE(standardName)" +
                ");");

        return true;
    }
}
