/*
 * Persists operation log records in the operateLogs table and counts upload attempts for each.
 * insertLog adds a row keyed by the unique uid with uploadCount left at its default of 0,
 * incrementUploadCount and deleteLog act on one row by uid, and resetUploadCounts zeroes every
 * count. queryLogs rebuilds OperateLog objects and attaches each one's detail logs from
 * ClientOperateDetailLogDao, matched on clientOperateLogUid. The database handle is taken from
 * DatabaseHelper at construction and again in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ClientOperateDetailLog;
import cn.valririo.www.vo.OperateLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class OperateLogDao {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static OperateLogDao instance;
    private SQLiteDatabase db;

    private OperateLogDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Checks once without the lock and again inside it, so only early callers pay for
     * synchronization and only one instance is built.
     */
    public static OperateLogDao getInstance() {
        if (instance == null) {
            synchronized (OperateLogDao.class) {
                if (instance == null) {
                    instance = new OperateLogDao();
                }
            }
        }
        return instance;
    }

    /**
     * Refetches db, so a handle replaced in DatabaseHelper after construction is used from here
     * on. UNIQUE(uid) makes a second insertLog with the same uid fail for that row.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS operateLogs (" +
                ("id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid LONG," +
                        "operateDateTime TEXT," +
                        "operateContent TEXT," +
                        "operateType TEXT," +
                        "cashierUid LONG," +
                        "guiderUid LONG," +
                        "keyContent TEXT," +
                        "uploadCount INT DEFAULT 0," +
                        "UNIQUE(uid)" +
                        ");");
        db.execSQL(sql);

        return true;
    }

    public void deleteLog(OperateLog operateLog) {
        if (operateLog != null) {
            // A null operateLog is ignored; the uid is bound as text through string concatenation.
            db.delete("operateLogs", "uid=?", new String[]{operateLog.getUid() + ""});
        }
    }

    public void incrementUploadCount(OperateLog operateLog) {
        ContentValues values = new ContentValues();
        // The new count comes from the in-memory object, not the stored column: an object holding
        // 2 writes 3, whatever the row holds now, and the caller's object itself is not changed.
        values.put("uploadCount", operateLog.getUploadCount() + 1);
        db.update("operateLogs", values, "uid=?", new String[]{operateLog.getUid() + ""});
    }

    public void insertLog(OperateLog operateLog) {
        ContentValues values = new ContentValues();
        values.put("uid", operateLog.getUid());
        values.put("operateDateTime", operateLog.getOperateDateTime());
        values.put("operateContent", operateLog.getOperateContent());
        values.put("operateType", operateLog.getOperateType());
        values.put("cashierUid", operateLog.getCashierUid());
        values.put("guiderUid", operateLog.getGuiderUid());
        values.put("keyContent", operateLog.getKeyContent());
        // uploadCount is not put, so new rows take the column default of 0.
        db.insert("operateLogs", null, values);
    }

    public void resetUploadCounts() {
        ContentValues values = new ContentValues();
        values.put("uploadCount", 0);
        // Touches only rows whose count is non-zero; no arguments are bound because the clause has
        // no placeholders.
        db.update("operateLogs", values, "uploadCount<>0", null);
    }

    /**
     * searchKeywords holds ? placeholders filled from values, and orderbyKey is an ORDER BY clause
     * or null. Returns an empty list, never null, when nothing matches.
     */
    public ArrayList<OperateLog> queryLogs(String searchKeywords, String[] values, String orderbyKey) {
        ArrayList<OperateLog> operateLogList = new ArrayList<>();

        Cursor results = db.query("operateLogs", null, searchKeywords, values, null, null, null, orderbyKey);
        if (results != null) {
            if (results.moveToFirst()) {
                while (!results.isAfterLast()) {
                    // Fixed indices follow the column order of createTable with id at 0 skipped,
                    // so 1 is uid and 8 is uploadCount.
                    long uid = results.getLong(1);
                    String operateDateTime = results.getString(2);
                    String operateContent = results.getString(3);
                    String operateType = results.getString(4);
                    long cashierUid = results.getLong(5);
                    long guiderUid = results.getLong(6);
                    String keyContent = results.getString(7);
                    int uploadCount = results.getInt(8);

                    // One extra detail query per log row, run while this cursor is still open.
                    ArrayList<ClientOperateDetailLog> clientOperateDetailLogs = ClientOperateDetailLogDao.getInstance().query("clientOperateLogUid=?", new String[]{uid + ""});

                    OperateLog operateLog = new OperateLog();
                    operateLog.setUid(uid);
                    operateLog.setOperateDateTime(operateDateTime);
                    operateLog.setOperateType(operateType);
                    operateLog.setOperateContent(operateContent);
                    operateLog.setCashierUid(cashierUid);
                    operateLog.setGuiderUid(guiderUid);
                    operateLog.setKeyContent(keyContent);
                    operateLog.setUploadCount(uploadCount);
                    operateLog.setClientOperateDetailLogs(clientOperateDetailLogs);
                    operateLogList.add(operateLog);

                    results.moveToNext();
                }
            }
            results.close();
        }

        return operateLogList;
    }

}
