/*
 * Keeps one lazily created instance that owns the checkHistory table, which holds one row per
 * categoryUid. createTable fetches the database from DatabaseHelper into the inherited db field
 * and creates the table if it is missing. deleteByCategoryUid removes a history's row by that key.
 * Within this class only createTable assigns db, so call it before deleteByCategoryUid.
 */
package app.db;

import cn.valririo.www.mo.SdkProductCheckHistory;

public class CheckHistoryDao extends BaseTable {
    private static CheckHistoryDao instance;

    private CheckHistoryDao() {
        tableName = "checkHistory";
    }

    public static synchronized CheckHistoryDao getInstance() {
        if (instance == null) {
            instance = new CheckHistoryDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "categoryUid INTEGER,"
                + "datetime TEXT,"
                + "state INTEGER,"
                + "UNIQUE(categoryUid)"
                + ");";
        db.execSQL(sql);
        return true;
    }

    public synchronized void deleteByCategoryUid(SdkProductCheckHistory sdkProductCheckHistory) {
        db.delete(tableName, "categoryUid=?", new String[]{sdkProductCheckHistory.getCategoryUid() + ""});
    }
}
