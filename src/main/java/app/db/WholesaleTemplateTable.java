/*
 * Creates the wholesaleTemplateInfo table for wholesale print templates; the class only builds the
 * table and holds the database handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 分销打印模板表
 */
public class WholesaleTemplateTable {

    private static WholesaleTemplateTable instance;

    private SQLiteDatabase db;

    private WholesaleTemplateTable() {
        db = DatabaseHelper.getDatabase();

    }
    public static synchronized WholesaleTemplateTable getInstance() {
        if (instance == null) {
            instance = new WholesaleTemplateTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Creation and update times are kept as VARCHAR(50) text, and uid is unique, so each
        // template uid can appear only once.
        String sqlForCreateTable = "CREATE TABLE IF NOT EXISTS " + "wholesaleTemplateInfo" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "userId INT(10)," +
                "name VARCHAR(255)," +
                "paperStyle VARCHAR(255)," +
                "templateType SMALLINT(5)," +
                "createdDatetime VARCHAR(50)," +
                "updatedDatetime VARCHAR(50)," +
                "UNIQUE(uid)" + ");";

        db = DatabaseHelper.getDatabase();
        db.execSQL(sqlForCreateTable);

        return true;
    }

}
