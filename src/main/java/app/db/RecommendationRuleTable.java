/*
 * Creates the recommendationrule table of named rules, with one row per uid. The singleton only
 * sets up the schema, taking its db handle in the constructor and again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class RecommendationRuleTable {

    private SQLiteDatabase db;
    private static RecommendationRuleTable instance;

    public static synchronized RecommendationRuleTable getInstance() {
        if (instance == null) {
            instance = new RecommendationRuleTable();
        }

        return instance;
    }

    private RecommendationRuleTable() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        String updateTabStr = "CREATE TABLE IF NOT EXISTS recommendationrule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid LONG,"
                + "name TEXT,"
                + "UNIQUE(uid));";
        db.execSQL(updateTabStr);

        return true;
    }

}
