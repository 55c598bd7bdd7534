/*
 * Creates the customerbabytaggroup table and holds only the schema, with no read or write methods.
 * UNIQUE(uid) keeps one row per group uid, while id is the local autoincrement key.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerBabyTagGroupTable {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static CustomerBabyTagGroupTable instance;

    private CustomerBabyTagGroupTable() {
    }

    public static CustomerBabyTagGroupTable getInstance() {
        if (instance == null) {
            instance = new CustomerBabyTagGroupTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again from DatabaseHelper rather than using the one captured at
        // construction, so the table is created in whichever database is current.
        database = DatabaseHelper.getDatabase();

        String tableName = "customerbabytaggroup";

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",uid INTEGER")
                .append(",userId INTEGER")
                .append(",name TEXT")
                .append(",groupType INTEGER")
                .append(",isRequired INTEGER")
                .append(",orderIndex INTEGER")
                .append(",enable INTEGER")
                .append(",createDateTime TEXT")
                .append(",updateDateTime TEXT")
                .append(",UNIQUE(uid));");

        database.execSQL(sql.toString());

        return true;
    }
}
