/*
 * Stores records of images saved for AI upload in the aiUploadImages table, one row per generated
 * uid, and tracks how often each has been uploaded. A lazily created singleton holds the database
 * handle from DatabaseHelper, and createTable fetches it again before creating the table. addImage
 * writes a new row and returns the matching object. queryImages reads rows back least-uploaded
 * first, while incrementUploadCount and deleteImage change a row found by uid. The add, delete,
 * query and increment methods all synchronize on the single instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.RamStatic;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ai.AiUploadImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class AiUploadImageDao {
    private static AiUploadImageDao instance;
    private SQLiteDatabase database;

    private AiUploadImageDao() {
        database = DatabaseHelper.getDatabase();
    }
    public static synchronized AiUploadImageDao getInstance() {
        if (instance == null) {
            instance = new AiUploadImageDao();
        }

        return instance;
    }
    /**
     * The column order here fixes the cursor indexes queryImages reads, because it queries all
     * columns.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String ssb = "CREATE TABLE IF NOT EXISTS aiUploadImages ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "fileName TEXT,"
                + "savePath TEXT,"
                + "uploadCount INT(11),"
                + "dateTime TEXT,"
                + "updateDateTime TEXT,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(ssb);

        return true;
    }
    /**
     * A null argument does nothing; otherwise the row is removed by uid, not by the local id.
     */
    public synchronized void deleteImage(AiUploadImage aiUploadImage) {
        if (aiUploadImage != null) {
            database.delete("aiUploadImages", "uid=?", new String[]{"" + aiUploadImage.getUid()});
        }
    }
    /**
     * The object gets a new long uid, the signed-in account's user id and an upload count of 0. It
     * is built before the insert and returned as is, so its dateTime and the row's dateTime come
     * from two separate clock reads. updateDateTime is stored as today's date, not as a date-time.
     */
    public synchronized AiUploadImage addImage(String fileName, String savePath) {
        AiUploadImage aiUploadImage = new AiUploadImage(
                AmountUtils.generateLongId(),
                RamStatic.valririoAccount.getUserId(),
                fileName,
                savePath,
                0,
                DateUtil.getNowDateTime());

        ContentValues cv = new ContentValues();
        cv.put("uid", aiUploadImage.getUid());
        cv.put("userId", aiUploadImage.getUserId());
        cv.put("fileName", aiUploadImage.getFileName());
        cv.put("savePath", aiUploadImage.getSavePath());
        cv.put("uploadCount", aiUploadImage.getUploadCount());
        cv.put("dateTime", DateUtil.getNowDateTime());
        cv.put("updateDateTime", DateUtil.getTodayDate());
        database.insert("aiUploadImages", null, cv);

        return aiUploadImage;
    }
    /**
     * searchKeywords and values form the WHERE clause and its arguments, and limit is the SQL
     * LIMIT; for example, "10" gives the ten least-uploaded images. Returns null rather than an
     * empty list when no row matches.
     */
    public synchronized ArrayList<AiUploadImage> queryImages(String searchKeywords, String[] values, String limit) {
        Cursor c = database.query("aiUploadImages", null, searchKeywords, values, null, null, "uploadCount ASC", limit);

        if (c != null) {
            if (c.moveToFirst()) {
                ArrayList<AiUploadImage> list = new ArrayList<>();

                while (!c.isAfterLast()) {
                    // Index 0 is the id column, which is skipped; the other indexes follow
                    // createTable's column order.
                    long uid = c.getLong(1);
                    long userId = c.getLong(2);
                    String fileName = c.getString(3);
                    String savePath = c.getString(4);
                    int uploadCount = c.getInt(5);
                    String dateTime = c.getString(6);

                    // updateDateTime is read but not used
                    c.getString(7);

                    AiUploadImage aiUploadImage = new AiUploadImage(uid,userId, fileName, savePath, uploadCount,dateTime);
                    list.add(aiUploadImage);
                    c.moveToNext();
                }

                c.close();
                return list;
            }

            c.close();
        }

        return null;
    }

    /**
     * The new count comes from the passed object, not from the row, and the object's own field is
     * not changed. An object holding 2 writes 3 on every call until it is read again.
     */
    public synchronized void incrementUploadCount(AiUploadImage aiUploadImage) {
        ContentValues cv = new ContentValues();
        cv.put("uploadCount", aiUploadImage.getUploadCount()+1);
        cv.put("updateDateTime", DateUtil.getTodayDate());
        database.update("aiUploadImages", cv, "uid=?", new String[]{""+aiUploadImage.getUid()});
    }
}
