/*
 * Persists scale device settings in scaleDeviceSetting, keyed by the device uid as primary key.
 * saveSetting is the upsert path: it looks the uid up with querySettings, then calls insertSetting
 * or updateSetting. Both writers build the same eleven-column ContentValues and log the SQLite
 * result. querySettings maps rows back by position, so the CREATE column order and the reader's
 * index sequence must change together. saveSetting's lookup and write are separate statements with
 * no lock held between them.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.ScaleDeviceSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class ScaleDeviceSettingDao {

    private static ScaleDeviceSettingDao instance;

    public static ScaleDeviceSettingDao getInstance() {
        if (instance == null) {
            instance = new ScaleDeviceSettingDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private ScaleDeviceSettingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // uid is the PRIMARY KEY with no AUTOINCREMENT, so each row is stored under the device's
        // own uid. UNIQUE(uid) repeats that constraint. Columns are read back from index 0 in
        // exactly this order.
        String createTbSql = "CREATE TABLE IF NOT EXISTS scaleDeviceSetting (uid INTEGER PRIMARY KEY,ip VARCHAR(50),port INTEGER,deviceName VARCHAR(128),deviceManufacturer VARCHAR(128),deviceType INTEGER,categories TEXT,remark TEXT,lastTransferHotKeyTime TEXT,lastTransferPLUTime TEXT,isAutoTransfer INT(1),UNIQUE(uid));";
        database.execSQL(createTbSql);
        return true;
    }

    public void updateSetting(ScaleDeviceSetting setting) {
        ContentValues values = new ContentValues();
        values.put("uid", setting.getUid());
        values.put("ip", setting.getIp());
        values.put("port", setting.getPort());
        values.put("deviceName", setting.getDeviceName());
        values.put("deviceManufacturer", setting.getDeviceManufacturer());
        values.put("deviceType", setting.getDeviceType());
        values.put("categories", setting.getCategories());
        values.put("remark", setting.getRemark());
        values.put("lastTransferHotKeyTime", setting.getLastTransferHotKeyTime());
        values.put("lastTransferPLUTime", setting.getLastTransferPLUTime());
        values.put("isAutoTransfer", setting.getIsAutoTransfer());

        String where = "uid=?";
        String[] args = {setting.getUid() + ""};
        // update returns the number of rows changed, and 0 means no row had this uid. Putting uid
        // into values leaves the key unchanged because it equals the where argument.
        int updateRes = database.update("scaleDeviceSetting", values, where, args);
        Logger2.debug("chlll ScaleDeviceSetting update res == ", (long) updateRes);
    }

    public void insertSetting(ScaleDeviceSetting setting) {
        ContentValues values = new ContentValues();
        values.put("uid", setting.getUid());
        values.put("ip", setting.getIp());
        values.put("port", setting.getPort());
        values.put("deviceName", setting.getDeviceName());
        values.put("deviceManufacturer", setting.getDeviceManufacturer());
        values.put("deviceType", setting.getDeviceType());
        values.put("categories", setting.getCategories());
        values.put("remark", setting.getRemark());
        values.put("lastTransferHotKeyTime", setting.getLastTransferHotKeyTime());
        values.put("lastTransferPLUTime", setting.getLastTransferPLUTime());
        values.put("isAutoTransfer", setting.getIsAutoTransfer());

        // Inserting a uid that already exists violates the primary key, and the logged id is then
        // -1 instead of a new row id.
        long insertResId = database.insert("scaleDeviceSetting", null, values);
        Logger2.debug("chlll ScaleDeviceSetting insert res == ", insertResId);
    }

    /**
     * Chooses insert or update by whether any row has this uid. For example, a new device with uid
     * 7 finds no row and is inserted. Saving it again with a new ip finds one row and updates it
     * in place.
     */
    public void saveSetting(ScaleDeviceSetting orderDeviceSetting) {
        List<ScaleDeviceSetting> orderDeviceSettings = querySettings("uid=?", new String[]{orderDeviceSetting.getUid() + ""});
        if (orderDeviceSettings.size() == 0) {
            insertSetting(orderDeviceSetting);
        } else {
            updateSetting(orderDeviceSetting);
        }
    }

    /**
     * Returns an empty list, never null, when nothing matches; a null whereClause returns every
     * device.
     */
    public List<ScaleDeviceSetting> querySettings(String whereClause, String[] args) {
        List<ScaleDeviceSetting> devices = new ArrayList<>();
        Cursor cursor = database.query("scaleDeviceSetting", null, whereClause, args, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index starts at 0 because uid is the first column here, unlike the tables
                    // that lead with an autoincrement id.
                    int j = 0;
                    long uid = cursor.getLong(j++);
                    String ip = cursor.getString(j++);
                    int port = cursor.getInt(j++);
                    String deviceName = cursor.getString(j++);
                    String deviceManufacturer = cursor.getString(j++);
                    int deviceType = cursor.getInt(j++);
                    String categories = cursor.getString(j++);
                    String remark = cursor.getString(j++);
                    String lastTransferHotKeyTime = cursor.getString(j++);
                    String lastTransferPLUTime = cursor.getString(j++);
                    int isAutoTransfer = cursor.getInt(j++);

                    ScaleDeviceSetting scaleDevice = new ScaleDeviceSetting();

                    scaleDevice.setUid(uid);
                    scaleDevice.setIp(ip);
                    scaleDevice.setPort(port);
                    scaleDevice.setDeviceName(deviceName);
                    scaleDevice.setDeviceManufacturer(deviceManufacturer);
                    scaleDevice.setDeviceType(deviceType);
                    scaleDevice.setCategories(categories);
                    scaleDevice.setRemark(remark);
                    scaleDevice.setLastTransferHotKeyTime(lastTransferHotKeyTime);
                    scaleDevice.setLastTransferPLUTime(lastTransferPLUTime);
                    scaleDevice.setIsAutoTransfer(isAutoTransfer);
                    devices.add(scaleDevice);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return devices;
    }

    /**
     * Only the argument's uid is used for matching; its other fields are ignored.
     */
    public void deleteSetting(ScaleDeviceSetting orderDeviceSetting) {
        String where = "uid=?";
        database.delete("scaleDeviceSetting", where, new String[]{orderDeviceSetting.getUid() + ""});
    }
}
