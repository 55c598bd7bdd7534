/*
 * Keeps label printers in the userlabelprinter table, keyed by a UNIQUE uid. savePrinter is the
 * upsert entry point: it queries by uid, then calls insertPrinter or updatePrinter. insertPrinter
 * checks again itself, so calling it directly never adds a second row for a uid. Every method
 * works on the handle captured by the lazily built singleton, which createTable refreshes.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.vo.SdkUserLabelPrinter;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class UserLabelPrinterDao {

    private static UserLabelPrinterDao instance;
    private SQLiteDatabase database;

    private UserLabelPrinterDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static UserLabelPrinterDao getInstance() {
        if (instance == null) {
            instance = new UserLabelPrinterDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS userlabelprinter(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR," +
                "address VARCHAR," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * The row is matched by uid, and only name and address are changed, so userId keeps its stored
     * value. If no row has this uid, nothing is written.
     */
    public void updatePrinter(SdkUserLabelPrinter printer){
        ContentValues values = new ContentValues();
        values.put("name", printer.getName());
        values.put("address", printer.getAddress());

        database.update("userlabelprinter", values, "uid=?", new String[]{printer.getUid() + ""});
    }

    /**
     * Returns silently when the uid already exists. synchronized means this check and the insert
     * cannot interleave with savePrinter or another insertPrinter call on the same instance.
     */
    public synchronized void insertPrinter(SdkUserLabelPrinter printer) {
        List<SdkUserLabelPrinter> printers = queryPrinters("uid=?", new String[]{printer.getUid() + ""});
        if (printers.size() > 0) return;

        ContentValues values = new ContentValues();
        values.put("userId", printer.getUserId());
        values.put("uid", printer.getUid());
        values.put("name", printer.getName());
        values.put("address", printer.getAddress());

        database.insert("userlabelprinter", null, values);
    }

    /**
     * Both methods are synchronized on the same instance, so calling insertPrinter from here
     * re-enters the lock instead of blocking.
     */
    public synchronized void savePrinter(SdkUserLabelPrinter printer){
        List<SdkUserLabelPrinter> printers = queryPrinters("uid=?", new String[]{printer.getUid() + ""});
        if (printers.size() == 0) {
            insertPrinter(printer);
        } else {
            updatePrinter(printer);
        }
    }

    /**
     * Blanks the address on every row and keeps names and uids. The logged value is the number of
     * rows updated.
     */
    public void clearAddresses(){
        ContentValues values = new ContentValues();
        values.put("address", "");
        int res = database.update("userlabelprinter", values, null, null);
        Logger2.info(res);
    }

    /**
     * Column indices 0 to 4 follow the CREATE order: id, userId, uid, name, address. The method
     * returns an empty list when nothing matches or the cursor is null.
     */
    public List<SdkUserLabelPrinter> queryPrinters(String whereClause, String[] whereArgs) {
        List<SdkUserLabelPrinter> printers = new ArrayList<>();
        Cursor cursor = database.query("userlabelprinter", null, whereClause, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    final int id = cursor.getInt(0);
                    final int userId = cursor.getInt(1);
                    final long uid = cursor.getLong(2);
                    final String name = cursor.getString(3);
                    final String address = cursor.getString(4);

                    SdkUserLabelPrinter userLabelPrinter = new SdkUserLabelPrinter();
                    userLabelPrinter.setId(id);
                    userLabelPrinter.setUserId(userId);
                    userLabelPrinter.setUid(uid);
                    userLabelPrinter.setName(name);
                    userLabelPrinter.setAddress(address);

                    printers.add(userLabelPrinter);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return printers;

    }
}
