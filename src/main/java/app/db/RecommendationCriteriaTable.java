/*
 * Creates the recommendationcriteria table of rule entries, each naming an entity type and key and
 * an include type, one row per uid. The class only fetches the database handle and creates the
 * table.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class RecommendationCriteriaTable {
    private SQLiteDatabase database;
    private static RecommendationCriteriaTable instance;

    private RecommendationCriteriaTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static RecommendationCriteriaTable getInstance() {
        if (instance == null) {
            instance = new RecommendationCriteriaTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Under SQLite's type-name rules LONG does not contain INT, so the uid, ruleUid and
        // entityKey columns get NUMERIC rather than INTEGER affinity.
        String command = "CREATE TABLE IF NOT EXISTS recommendationcriteria (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid LONG," +
                "userId INTEGER," +
                "ruleUid LONG," +
                "entityType TEXT," +
                "entityKey LONG," +
                "includeType INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(command);
        return true;
    }
}
