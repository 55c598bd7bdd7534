/*
 * Keeps the bindings between VIP types and terminal devices in the
 * userviptypeterminaldevicebinding table, with one row per binding key. saveDevice looks a device
 * up by key and then inserts or updates it, taking userId from the logged-in account in RamStatic
 * rather than from the device. findByVipType narrows a lookup to the current device's id, and
 * queryDevices does all the row-to-object mapping. The writing methods lock the singleton, and the
 * reads do not.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;

import app.config.RamStatic;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserVipTypeTerminalDeviceDb {
    private static UserVipTypeTerminalDeviceDb instance;
    private SQLiteDatabase database;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized UserVipTypeTerminalDeviceDb getInstance() {
        if (instance == null) {
            instance = new UserVipTypeTerminalDeviceDb();
        }
        return instance;
    }

    private UserVipTypeTerminalDeviceDb() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(key) allows one binding per key, which is why saveDevice can decide between
        // insert and update by looking up the key alone; userId is NOT NULL with no default.
        database.execSQL("CREATE TABLE IF NOT EXISTS userviptypeterminaldevicebinding ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "vipType INT(10),"
                + "key VARCHAR(128),"
                + "clientDeviceNo VARCHAR(128),"
                + "bindDateTime datetime,"
                + "createDateTime datetime,"
                + "expiredDateTime datetime,"
                + "UNIQUE(key));");

        return true;
    }

    /**
     * Deletes every binding of that VIP type, whatever device or key it has.
     */
    public synchronized void deleteByVipType(String vipType) {
        database.delete("userviptypeterminaldevicebinding", "vipType=?", new String[]{vipType});
    }

    /**
     * Synchronized so the lookup and the following insert or update run as one step against the
     * other locked writers; the nested call to the synchronized insertDevice is allowed because
     * Java locks are reentrant.
     */
    public synchronized void saveDevice(VipTypeTerminalDevice device) {
        ArrayList<VipTypeTerminalDevice> devices = queryDevices("key=?", new String[]{device.getKey() + ""});
        if (devices.size() == 0) {
            insertDevice(device);
        } else {
            // If no account is loaded, userId is left out of the update, so the row keeps its
            // stored userId.
            ContentValues values = new ContentValues();
            ValririoAccount account = RamStatic.valririoAccount;
            if (account != null) {
                values.put("userId", account.getUserId());
            }
            values.put("vipType", device.getVipType());
            values.put("key", device.getKey());
            values.put("clientDeviceNo", device.getClientDeviceNo());
            values.put("bindDateTime", device.getBindDateTime());
            values.put("createDateTime", device.getCreateDateTime());
            values.put("expiredDateTime", device.getExpiredDateTime());

            database.update("userviptypeterminaldevicebinding", values, "key=?", new String[]{device.getKey()});
        }
    }

    /**
     * Matches both the VIP type and the id returned by ClickGuard.getDeviceId(), so bindings made
     * on other devices are not returned; the first match is returned, or null when there is none.
     */
    public VipTypeTerminalDevice findByVipType(String vipType) {
        ArrayList<VipTypeTerminalDevice> devices = queryDevices("vipType=? AND clientDeviceNo=?", new String[]{vipType, ClickGuard.getDeviceId()});
        if (ListUtil.isNotEmpty(devices)) {
            return devices.get(0);
        }
        return null;
    }

    public synchronized void insertDevice(VipTypeTerminalDevice device) {
        ContentValues values = new ContentValues();
        // Without a loaded account no userId is put, and the NOT NULL userId column then has no
        // value, so the row is not stored.
        ValririoAccount account = RamStatic.valririoAccount;
        if (account != null) {
            values.put("userId", account.getUserId());
        }
        values.put("vipType", device.getVipType());
        values.put("key", device.getKey());
        values.put("clientDeviceNo", device.getClientDeviceNo());
        values.put("bindDateTime", device.getBindDateTime());
        values.put("createDateTime", device.getCreateDateTime());
        values.put("expiredDateTime", device.getExpiredDateTime());

        database.insert("userviptypeterminaldevicebinding", null, values);
    }

    /**
     * Uses the WCDB cursor type that this SQLiteDatabase returns; every column is selected and
     * read by position 1 to 7, with the id at 0 skipped.
     */
    public ArrayList<VipTypeTerminalDevice> queryDevices(String searchKeywords, String[] values) {
        ArrayList<VipTypeTerminalDevice> devices = new ArrayList<VipTypeTerminalDevice>();
        Cursor cursor = database.query("userviptypeterminaldevicebinding", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    int vipType = cursor.getInt(2);
                    String key = cursor.getString(3);
                    String clientDeviceNo = cursor.getString(4);
                    String bindDateTime = cursor.getString(5);
                    String createDateTime = cursor.getString(6);
                    String expiredDateTime = cursor.getString(7);

                    VipTypeTerminalDevice device = new VipTypeTerminalDevice();
                    device.setUserId(userId);
                    device.setVipType(vipType);
                    device.setKey(key);
                    device.setClientDeviceNo(clientDeviceNo);
                    device.setBindDateTime(bindDateTime);
                    device.setCreateDateTime(createDateTime);
                    device.setExpiredDateTime(expiredDateTime);
                    devices.add(device);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed once the rows are read, and an empty list is returned when
            // nothing matches, which saveDevice treats as "insert".
            cursor.close();
        }
        return devices;
    }
}
