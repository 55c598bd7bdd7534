/*
 * Lazily created singleton that creates the recommendationproduct table, unique on uid. It fetches
 * the database handle in its constructor and again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class RecommendationProductTable {
    private SQLiteDatabase database;

    private static RecommendationProductTable instance;

    public static synchronized RecommendationProductTable getInstance() {
        if (instance == null) {
            instance = new RecommendationProductTable();
        }
        return instance;
    }

    private RecommendationProductTable() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes repeat calls harmless. UNIQUE(uid) rejects a second row with the
        // same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS recommendationproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid LONG,userId INTEGER,ruleUid LONG,productUid LONG,UNIQUE(uid));");
        return true;
    }
}
