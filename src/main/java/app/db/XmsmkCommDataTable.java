/*
 * Singleton that creates the xmsmkCommData table. It holds communication settings per terminal:
 * merchant and terminal numbers, a signing key pair and the last handover start and end times.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class XmsmkCommDataTable {
    private SQLiteDatabase database;

    private static XmsmkCommDataTable instance;

    private XmsmkCommDataTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static XmsmkCommDataTable getInstance() {
        if (instance == null) {
            instance = new XmsmkCommDataTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(terminalMerchants) keeps one row per merchant value. Both key columns default to
        // NULL, and the handover times are 14-character strings.
        String sql = "CREATE TABLE IF NOT EXISTS xmsmkCommData ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "terminalMerchants TEXT,"
                + "terminalNumber TEXT,"
                + "signPubKey TEXT DEFAULT NULL,"
                + "signPriKey TEXT DEFAULT NULL,"
                + "lastHandoverStartDatetime CHAR(14),"
                + "lastHandoverEndDatetime CHAR(14),"
                + "UNIQUE(terminalMerchants));";

        database.execSQL(sql);

        return true;
    }

}
