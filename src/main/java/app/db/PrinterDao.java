/*
 * Keeps USB printer descriptions (SdkUsbInfo) in the printer table, unique over vendor and product
 * ids, protocol type, both names and serial number. savePrinter chooses between insertPrinter and
 * updatePrinter by an exact match that includes the serial number, while findPrinter looks up a
 * connected UsbDevice by ids and names only. queryPrinters maps rows back to SdkUsbInfo for these
 * lookups and for migratePrinterTable, which copies rows from a table named printe into printer
 * and then drops it.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.mo.SdkUsbInfo;

import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class PrinterDao {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private volatile static PrinterDao instance;

    private SQLiteDatabase db;

    private PrinterDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static PrinterDao getInstance() {
        if (instance == null) {
            synchronized (PrinterDao.class) {
                if (instance == null) {
                    instance = new PrinterDao();
                }
            }
        }
        return instance;
    }

    /**
     * Refetches db before the DDL. The UNIQUE constraint spans six columns, so rows may share
     * vendorId and productId as long as one of the others differs.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS printer (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "vendorId INTEGER," +
                "productId INTEGER," +
                "deviceName TEXT," +
                "protocolType TEXT," +
                "type TEXT," +
                "extraType INTEGER," +
                "vendorName TEXT," +
                "productName TEXT," +
                "serialNumber TEXT," +
                "UNIQUE(vendorId, productId, protocolType, vendorName, productName,serialNumber));";
        db.execSQL(sql);

        return true;
    }

    public synchronized void deleteByProtocol(SdkUsbInfo info) {
        // Removes every row with these ids and protocol type whatever their names or serial
        // numbers; the number of rows removed is logged.
        int res = db.delete("printer", "vendorId=? AND productId=? AND protocolType=?", new String[]{info.getVendorId() + "", info.getProductId() + "", info.getProtocolType() + ""});

        Logger2.info("chllll usbPrinter del res ===", res);
    }

    public synchronized void deleteByName(SdkUsbInfo info) {
        // Matches on ids and both names but not protocol type or serial number, so several rows
        // can go at once.
        db.delete("printer", "vendorId=? AND productId=? AND vendorName=? AND productName=?", new String[]{info.getVendorId() + "", info.getProductId() + "", info.getVendorName(), info.getProductName()});
    }

    public synchronized void updatePrinter(SdkUsbInfo sdkUsbInfo) {
        ContentValues values = new ContentValues();
        values.put("vendorId", sdkUsbInfo.getVendorId());
        values.put("productId", sdkUsbInfo.getProductId());
        values.put("deviceName", sdkUsbInfo.getDeviceName());
        values.put("protocolType", sdkUsbInfo.getProtocolType());
        values.put("type", sdkUsbInfo.getType());
        values.put("extraType", sdkUsbInfo.getExtraType());
        values.put("vendorName", sdkUsbInfo.getVendorName());
        values.put("productName", sdkUsbInfo.getProductName());
        values.put("serialNumber", sdkUsbInfo.getSerialNumber());
        // The WHERE clause leaves out serialNumber and protocolType, so every row sharing the ids
        // and both names receives all the new values, serial number included.
        db.update("printer", values, "vendorId=? AND productId=? AND vendorName=? AND productName=?",
                new String[]{sdkUsbInfo.getVendorId() + "", sdkUsbInfo.getProductId() + "", sdkUsbInfo.getVendorName(), sdkUsbInfo.getProductName()});
    }

    public synchronized void insertPrinter(SdkUsbInfo sdkUsbInfo) {
        ContentValues values = new ContentValues();
        values.put("vendorId", sdkUsbInfo.getVendorId());
        values.put("productId", sdkUsbInfo.getProductId());
        values.put("deviceName", sdkUsbInfo.getDeviceName());
        values.put("protocolType", sdkUsbInfo.getProtocolType());
        values.put("type", sdkUsbInfo.getType());
        values.put("extraType", sdkUsbInfo.getExtraType());
        values.put("vendorName", sdkUsbInfo.getVendorName());
        values.put("productName", sdkUsbInfo.getProductName());
        values.put("serialNumber", sdkUsbInfo.getSerialNumber());
        // Plain insert: a row repeating all six UNIQUE columns of an existing one is rejected, not
        // merged. SQLite treats NULLs as distinct in UNIQUE checks, so rows with a null name or
        // serial never conflict.
        db.insert("printer", null, values);
    }

    public void savePrinter(SdkUsbInfo sdkUsbInfo) {
        // The existence check includes serialNumber but updatePrinter matches without it; for
        // example, a stored row with serial A and an incoming one with serial B find no match
        // here, so a second row is inserted beside the first.
        ArrayList<SdkUsbInfo> usbInfoList = queryPrinters("vendorId=? AND productId=? AND vendorName=? AND productName=? AND serialNumber=?", new String[]{sdkUsbInfo.getVendorId() + "", sdkUsbInfo.getProductId() + "", sdkUsbInfo.getVendorName(), sdkUsbInfo.getProductName(), sdkUsbInfo.getSerialNumber()});
        if (usbInfoList.size() == 0) {
            insertPrinter(sdkUsbInfo);
        } else {
            updatePrinter(sdkUsbInfo);
        }
    }


    public SdkUsbInfo findPrinter(UsbDevice device) {
        // String concatenation turns a null manufacturer or product name into the text "null", so
        // such a lookup only matches rows storing that text.
        ArrayList<SdkUsbInfo> printerList = queryPrinters("vendorId=? AND productId=? AND vendorName=? AND productName=?", new String[]{device.getVendorId() + "", device.getProductId() + "", device.getManufacturerName() + "", device.getProductName() + ""});
        if (ListUtil.isNotEmpty(printerList)) {
            // queryPrinters has no ORDER BY, so with several matches this is whichever row SQLite
            // returns first; null is returned when none match.
            return printerList.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<SdkUsbInfo> queryPrinters(String searchKeywords, String[] values) {
        ArrayList<SdkUsbInfo> baseUsbInfoList = new ArrayList<>();

        Cursor results = db.query("printer", null, searchKeywords, values, null, null, null);
        if (results != null) {
            if (results.moveToFirst()) {
                while (!results.isAfterLast()) {
                    // Indices follow createTable's column order with id at 0 skipped.
                    int vendorId = results.getInt(1);
                    int productId = results.getInt(2);
                    String deviceName = results.getString(3);
                    // protocolType and type are TEXT columns; ints put into them are kept as text
                    // under TEXT affinity, and getInt converts them back to numbers.
                    int protocolType = results.getInt(4);
                    int type = results.getInt(5);
                    int extraType = results.getInt(6);
                    String vendorName = results.getString(7);
                    String productName = results.getString(8);
                    String serialNumber = results.getString(9);

                    SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
                    sdkUsbInfo.setVendorId(vendorId);
                    sdkUsbInfo.setProductId(productId);
                    sdkUsbInfo.setDeviceName(deviceName);
                    sdkUsbInfo.setProtocolType(protocolType);
                    sdkUsbInfo.setType(type);
                    sdkUsbInfo.setExtraType(extraType);
                    sdkUsbInfo.setVendorName(vendorName);
                    sdkUsbInfo.setProductName(productName);
                    sdkUsbInfo.setSerialNumber(serialNumber);

                    baseUsbInfoList.add(sdkUsbInfo);

                    results.moveToNext();
                }
            }
            results.close();
        }

        return baseUsbInfoList;
    }

    /**
     * 迁移过去表
     */
    public void migratePrinterTable() {
        // Runs only while a table named printe exists, so calls after it is dropped do nothing.
        if (DatabaseHelper.tableExists("printe")) {
            Cursor cursor = db.query("printe", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Reads the first six data columns of printe by position; vendorName,
                        // productName and serialNumber stay unset in the copies.
                        int vendorId = cursor.getInt(1);
                        int productId = cursor.getInt(2);
                        String deviceName = cursor.getString(3);
                        int protocolType = cursor.getInt(4);
                        int type = cursor.getInt(5);
                        int extraType = cursor.getInt(6);

                        SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
                        sdkUsbInfo.setVendorId(vendorId);
                        sdkUsbInfo.setProductId(productId);
                        sdkUsbInfo.setDeviceName(deviceName);
                        sdkUsbInfo.setProtocolType(protocolType);
                        sdkUsbInfo.setType(type);
                        sdkUsbInfo.setExtraType(extraType);

                        // A row is copied only when printer has no entry with the same ids and
                        // protocol type, so existing entries are neither duplicated nor
                        // overwritten.
                        ArrayList<SdkUsbInfo> sdkUsbInfos = queryPrinters("vendorId=? AND productId=? AND protocolType=?", new String[]{vendorId + "", productId + "", protocolType + ""});
                        if (ListUtil.isEmpty(sdkUsbInfos)) {
                            insertPrinter(sdkUsbInfo);
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            // Dropped after the copy loop, and also when the cursor came back null.
            DatabaseHelper.dropTable("printe");
        }
    }
}
