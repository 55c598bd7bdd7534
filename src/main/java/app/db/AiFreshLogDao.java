/*
 * Persists AI detection logs in the aiFreshLogs table, with at most one row per uid. A lazily
 * created single instance takes the database handle in its constructor, and createTable fetches it
 * again before creating the table if it is absent. insert turns the detection result list into
 * JSON with the shared Gson and stamps the row with the current time and an upload count of 0.
 * query reads rows back by column position and parses that JSON into AiFreshTwoResult lists, while
 * incrementUploadCount and delete address rows by uid.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ai.AiFreshLog;

import com.google.gson.reflect.TypeToken;
import com.pospalai.bean.AiFreshTwoResult;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AiFreshLogDao {

    private SQLiteDatabase db;
    private static AiFreshLogDao instance;

    public static synchronized AiFreshLogDao getInstance() {
        if (instance == null) {
            instance = new AiFreshLogDao();
        }
        return instance;
    }

    private AiFreshLogDao() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows at most one log per uid. The column order here fixes the positions
        // query reads: id at 0 through recommendResult at 8.
        db.execSQL("CREATE TABLE IF NOT EXISTS aiFreshLogs (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,detectResultClick INT(11),selectResult TEXT,pictureId TEXT,detectResult TEXT,uploadCount INT(11),dateTime TEXT,recommendResult TEXT,UNIQUE(uid));");
        return true;
    }

    public synchronized void delete(AiFreshLog aiFreshLog) {
        if (aiFreshLog != null) {
            // A null log deletes nothing; otherwise the uid is turned into a string for the bound
            // argument.
            db.delete("aiFreshLogs", "uid=?", new String[]{aiFreshLog.getUid() + ""});
        }
    }

    public synchronized void insert(AiFreshLog aiFreshLog) {
        ContentValues cv = new ContentValues();
        cv.put("uid", aiFreshLog.getUid());
        cv.put("detectResultClick", aiFreshLog.getDetectResultClick());
        cv.put("selectResult", aiFreshLog.getSelectResult());
        cv.put("pictureId", aiFreshLog.getPictureId());
        // detectResult is stored as JSON text and decoded in query with the same Gson and an
        // explicit list type.
        String json = cn.valririo.www.util.JsonUtil.getGson().toJson(aiFreshLog.getDetectResult());
        cv.put("detectResult", json);
        // A new row always starts at upload count 0, whatever the log object carries;
        // incrementUploadCount raises it afterwards.
        cv.put("uploadCount", 0);
        cv.put("dateTime", DateUtil.getNowDateTime());
        cv.put("recommendResult", aiFreshLog.getRecommendResult());
        db.insert("aiFreshLogs", null, cv);
    }

    public synchronized ArrayList<AiFreshLog> query(final String selection, final String[] selectionArgs, final String limit) {
        // A null selection returns every row; limit is SQL LIMIT text such as "10", or null for no
        // limit.
        Cursor cursor = db.query("aiFreshLogs", null, selection, selectionArgs, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ArrayList<AiFreshLog> aiFreshLogList = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    // Column 0, the autoincrement id, is skipped. Positions 1 to 8 follow the
                    // CREATE TABLE order, so reordering columns there would shift these reads.
                    long uid = cursor.getLong(1);
                    int detectResultClick = cursor.getInt(2);
                    String selectResult = cursor.getString(3);
                    String pictureId = cursor.getString(4);
                    String detectResult = cursor.getString(5);
                    int uploadCount = cursor.getInt(6);
                    String dateTime = cursor.getString(7);
                    String recommendResult = cursor.getString(8);

                    AiFreshLog aiFreshLog = new AiFreshLog();
                    aiFreshLog.setUid(uid);
                    aiFreshLog.setDetectResultClick(detectResultClick);
                    aiFreshLog.setSelectResult(selectResult);
                    aiFreshLog.setPictureId(pictureId);
                    // The TypeToken carries the generic List<AiFreshTwoResult> type, so Gson
                    // builds AiFreshTwoResult elements instead of generic maps.
                    Type type = new TypeToken<List<AiFreshTwoResult>>() {
                    }.getType();
                    aiFreshLog.setDetectResult((List<AiFreshTwoResult>) cn.valririo.www.util.JsonUtil.getGson().fromJson(detectResult, type));
                    aiFreshLog.setUploadCount(uploadCount);
                    aiFreshLog.setDateTime(dateTime);
                    aiFreshLog.setRecommendResult(recommendResult);
                    aiFreshLogList.add(aiFreshLog);
                    cursor.moveToNext();
                }
                cursor.close();
                return aiFreshLogList;
            }
            cursor.close();
        }

        // When there are no matching rows, or the cursor is null, this returns null rather than an
        // empty list, so callers must check before iterating.
        return null;
    }

    /**
     * The new count is computed from the caller's value, not read from the row: passing 2 stores
     * 3. The id argument is matched against the uid column, not the autoincrement id.
     */
    public synchronized void incrementUploadCount(long id, int uploadCount) {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", uploadCount + 1);
        db.update("aiFreshLogs", cv, "uid=?", new String[]{id + ""});
    }


}
