/*
 * Queues operation records for an order in the operateDto table and triggers their upload.
 * insertRecord stores a record with its collections as JSON and then calls uploadPendingRecords.
 * That method reads, on a background task, the order's rows with uploadCount below 5 and passes
 * each to DataUploader.uploadOperateRecordStatic. deleteRecord and incrementUploadCount address
 * rows by vallaDorUid plus updateDateTime. resetUploadCounts sets every nonzero count back to 0.
 * The delete, increment and insert methods synchronize on the instance; queryRecords,
 * resetUploadCounts and createTable do not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.vo.VallaDorItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.ReturnBackItemQuantityItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import log.Logger2;
import app.log.DataUploader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Operation records for hang orders, kept until uploaded. A record is identified by vallaDorUid
 * plus updateDateTime and gets up to five upload attempts.
 */
public class OperateDtoDao {

    /**
     * One Gson instance serializes the collections on insert and parses them on read.
     */
    private Gson gson = JsonUtil.getGson();
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    /**
     * volatile pairs with the double-checked lock in getInstance, so a thread that sees a non-null
     * value also sees a fully constructed object.
     */
    private static volatile OperateDtoDao _instance;

    public static OperateDtoDao getInstance() {
        if (_instance == null) {
            synchronized (OperateDtoDao.class) {
                if (_instance == null) {
                    _instance = new OperateDtoDao();
                }
            }
        }

        return _instance;
    }

    private OperateDtoDao() {
    }

    /**
     * Removes every row for the order, whatever its upload count.
     */
    public synchronized void deleteByVallaDorUid(long vallaDorUid) {
        database.delete("operateDto", "vallaDorUid=?", new String[]{vallaDorUid + ""});
    }

    public boolean createTable() {
        // Fetches the handle from DatabaseHelper again at call time instead of relying only on the
        // field initializer.
        database = DatabaseHelper.getDatabase();

        // There is no unique key, so rows sharing vallaDorUid and updateDateTime are deleted and
        // updated together.
        String sql = "CREATE TABLE IF NOT EXISTS operateDto (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "vallaDorUid BIGINT(19)," // 挂单id
                + "updateCashierUid BIGINT(19)," //收银员id
                + "updateDateTime CHAR(19)," // 操作时间
                + "operateRemark VARCHAR(256)," // 操作备注
                + "cancelItemUidSet VARCHAR(512)," // 撤单UIDSet
                + "addItems VARCHAR(512)," // 新增菜品
                + "type INT(8)," // 类型
                + "uploadCount INT DEFAULT 0,"
                + "items VARCHAR(512)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    public synchronized void deleteRecord(OperateDtoRecord operateDto) {
        database.delete("operateDto", "vallaDorUid=? AND updateDateTime=?", new String[]{operateDto.getVallaDorUid() + "", operateDto.getUpdateDateTime()});
    }

    public synchronized void incrementUploadCount(OperateDtoRecord operateDto) {
        ContentValues cv = new ContentValues();
        // Writes the passed object's count plus one rather than incrementing the stored value. A
        // record read with uploadCount 2 stores 3, and the object itself keeps 2.
        cv.put("uploadCount", operateDto.getUploadCount() + 1);
        database.update("operateDto", cv, "vallaDorUid=? AND updateDateTime=?", new String[]{operateDto.getVallaDorUid() + "", operateDto.getUpdateDateTime()});
    }

