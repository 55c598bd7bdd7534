/*
 * Stores label printers (userId, uid, name, address) in userlabelprinter, one row per uid.
 * savePrinter checks for the uid with queryPrinters and then calls insertPrinter or updatePrinter.
 * insertPrinter also checks on its own and skips uids already stored. clearAddresses blanks the
 * address of every printer, and queryPrinters maps rows by column position.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.vo.SdkUserLabelPrinter;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class UserLabelPrinterTable {

    private static UserLabelPrinterTable instance = null;
    private SQLiteDatabase database;

    private UserLabelPrinterTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static UserLabelPrinterTable getInstance() {
        if (instance == null) {
            instance = new UserLabelPrinterTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userlabelprinter(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,uid INTEGER,name VARCHAR,address VARCHAR,UNIQUE(uid));");
        return true;
    }

    /**
     * Only name and address change; userId is left as stored. A uid with no row is silently
     * unaffected.
     */
    public void updatePrinter(SdkUserLabelPrinter sdkUserLabelPrinter) {
        ContentValues cv = new ContentValues();
        cv.put("name", sdkUserLabelPrinter.getName());
        cv.put("address", sdkUserLabelPrinter.getAddress());
        database.update("userlabelprinter", cv, "uid=?", new String[]{String.valueOf(sdkUserLabelPrinter.getUid())});
    }

    public synchronized void insertPrinter(SdkUserLabelPrinter sdkUserLabelPrinter) {
        // This duplicate check runs in the same synchronized call as the insert that follows it.
        List<SdkUserLabelPrinter> users = queryPrinters("uid=?", new String[]{String.valueOf(sdkUserLabelPrinter.getUid())});

        // 规避重复
        if (users.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", sdkUserLabelPrinter.getUserId());
        cv.put("uid", sdkUserLabelPrinter.getUid());
        cv.put("name", sdkUserLabelPrinter.getName());
        cv.put("address", sdkUserLabelPrinter.getAddress());
        database.insert("userlabelprinter", null, cv);
    }

    public synchronized void savePrinter(SdkUserLabelPrinter sdkUserLabelPrinter) {
        // savePrinter and insertPrinter lock the same monitor, and Java locks are reentrant, so
        // calling insertPrinter from here does not block.
        List<SdkUserLabelPrinter> users = queryPrinters("uid=?", new String[]{sdkUserLabelPrinter.getUid() + ""});

        if (users.size() == 0) {
            insertPrinter(sdkUserLabelPrinter);
        } else {
            updatePrinter(sdkUserLabelPrinter);
        }
    }

    public void clearAddresses() {
        ContentValues cv = new ContentValues();
        cv.put("address", "");
        // A null where clause updates every row. The logged result is the number of rows changed.
        int result = database.update("userlabelprinter", cv, null, null);
        Logger2.debug(result);
    }

    public List<SdkUserLabelPrinter> queryPrinters(String searchKeywords, String[] values) {
        List<SdkUserLabelPrinter> sdkUserLabelPrinters = new ArrayList<SdkUserLabelPrinter>();

        Cursor c = database.query("userlabelprinter", null, searchKeywords, values, null,
                null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Indexes follow the CREATE order: 0 id, 1 userId, 2 uid, 3 name, 4 address.
                    int id = c.getInt(0);
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String name = c.getString(3);
                    String address = c.getString(4);

                    SdkUserLabelPrinter userLabelPrinter = new SdkUserLabelPrinter();
                    userLabelPrinter.setId(id);
                    userLabelPrinter.setUserId(userId);
                    userLabelPrinter.setUid(uid);
                    userLabelPrinter.setName(name);
                    userLabelPrinter.setAddress(address);
                    sdkUserLabelPrinters.add(userLabelPrinter);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkUserLabelPrinters;
    }
}
