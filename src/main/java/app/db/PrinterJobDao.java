/*
 * Stores print jobs in the printerJob table, one row per job uid, and reads them back ordered by
 * datetime. The job's lines are stored as one JSON text through the shared Gson instance and
 * decoded as a list of strings on read. This class assigns the inherited db handle only in
 * createTable, and the other methods all use that handle afterwards.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.SdkPrinterJob;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.util.JsonUtil;
import log.Logger2;

public class PrinterJobDao extends BaseTable {
    private static PrinterJobDao instance;
    /**
     * The same Gson from JsonUtil encodes the job list on insert and decodes it on read.
     */
    private final Gson gson = JsonUtil.getGson();

    private PrinterJobDao() {
        tableName = "printerJob";
    }

    public static synchronized PrinterJobDao getInstance() {
        if (instance == null) {
            instance = new PrinterJobDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) makes a second job with an existing uid conflict on insert; printerIndex and
        // status default to 0 when not given.
        String sql = "CREATE TABLE IF NOT EXISTS printerJob (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "datetime CHAR(19)," +
                "job TEXT," +
                "printerName TEXT," +
                "clazz TEXT," +
                "printerIndex INTEGER DEFAULT 0," +
                "status INTEGER DEFAULT 0," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        return true;
    }

    public synchronized void deleteJob(SdkPrinterJob printerJob) {
        // Removes the job by uid; its other fields are ignored.
        db.delete(tableName, "uid=?", new String[]{printerJob.getUid() + ""});
    }

    public synchronized void insertJob(SdkPrinterJob printerJob) {
        Logger2.debug("DDDDD data = " + printerJob);
        ContentValues value = new ContentValues();
        value.put("uid", printerJob.getUid());
        value.put("datetime", printerJob.getDatetime());
        // The job list is serialized as a JSON array text, so lines a and b become ["a","b"],
        // which queryJobs parses back.
        value.put("job", gson.toJson(printerJob.getJob()));
        value.put("printerName", printerJob.getPrinterName());
        value.put("clazz", printerJob.getClazz());
        value.put("printerIndex", printerJob.getIndex());
        value.put("status", printerJob.getStatus());

        db.insert(tableName, null, value);
    }

    public List<SdkPrinterJob> queryJobs(String searchKeywords, String[] values) {
        List<SdkPrinterJob> printJobList = new LinkedList<SdkPrinterJob>();

        // Rows are sorted by the datetime text in ascending order, and each call returns at most
        // 50 of them.
        Cursor cursor = db.query(tableName, null, searchKeywords, values, null, null, "datetime", "50");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String json = cursor.getString(3);
                    String printerName = cursor.getString(4);
                    String clazzName = cursor.getString(5);
                    int index = cursor.getInt(6);
                    int status = cursor.getInt(7);

                    SdkPrinterJob printerJob = new SdkPrinterJob();
                    printerJob.setUid(uid);
                    printerJob.setDatetime(datetime);
                    // The TypeToken keeps the generic type List<String> at runtime so that Gson
                    // builds a list of strings.
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> strings = gson.fromJson(json, listType);
                    printerJob.setJob(strings);
                    printerJob.setPrinterName(printerName);
                    printerJob.setClazz(clazzName);
                    printerJob.setIndex(index);
                    printerJob.setStatus(status);

                    printJobList.add(printerJob);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return printJobList;
    }

    @Override
    public void clearTable() {
        // Deletes every row whatever its status and leaves the table definition in place.
        db.delete(tableName, null, null);
    }

    public List<SdkPrinterJob> query(String searchKeywords, String[] values) {
        return queryJobs(searchKeywords, values);
    }

    public void insert(SdkPrinterJob printerJob) {
        insertJob(printerJob);
    }

    /** Stores the job's new status; the job is matched by uid. */
    public synchronized void update(SdkPrinterJob printerJob) {
        ContentValues value = new ContentValues();
        value.put("status", printerJob.getStatus());
        db.update(tableName, value, "uid=?", new String[]{printerJob.getUid() + ""});
    }
}