    public synchronized void insertRecord(OperateDtoRecord operateDto) {
        ContentValues cv = new ContentValues();
        cv.put("vallaDorUid", operateDto.getVallaDorUid());
        cv.put("updateCashierUid", operateDto.getUpdateCashierUid());
        cv.put("updateDateTime", operateDto.getUpdateDateTime());
        cv.put("operateRemark", operateDto.getOperateRemark());
        // Gson turns a null set into the text null, which fromJson later turns back into null.
        cv.put("cancelItemUidSet", gson.toJson(operateDto.getCancelItemUidSet()));
        cv.put("addItems", gson.toJson(operateDto.getAddItems()));
        cv.put("type", operateDto.getType());
        // A null or empty item list is stored as [] so the column always holds a JSON array.
        cv.put("items", ListUtil.isNotEmpty(operateDto.getItems()) ? gson.toJson(operateDto.getItems()) : gson.toJson(new ArrayList<ReturnBackItemQuantityItem>()));
        database.insert("operateDto", null, cv);
        // Runs after the insert so the new row is included. The upload also resends any earlier
        // rows of the same order still under five attempts, and it does so on a background task
        // outside this lock.
        uploadPendingRecords(operateDto.getVallaDorUid());
    }

    public void resetUploadCounts() {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", 0);
        // Resets only rows with a nonzero count, so every record becomes eligible for upload
        // again.
        database.update("operateDto", cv, "uploadCount<>0", null);
    }

    public ArrayList<OperateDtoRecord> queryRecords(String searchKeywords, String[] values, String limit) {
        ArrayList<OperateDtoRecord> result = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = operateDto, searchKeywords = " + searchKeywords + ", values = " + values);
        // Rows come back by type, highest first; a null limit returns all matches.
        Cursor cursor = database.query("operateDto", null, searchKeywords, values, null, null, "type DESC", limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 1 to 9 follow createTable's column order, skipping id at 0.
                    long vallaDorUid = cursor.getLong(1);
                    long updateCashierUid = cursor.getLong(2);
                    String updateDateTime = cursor.getString(3);
                    String operateRemark = cursor.getString(4);
                    String cancelItemUidSet = cursor.getString(5);
                    String addItems = cursor.getString(6);
                    int type = cursor.getInt(7);
                    int uploadCount = cursor.getInt(8);
                    String items = cursor.getString(9);

                    OperateDtoRecord vallaDorRecord = new OperateDtoRecord();
                    vallaDorRecord.setVallaDorUid(vallaDorUid);
                    vallaDorRecord.setUpdateCashierUid(updateCashierUid);
                    vallaDorRecord.setUpdateDateTime(updateDateTime);
                    vallaDorRecord.setOperateRemark(operateRemark);
                    // JSON columns are parsed only when they hold text; otherwise the field keeps
                    // its unset value.
                    if (StringUtil2.hasText(cancelItemUidSet)) {
                        Type type1 = new TypeToken<Set<Long>>() {
                        }.getType();
                        vallaDorRecord.setCancelItemUidSet(gson.<Set<Long>>fromJson(cancelItemUidSet, type1));
                    }
                    if (StringUtil2.hasText(addItems)) {
                        Type listType = new TypeToken<List<VallaDorItemRecord>>() {
                        }.getType();
                        vallaDorRecord.setAddItems(gson.<List<VallaDorItemRecord>>fromJson(addItems, listType));
                    }
                    vallaDorRecord.setType(type);
                    vallaDorRecord.setUploadCount(uploadCount);
                    if (StringUtil2.hasText(items)) {
                        Type returnItems = new TypeToken<List<ReturnBackItemQuantityItem>>() {}.getType();
                        vallaDorRecord.setItems(gson.<List<ReturnBackItemQuantityItem>>fromJson(items, returnItems));
                    }
                    result.add(vallaDorRecord);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    public void uploadPendingRecords(final long vallaDorUid) {
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The uploadCount<5 filter caps attempts. Rows at 5 or more are skipped until
                // resetUploadCounts clears them.
                ArrayList<OperateDtoRecord> operateDtoRecords = OperateDtoDao.getInstance().queryRecords("uploadCount<5 AND vallaDorUid=?", new String[]{vallaDorUid + ""}, null);
                if (ListUtil.isNotEmpty(operateDtoRecords)) {
                    for (OperateDtoRecord operateDtoRecord : operateDtoRecords) {
                        DataUploader.uploadOperateRecordStatic(operateDtoRecord);
                    }
                }
                // The result is ignored, and onPostExecute does nothing.
                return true;
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {

            }
        });
    }
}
