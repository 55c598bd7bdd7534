/*
 * Creates the SceneMarketingProductSelectionRuleItem table and then indexes it by ruleUid. Each
 * row ties a ruleUid to an entity given by entityType and entityKey, together with an includeType.
 * createTable calls createIndex itself after the table exists, because the index needs the table
 * first.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRuleItemDao {
    private SQLiteDatabase database;
    private static SceneMarketingRuleItemDao instance;

    private SceneMarketingRuleItemDao() {
        this.database = DatabaseHelper.getDatabase();
    }

    public synchronized static SceneMarketingRuleItemDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sql = new StringBuilder();

        // Every column except id is NOT NULL and uid is UNIQUE, so each row must carry a full
        // rule, entity and includeType.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("SceneMarketingProductSelectionRuleItem").append(" ")
                .append("(")
                .append("`id` INTEGER PRIMARY KEY AUTOINCREMENT,")// id
                .append("`uid` BIGINT(19) NOT NULL,")
                .append("`ruleUserId` INT(10) NOT NULL,")
                .append("`ruleUid` BIGINT(19) NOT NULL,")
                .append("`entityType` VARCHAR(32) NOT NULL,")
                .append("`entityKey` BIGINT(19) NOT NULL,")
                .append("`includeType` TINYINT(2) NOT NULL,")
                .append("UNIQUE(uid)")
                .append(");");
        database.execSQL(sql.toString());
        createIndex();
        return true;
    }

    public void createIndex() {
        StringBuilder sql = new StringBuilder();

        // The index is named after the table and column, and it serves WHERE clauses on ruleUid.
        // IF NOT EXISTS lets repeated calls succeed.
        sql.append("CREATE INDEX IF NOT EXISTS ")
                .append("SceneMarketingProductSelectionRuleItem")
                .append("_")
                .append("ruleUid")
                .append(" ON ")
                .append("SceneMarketingProductSelectionRuleItem")
                .append(" (").append("ruleUid").append(");");

        database.execSQL(sql.toString());
    }

}
