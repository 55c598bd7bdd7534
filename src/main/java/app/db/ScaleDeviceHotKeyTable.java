/*
 * Keeps scale-device hot-key rows in the scaleDeviceHotKey table. createTable defines the table,
 * insertHotKey adds one row copied from a ScaleDeviceHotKey and logs the result, and deleteHotKeys
 * removes rows matching a where clause and arguments the caller supplies. A lazily created
 * singleton holds the DatabaseHelper handle, and createTable fetches it again.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.ScaleDeviceHotKey;

import com.tencent.wcdb.database.SQLiteDatabase;

import log.Logger2;

/**
 * 电子秤热键表
 */
public class ScaleDeviceHotKeyTable {
    private static ScaleDeviceHotKeyTable table;
    private SQLiteDatabase database;

    public static ScaleDeviceHotKeyTable getInstance() {
        if (table == null) {
            table = new ScaleDeviceHotKeyTable();
        }

        return table;
    }

    private ScaleDeviceHotKeyTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS scaleDeviceHotKey ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "deviceUid INTEGER,"
                + "key INTEGER,"
                + "productUid INTEGER,"
                + "pluCode VARCHAR(128),"
                + "barcode TEXT,"
                + "productName TEXT,"
                + "isTransfer INT(1),"
                + "UNIQUE(deviceUid, productUid));";
        database.execSQL(sql);
        return true;
    }

    public void insertHotKey(ScaleDeviceHotKey hotKey) {
        ContentValues cv = new ContentValues();
        cv.put("deviceUid", hotKey.getDeviceUid());
        cv.put("key", hotKey.getKey());
        cv.put("productUid", hotKey.getProductUid());
        cv.put("pluCode", hotKey.getPluCode());
        cv.put("barcode", hotKey.getBarcode());
        cv.put("productName", hotKey.getProductName());
        cv.put("isTransfer", hotKey.getIsTransfer());
        // Inserting a second row with the same deviceUid and productUid is rejected by the
        // constraint, and insert's return value is only logged.
        long res = database.insert("scaleDeviceHotKey", null, cv);
        Logger2.debug("chlll", "hotkey insert res ==", res);
    }

    /**
     * Selection and its arguments go straight to delete; with a null selection every row in the
     * table is removed.
     */
    public void deleteHotKeys(String selection, String[] selectionArgs) {
        database.delete("scaleDeviceHotKey", selection, selectionArgs);
    }
}
