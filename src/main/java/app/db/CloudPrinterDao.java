/*
 * Stores cloud printer settings in the cloudPrinter table of the shared database, one row per
 * printer uid. savePrinter looks a printer up by uid through queryPrinters and then hands it to
 * insertPrinter or updatePrinter, which copy the same twelve fields into ContentValues.
 * queryPrinters reads rows back by column position and rebuilds SdkCloudPrinter objects; query and
 * searchData return exactly what it returns. The single instance takes its database handle from
 * DatabaseHelper when constructed, and createTable fetches that handle again before creating the
 * table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.AppLogger;
import cn.valririo.www.mo.SdkCloudPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CloudPrinterDao {
    /**
     * Handle used by every statement below; it is replaced each time createTable runs.
     */
    private SQLiteDatabase database;
    private static CloudPrinterDao instance;

    private CloudPrinterDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot both construct
     * it.
     */
    public static synchronized CloudPrinterDao getInstance() {
        if (instance == null) {
            instance = new CloudPrinterDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The column order here fixes the cursor positions read in queryPrinters (id 0, serverName
        // 1 through printerPort 12), and UNIQUE(uid) allows at most one row per printer uid; IF
        // NOT EXISTS leaves an existing table untouched on repeat calls.
        database.execSQL("CREATE TABLE IF NOT EXISTS cloudPrinter (id INTEGER PRIMARY KEY AUTOINCREMENT,serverName VARCHAR(256),serverId VARCHAR(256) NOT NULL,serverSecretKey VARCHAR(256) NOT NULL,model VARCHAR(256),bindStatus TINYINT(2),brand TINYINT(2),cardNo VARCHAR(128),printType TINYINT(2),uid INTEGER,labelWidth INTEGER,labelHeight INTEGER,printerPort INT(4) DEFAULT 1,UNIQUE(uid));");
        return true;
    }

    public synchronized void clearAll() {
        // A null where-clause deletes every row while keeping the table itself.
        database.delete("cloudPrinter", null, null);
    }

    public synchronized void deleteByUid(SdkCloudPrinter sdkPrinterConfig) {
        // The uid is turned into a string because selection arguments are bound as text; only the
        // row with that uid is removed.
        database.delete("cloudPrinter", "uid=?", new String[]{sdkPrinterConfig.getUid() + ""});
    }

    /**
     * Overwrites all twelve stored fields of the row with the same uid, uid included; if no row
     * has that uid nothing is written.
     */
    public synchronized void updatePrinter(SdkCloudPrinter sdkPrinterConfig) {
        ContentValues cv = new ContentValues();
        cv.put("serverName", sdkPrinterConfig.getServerName());
        cv.put("serverId", sdkPrinterConfig.getServerId());
        cv.put("serverSecretKey", sdkPrinterConfig.getServerSecretKey());
        cv.put("model", sdkPrinterConfig.getModel());
        cv.put("bindStatus", sdkPrinterConfig.getBindStatus());
        cv.put("brand", sdkPrinterConfig.getBrand());
        cv.put("cardNo", sdkPrinterConfig.getCardNo());
        cv.put("printType", sdkPrinterConfig.getPrintType());
        cv.put("uid", sdkPrinterConfig.getUid());
        cv.put("labelWidth", sdkPrinterConfig.getLabelWidth());
        cv.put("labelHeight", sdkPrinterConfig.getLabelHeight());
        cv.put("printerPort", sdkPrinterConfig.getPrinterPort());

        // result is the number of rows changed, so a logged 0 means no row had this uid.
        long result = database.update("cloudPrinter", cv, "uid=?", new String[]{sdkPrinterConfig.getUid() + ""});
        AppLogger.getInstance().logMessage("更新了云打印机配置：结果=" + result + ", 数据：" + cv);
    }

    /**
     * Adds a new row with the same twelve fields as updatePrinter; because of UNIQUE(uid), a
     * printer whose uid is already stored is not added as a second row.
     */
    public synchronized void insertPrinter(SdkCloudPrinter sdkPrinterConfig) {
        ContentValues cv = new ContentValues();
        cv.put("serverName", sdkPrinterConfig.getServerName());
        cv.put("serverId", sdkPrinterConfig.getServerId());
        cv.put("serverSecretKey", sdkPrinterConfig.getServerSecretKey());
        cv.put("model", sdkPrinterConfig.getModel());
        cv.put("bindStatus", sdkPrinterConfig.getBindStatus());
        cv.put("brand", sdkPrinterConfig.getBrand());
        cv.put("cardNo", sdkPrinterConfig.getCardNo());
        cv.put("printType", sdkPrinterConfig.getPrintType());
        cv.put("uid", sdkPrinterConfig.getUid());
        cv.put("labelWidth", sdkPrinterConfig.getLabelWidth());
        cv.put("labelHeight", sdkPrinterConfig.getLabelHeight());
        cv.put("printerPort", sdkPrinterConfig.getPrinterPort());

        // The returned value is the id of the new row, logged together with the values written.
        long result = database.insert("cloudPrinter", null, cv);
        AppLogger.getInstance().logMessage("插入了云打印机配置：结果=" + result + ", 数据：" + cv);
    }

    /**
     * Upsert keyed on uid: an empty query result means the printer is new and is inserted,
     * otherwise the existing row is overwritten. Saving uid 42 twice inserts on the first call and
     * updates on the second.
     */
    public void savePrinter(SdkCloudPrinter sdkPrinterConfig) {
        ArrayList<SdkCloudPrinter> sdkPrinterConfigs = queryPrinters("uid=?", new String[]{sdkPrinterConfig.getUid() + ""});
        if (sdkPrinterConfigs.size() == 0) {
            insertPrinter(sdkPrinterConfig);
        } else {
            updatePrinter(sdkPrinterConfig);
        }
    }

    /**
     * selection and selectionArgs form the WHERE clause as given; a null selection returns every
     * row, and an empty list comes back when nothing matches.
     */
    public ArrayList<SdkCloudPrinter> queryPrinters(String selection, String[] selectionArgs) {
        ArrayList<SdkCloudPrinter> sdkPrinterConfigs = new ArrayList<>();
        // Null columns select all of them in table order, which the fixed indexes below depend on.
        Cursor cursor = database.query("cloudPrinter", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id and is not copied into the result.
                    String serverName = cursor.getString(1);
                    String serverId = cursor.getString(2);
                    String serverSecretKey = cursor.getString(3);
                    String model = cursor.getString(4);
                    int bindStatus = cursor.getInt(5);
                    int brand = cursor.getInt(6);
                    String cardNo = cursor.getString(7);
                    int printType = cursor.getInt(8);
                    long uid = cursor.getLong(9);
                    int labelWidth = cursor.getInt(10);
                    int labelHeight = cursor.getInt(11);
                    int printerPort = cursor.getInt(12);

                    SdkCloudPrinter sdkPrinterConfig = new SdkCloudPrinter();
                    sdkPrinterConfig.setServerName(serverName);
                    sdkPrinterConfig.setServerId(serverId);
                    sdkPrinterConfig.setServerSecretKey(serverSecretKey);
                    sdkPrinterConfig.setModel(model);
                    sdkPrinterConfig.setBindStatus(bindStatus);
                    sdkPrinterConfig.setBrand(brand);
                    sdkPrinterConfig.setCardNo(cardNo);
                    sdkPrinterConfig.setPrintType(printType);
                    sdkPrinterConfig.setUid(uid);
                    sdkPrinterConfig.setLabelWidth(labelWidth);
                    sdkPrinterConfig.setLabelHeight(labelHeight);
                    sdkPrinterConfig.setPrinterPort(printerPort);

                    sdkPrinterConfigs.add(sdkPrinterConfig);

                    // Advancing here lets the isAfterLast check end the loop after the last row.
                    cursor.moveToNext();
                }
            }

            // The cursor is released once every row has been copied into objects.
            cursor.close();
        }


        return sdkPrinterConfigs;
    }

    /**
     * Gives the same list as queryPrinters for the same arguments.
     */
    public ArrayList<SdkCloudPrinter> query(String selection, String[] selectionArgs) {
        return queryPrinters(selection, selectionArgs);
    }

    /**
     * Also the same list as queryPrinters for the same arguments.
     */
    public ArrayList<SdkCloudPrinter> searchData(String selection, String[] selectionArgs) {
        return queryPrinters(selection, selectionArgs);
    }
}
