/*
 * Records print jobs in the printHistory table and reads them back. Inserts and updates go through
 * ContentValues keyed by the ticket uid. Reads either return a raw Cursor for list adapters or
 * build a list by passing each row to cursorToRecord, which depends on the column order set in
 * createTable. The handle is taken when the singleton is built and taken again in createTable;
 * clear and deleteExpiredHistory trim the table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.util.DateUtil;
import log.Logger2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps print history rows, mapped onto PrintHistoryItem fields that are reused as carriers, for
 * example printState into fontSize.
 */
public class PrintHistoryDao {
    private static PrintHistoryDao instance;
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PrintHistoryDao() {

    }

    public static PrintHistoryDao getInstance() {
        if (instance == null) {
            instance = new PrintHistoryDao();
        }

        return instance;
    }

    public void clear() {
        // A null where clause and null arguments delete every row.
        database.delete("printHistory", null, null);
    }

    public void deleteExpiredHistory() {
        // The cutoff is midnight of the date returned for -5 days; addTime is TEXT, so the < test
        // compares strings, and stored times must use the same date-time layout for old rows to
        // match.
        String datetimeBeforeWeek = DateUtil.getDateStringAfterDays(-5);
        Logger2.debug("datetimeBeforeWeek===", datetimeBeforeWeek);
        String clause = "addTime<?";
        String[] values = new String[]{datetimeBeforeWeek + " 00:00:00"};
        database.delete("printHistory", clause, values);
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS printHistory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,printAction INT(2),retryTime INT(2),printState INT(2),addTime TEXT,"
                + "printData TEXT,printAbstract TEXT,printResultMsg TEXT,printDeviceInfo TEXT,"
                + "UNIQUE(uid)"
                + ");");
        return true;
    }

    /**
     * Indexes 1 to 9 follow the createTable column order, and index 0, the autoincrement id, is
     * not read; the cursor must already be positioned on a row.
     */
    public PrintHistoryItem cursorToRecord(Cursor cursor) {
        long uid = cursor.getLong(1);
        int printAction = cursor.getInt(2);
        int retryTime = cursor.getInt(3);
        int printState = cursor.getInt(4);
        String addTime = cursor.getString(5);
        String printData = cursor.getString(6);
        String printAbstract = cursor.getString(7);
        String printResultMsg = cursor.getString(8);
        String printDeviceInfo = cursor.getString(9);

        PrintHistoryItem printSettings = new PrintHistoryItem();
        printSettings.setTicketUid(uid);
        printSettings.setLineWidth(printAction);
        printSettings.setMarginTop(retryTime);
        printSettings.setFontSize(printState);
        printSettings.setTitle(addTime);
        printSettings.setSubtitle(printData);
        printSettings.setContent(printAbstract);
        printSettings.setRemark(printResultMsg);
        printSettings.setNote(printDeviceInfo);

        return printSettings;
    }

    /**
     * uid has a UNIQUE constraint, so a second insert with the same ticket uid does not add
     * another row.
     */
    public synchronized void insertRecord(PrintHistoryItem printSettings) {
        ContentValues cv = new ContentValues();
        cv.put("uid", printSettings.getTicketUid());
        cv.put("printAction", printSettings.getLineWidth());
        cv.put("retryTime", printSettings.getMarginTop());
        cv.put("printState", printSettings.getFontSize());
        cv.put("addTime", printSettings.getTitle());
        cv.put("printData", printSettings.getSubtitle());
        cv.put("printAbstract", printSettings.getContent());
        cv.put("printResultMsg", printSettings.getRemark());
        cv.put("printDeviceInfo", printSettings.getNote());
        database.insert("printHistory", null, cv);
    }

    /**
     * Only the retry count, the state and the result message change; the row is matched by ticket
     * uid, and a uid with no row changes nothing.
     */
    public synchronized void updateRecord(PrintHistoryItem printSettings) {
        ContentValues cv = new ContentValues();
        cv.put("retryTime", printSettings.getMarginTop());
        cv.put("printState", printSettings.getFontSize());
        cv.put("printResultMsg", printSettings.getRemark());
        database.update("printHistory", cv, "uid=?", new String[]{printSettings.getTicketUid() + ""});
    }

    /**
     * 查询打印记录数据
     *
     * @param whereClause 查询条件语句
     * @param whereArgs   查询参数
     * @return Cursor对象，使用后请记得 {@link Cursor#close()} 关闭
     */
    public Cursor queryCursor(String whereClause, String[] whereArgs) {
        // The extra uid alias gives the cursor an _id column, which Android's CursorAdapter
        // requires; since * comes first, indexes 0 to 9 still line up with cursorToRecord.
        String[] columns = {"*, uid _id"};
        return database.query("printHistory", columns, whereClause, whereArgs, null, null, "addTime desc");
    }

    public List<PrintHistoryItem> queryList(String whereClause, String[] whereArgs) {
        List<PrintHistoryItem> printSettingses = new ArrayList<>();
        // Unlike queryCursor, no ORDER BY is given, so rows come back in SQLite's own order; a
        // null cursor or no match yields an empty list.
        Cursor cursor = database.query("printHistory", null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PrintHistoryItem printSettings = cursorToRecord(cursor);
                    printSettingses.add(printSettings);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return printSettingses;
    }

}
