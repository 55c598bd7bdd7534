/*
 * Keeps one lazily created instance whose only shown work is creating the wholesaleTemplate table.
 * The table holds one row per uid with item, flag, attribute, width, table type and template type
 * settings, plus created and updated timestamps.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleTemplateDao {

    private SQLiteDatabase db;
    private static WholesaleTemplateDao instance;

    private WholesaleTemplateDao() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static WholesaleTemplateDao getInstance() {
        if (instance == null) {
            instance = new WholesaleTemplateDao();
        }

        return instance;
    }

    /**
     * SQLite treats sized types such as BIGINT(19) and SMALLINT(5) only as type affinities, so the
     * sizes set no limits. UNIQUE(uid) allows one row per uid.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        StringBuilder sqlSb = new StringBuilder();
        sqlSb
                .append("CREATE TABLE IF NOT EXISTS wholesaleTemplate (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid BIGINT(19),")
                .append("userId INT(10),")
                .append("item VARCHAR(255),")
                .append("flag SMALLINT(5),")
                .append("attribute VARCHAR(255),")
                .append("width DECIMAL(10,0),")
                .append("tableType SMALLINT(5),")
                .append("templateType SMALLINT(5),")
                .append("createdDatetime VARCHAR(50),")
                .append("updatedDatetime VARCHAR(50),")
                .append("UNIQUE(uid)")
                .append(");");
        db.execSQL(sqlSb.toString());
        return true;
    }
}
