/*
 * Creates the xmsmkWhiteList table, a list of mobile numbers with an update time; the class does
 * nothing more.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 *  xmsmkWhiteList
 */
public class XmsmkWhiteListTable {

    private static XmsmkWhiteListTable instance;

    private SQLiteDatabase db;

    private XmsmkWhiteListTable() {
        db = DatabaseHelper.getDatabase();

    }
    public static synchronized XmsmkWhiteListTable getInstance() {
        if (instance == null) {
            instance = new XmsmkWhiteListTable();
        }

        return instance;
    }

    public boolean createTable() {
        // UNIQUE(mobile) lets each number appear at most once.
        String sqlForCreateTable = "CREATE TABLE IF NOT EXISTS " + "xmsmkWhiteList" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mobile TEXT," +                            //手机号
                "updateTime TEXT," +
                "UNIQUE(mobile)" + ");";

        db = DatabaseHelper.getDatabase();
        db.execSQL(sqlForCreateTable);

        return true;
    }

}
