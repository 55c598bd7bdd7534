/*
 * Stores local printer settings (IP, device type, kitchen and KDS flags, bakeKds) in
 * userprinterconfig, keyed by the synced printer's uid. save looks up the uid and chooses insert
 * or update, so there is one row per uid as long as every write goes through it. query maps rows
 * back to LocalUserPrinter by column position.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.LocalUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

class UserPrinterConfigDao {

    private static UserPrinterConfigDao instance;

    private SQLiteDatabase database;

    private UserPrinterConfigDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static UserPrinterConfigDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterConfigDao();
        }

        return instance;
    }

    public boolean createTable() {
        // ip is VARCHAR(15) with an empty-string default; fifteen characters fit a dotted IPv4
        // address, and SQLite does not enforce the declared length.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userprinterconfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userPrinterUid INTEGER," +
                "ip VARCHAR(15) DEFAULT ''," +
                "deviceType INT(2)," +
                "kitchenUseReceiptPrinter SMALLINT(1)," +
                "kdsShowMaterial SMALLINT(1)," +
                "bakeKds VARCHAR" +
                ");");
        return true;
    }

    /**
     * 更新用户单独配置的打印机设置
     *
     * @param localUserPrinter 用户单独配置的打印机设置
     */
    public void update(LocalUserPrinter localUserPrinter) {
        // Overwrites every setting in the rows whose userPrinterUid equals the synced printer's
        // uid. If no such row exists, nothing is written, which is why save checks first.
        ContentValues cv = new ContentValues();
        cv.put("ip", localUserPrinter.getIp());
        cv.put("deviceType", localUserPrinter.getDeviceType());
        cv.put("kitchenUseReceiptPrinter", localUserPrinter.getKitchenUseReceiptPrinter());
        cv.put("kdsShowMaterial", localUserPrinter.getKdsShowMaterial());
        cv.put("bakeKds", localUserPrinter.getBakeKds());
        database.update("userprinterconfig", cv, "userPrinterUid=?", new String[]{localUserPrinter.getSyncUserPrinter().getUid() + ""});
    }

    /**
     * 插入用户单独配置的打印机设置
     *
     * @param localUserPrinter 用户单独配置的打印机设置
     */
    public void insert(LocalUserPrinter localUserPrinter) {
        ContentValues cv = new ContentValues();
        // getSyncUserPrinter() must be non-null here, in update and in save, because its uid is
        // read directly.
        cv.put("userPrinterUid", localUserPrinter.getSyncUserPrinter().getUid());
        cv.put("ip", localUserPrinter.getIp());
        cv.put("deviceType", localUserPrinter.getDeviceType());
        cv.put("kitchenUseReceiptPrinter", localUserPrinter.getKitchenUseReceiptPrinter());
        cv.put("kdsShowMaterial", localUserPrinter.getKdsShowMaterial());
        cv.put("bakeKds", localUserPrinter.getBakeKds());
        database.insert("userprinterconfig", null, cv);
    }

    /**
     * 保存或更新用户单独配置的打印机设置
     *
     * @param localUserPrinter 用户单独配置的打印机设置
     */
    public void save(LocalUserPrinter localUserPrinter) {
        // Inserts when no row has this uid and updates otherwise. For example, the first save for
        // uid 7 inserts, and a later save for uid 7 updates that row.
        ArrayList<LocalUserPrinter> userPrinters = query("userPrinterUid=?", new String[]{localUserPrinter.getSyncUserPrinter().getUid() + ""});
        if (userPrinters.size() == 0) {
            insert(localUserPrinter);
        } else {
            update(localUserPrinter);
        }
    }

    /**
     * Returns new LocalUserPrinter objects for matching rows and never returns null. Column 1, the
     * printer uid, is read but not kept, so the objects carry only ip, device type, the two flags
     * and bakeKds.
     */
    public ArrayList<LocalUserPrinter> query(String selection, String[] selectionArgs) {
        ArrayList<LocalUserPrinter> localUserPrinters = new ArrayList<>();
        Cursor cursor = database.query("userprinterconfig", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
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
                    localUserPrinters.add(localUserPrinter);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return localUserPrinters;
    }

    /**
     * Deletes every row, so the next save for any uid inserts a new row.
     */
    public void clearAll() {
        database.delete("userprinterconfig", null, null);
    }
}
