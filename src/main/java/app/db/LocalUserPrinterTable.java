/*
 * Keeps local printer settings (IP, device type and kitchen display flags) in a table keyed by the
 * uid of a synced user printer. saveUserPrinter checks that the printer is present and queries by
 * its uid. It then chooses between insertUserPrinter and updateUserPrinter, which is what keeps
 * one row per uid, since the table has no unique constraint on that column. queryUserPrinters
 * reads rows back by column position into new LocalUserPrinter objects, and deleteAll clears the
 * table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.SdkLogger;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

class LocalUserPrinterTable {
    private static LocalUserPrinterTable instance;
    private SQLiteDatabase db;

    private LocalUserPrinterTable() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static LocalUserPrinterTable getInstance() {
        if (instance == null) {
            instance = new LocalUserPrinterTable();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS userprinterconfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +//表id

                "userPrinterUid INTEGER," +
                "ip VARCHAR(15) DEFAULT ''," +
                "deviceType INT(2)," +

                "kitchenUseReceiptPrinter SMALLINT(1)," +
                "kdsShowMaterial SMALLINT(1)," +
                "bakeKds VARCHAR" +
                ");");
        return true;
    }

    public void updateUserPrinter(LocalUserPrinter printerConfig) {
        ContentValues values = new ContentValues();
        values.put("ip", printerConfig.getIp());
        values.put("deviceType", printerConfig.getDeviceType());
        values.put("kitchenUseReceiptPrinter", printerConfig.getKitchenUseReceiptPrinter());
        values.put("kdsShowMaterial", printerConfig.getKdsShowMaterial());
        values.put("bakeKds", printerConfig.getBakeKds());


        // The row is matched by the user printer's uid, so getUserPrinter must not return null
        // here; the uid column itself is not rewritten.
        db.update("userprinterconfig", values, "userPrinterUid=?", new String[]{printerConfig.getUserPrinter().getUid() + ""});
    }


    public void insertUserPrinter(LocalUserPrinter printerConfig) {
        ContentValues values = new ContentValues();
        // Like updateUserPrinter, this dereferences getUserPrinter, which saveUserPrinter checks
        // before calling either.
        values.put("userPrinterUid", printerConfig.getUserPrinter().getUid());
        values.put("ip", printerConfig.getIp());
        values.put("deviceType", printerConfig.getDeviceType());
        values.put("kitchenUseReceiptPrinter", printerConfig.getKitchenUseReceiptPrinter());
        values.put("kdsShowMaterial", printerConfig.getKdsShowMaterial());
        values.put("bakeKds", printerConfig.getBakeKds());

        db.insert("userprinterconfig", null, values);
    }

    public void saveUserPrinter(LocalUserPrinter printerConfig) {
        SyncUserPrinter sdkUserPrinter = printerConfig.getUserPrinter();
        // Without a user printer there is no uid to key the row on, so the call only logs a
        // warning and writes nothing.
        if (sdkUserPrinter == null) {
            SdkLogger.getInstance().warn("userprinterconfig insertOrUpdateData userPrinter == null");
            return;
        }

        ArrayList<LocalUserPrinter> printerConfigs = queryUserPrinters("userPrinterUid=?", new String[]{sdkUserPrinter.getUid() + ""});
        // An empty result inserts a new row; any match, even several rows, sends the call to an
        // update of all rows with that uid.
        if (printerConfigs.size() == 0) {
            insertUserPrinter(printerConfig);
        } else {
            updateUserPrinter(printerConfig);
        }
    }


    public ArrayList<LocalUserPrinter> queryUserPrinters(String selection, String[] selectionArgs) {
        ArrayList<LocalUserPrinter> printerConfigs = new ArrayList<>();

        Cursor cursor = db.query("userprinterconfig", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // Positions follow the column order in createTable, with the autoincrement id at 0.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // 0 自增长的id
                    cursor.getLong(1);
                    String ip = cursor.getString(2);
                    int deviceType = cursor.getInt(3);

                    int kitchenUseReceiptPrinter = cursor.getInt(4);
                    int kdsShowMaterial = cursor.getInt(5);
                    String bakeKds = cursor.getString(6);

                    LocalUserPrinter localUserPrinter = new LocalUserPrinter();
                    localUserPrinter.setIp(ip);
                    localUserPrinter.setDeviceType(deviceType);
                    localUserPrinter.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                    localUserPrinter.setKdsShowMaterial(kdsShowMaterial);
                    localUserPrinter.setBakeKds(bakeKds);


                    printerConfigs.add(localUserPrinter);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return printerConfigs;
    }

    public void deleteAll() {
        db.delete("userprinterconfig", null, null);
    }
}
