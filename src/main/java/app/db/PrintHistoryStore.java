/*
 * Stores print jobs in the printHistory table, one row per uid, and reads them back either as a
 * raw cursor sorted newest first or as a list of PrintHistoryItem objects built by fromCursor.
 * createTable creates the table, updateResult rewrites the outcome fields of one job, and
 * removeOldRecords trims rows by addTime.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class PrintHistoryStore {
    private SQLiteDatabase db;

    private static PrintHistoryStore instance;

    public static PrintHistoryStore getInstance() {
        if (instance == null) {
            instance = new PrintHistoryStore();
        }

        return instance;
    }

    private PrintHistoryStore() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * 删除按日期偏移 -5 得到的日期之前的打印记录
     */
    public void removeOldRecords() {
        String d = DateUtil.getDateStringAfterDays(-5);
        Logger2.debug("datetimeBeforeWeek===", d);
        // addTime is TEXT, so this comparison is textual: a row is removed only when its string
        // sorts before the cutoff, which matches date order only if addTime uses the same layout
        // as the date string followed by a time.
        db.delete("printHistory", "addTime<?", new String[]{d + " 00:00:00"});
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + "printHistory" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "printAction INT(2)," +
                "retryTime INT(2)," +
                "printState INT(2)," +
                "addTime TEXT," +
                "printData TEXT," +
                "printAbstract TEXT," +
                "printResultMsg TEXT," +
                "printDeviceInfo TEXT," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);
        return true;
    }

    /**
     * Reads by position and skips id at index 0, so indexes 1 to 9 must follow createTable's
     * column order, and the cursor must begin with every table column, as both queries in this
     * class do.
     */
    public PrintHistoryItem fromCursor(Cursor cursor) {
        long uid = cursor.getLong(1);
        int printAction = cursor.getInt(2);
        int retryTime = cursor.getInt(3);
        int printState = cursor.getInt(4);
        String addTime = cursor.getString(5);
        String printData = cursor.getString(6);
        String printAbstract = cursor.getString(7);
        String printResultMsg = cursor.getString(8);
        String printDeviceInfo = cursor.getString(9);

        PrintHistoryItem item = new PrintHistoryItem();
        item.setUid(uid);
        item.setPrintAction(printAction);
        item.setRetryTime(retryTime);
        item.setPrintState(printState);
        item.setAddTime(addTime);
        item.setPrintData(printData);
        item.setPrintAbstract(printAbstract);
        item.setPrintResultMsg(printResultMsg);
        item.setPrintDeviceInfo(printDeviceInfo);
        return item;
    }

    /**
     * Changes only retryTime, printState and printResultMsg. UNIQUE(uid) limits this to one row,
     * and an unknown uid changes nothing. synchronized makes calls on the shared instance run one
     * at a time.
     */
    public synchronized void updateResult(PrintHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("retryTime", item.getRetryTime());
        values.put("printState", item.getPrintState());
        values.put("printResultMsg", item.getPrintResultMsg());

        db.update("printHistory", values, "uid=?", new String[]{"" + item.getUid()});
    }

    public Cursor queryCursor(String selection, String[] selectionArgs) {
        // The alias repeats uid as _id, the column name Android cursor adapters require. It comes
        // after *, so fromCursor's positions still hold. The caller must close the returned
        // cursor.
        String[] columns = new String[]{"*, uid _id"};
        return db.query("printHistory", columns, selection, selectionArgs, null, null, "addTime desc");
    }

    /**
     * Returns an empty list when nothing matches. A null selection returns all rows, in no
     * requested order.
     */
    public List<PrintHistoryItem> queryList(String selection, String[] selectionArgs) {
        List<PrintHistoryItem> orders = new ArrayList<>();
        Cursor cursor = db.query("printHistory", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PrintHistoryItem item = fromCursor(cursor);
                    orders.add(item);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return orders;
    }
}
