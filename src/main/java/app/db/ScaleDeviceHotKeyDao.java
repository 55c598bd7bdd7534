/*
 * Stores per-scale hotkey assignments in scaleDeviceHotKey. insertHotKey writes one
 * ScaleDeviceHotKey as a row and logs the resulting row id, and deleteHotKeys removes rows
 * matching a clause chosen by the caller. The handle is taken when the instance is constructed and
 * is fetched again by createTable.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.ScaleDeviceHotKey;

import com.tencent.wcdb.database.SQLiteDatabase;

import log.Logger2;

public class ScaleDeviceHotKeyDao {
    private static ScaleDeviceHotKeyDao instance;

    public static ScaleDeviceHotKeyDao getInstance() {
        if (instance == null) {
            instance = new ScaleDeviceHotKeyDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private ScaleDeviceHotKeyDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(deviceUid, productUid) lets a product hold one row per device. A second insert
        // for the same pair is rejected, and the row id logged by insertHotKey is then -1.
        String createTbSql = "CREATE TABLE IF NOT EXISTS scaleDeviceHotKey (id INTEGER PRIMARY KEY AUTOINCREMENT,deviceUid INTEGER,key INTEGER,productUid INTEGER,pluCode VARCHAR(128),barcode TEXT,productName TEXT,isTransfer INT(1),UNIQUE(deviceUid, productUid));";
        database.execSQL(createTbSql);
        return true;
    }

    public void insertHotKey(ScaleDeviceHotKey hotKey) {
        ContentValues values = new ContentValues();
        values.put("deviceUid", hotKey.getDeviceUid());
        values.put("key", hotKey.getKey());
        values.put("productUid", hotKey.getProductUid());
        values.put("pluCode", hotKey.getPluCode());
        values.put("barcode", hotKey.getBarcode());
        values.put("productName", hotKey.getProductName());
        values.put("isTransfer", hotKey.getIsTransfer());
        long insertResId = database.insert("scaleDeviceHotKey", null, values);
        Logger2.debug("chlll", "hotkey insert res ==", insertResId);
    }

    public void deleteHotKeys(String whereClause, String[] args) {
        // The clause and args go to delete unchanged, so a null whereClause removes every hotkey
        // row.
        database.delete("scaleDeviceHotKey", whereClause, args);
    }

}
