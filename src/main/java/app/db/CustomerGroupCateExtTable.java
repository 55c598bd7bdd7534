/*
 * Lazily created singleton whose only job is to create the customergroupcateext table. It fetches
 * the database handle in its constructor and again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerGroupCateExtTable {
    private SQLiteDatabase database;

    private static CustomerGroupCateExtTable instance;

    public static synchronized CustomerGroupCateExtTable getInstance() {
        if (instance == null) {
            instance = new CustomerGroupCateExtTable();
        }
        return instance;
    }

    private CustomerGroupCateExtTable() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The table has no UNIQUE constraint, so duplicate rows are not blocked at the schema
        // level. IF NOT EXISTS makes repeat calls harmless.
        database.execSQL("CREATE TABLE IF NOT EXISTS customergroupcateext (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,customerUid INTEGER,md5Tel TEXT,whiteListStatus INT,residentCardStatus INT,createdDatetime TEXT,updatedDatetime TEXT,belongUserId INTEGER,residentCardUid VARCHAR(50));");
        return true;
    }
}
