/*
 * Stores weighing log entries in tagweighlog and reads them back for upload handling.
 * toTagWeighLog converts the current cursor row to a TagWeighLog by column position, and queryLogs
 * walks a filtered query through it. updateSentState and incrementUploadCount each change the row
 * matching a uid. The instance is built with double-checked locking on a volatile field. The query
 * and update methods synchronize on that instance, so they do not interleave with each other.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.TagWeighLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;

public class TagWeighLogDao {
    /**
     * volatile is what makes the double-checked locking in getInstance work: it lets threads that
     * skip the synchronized block see a fully constructed instance.
     */
    private static volatile TagWeighLogDao instance;

    public static TagWeighLogDao getInstance() {
        if (instance == null) {
            synchronized (TagWeighLogDao.class) {
                if (instance == null) {
                    instance = new TagWeighLogDao();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase database;

    private TagWeighLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    @NonNull
    public static TagWeighLog toTagWeighLog(Cursor cursor) {
        TagWeighLog tagWeighLog = new TagWeighLog();
        int index = 1;
        long uid = cursor.getLong(index++);
        int operateType = cursor.getInt(index++);
        String deviceName = cursor.getString(index++);
        long cashierUid = cursor.getLong(index++);
        String cashierName = cursor.getString(index++);
        long productUid = cursor.getLong(index++);
        String productName = cursor.getString(index++);
        String productBarcode = cursor.getString(index++);
        long categoryUid = cursor.getLong(index++);
        String categoryName = cursor.getString(index++);
        long unitUid = cursor.getLong(index++);
        String unitName = cursor.getString(index++);
        // quantity and totalAmount are read as text and parsed into BigDecimal instead of going
        // through a floating-point getter.
        BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        String remark = cursor.getString(index++);
        String operateDatetime = cursor.getString(index++);
        // the stored updateDateTime column is skipped; the current time is used instead
        index++;
        String updateDateTime = DateUtil.getNowDateTime();
        int sentState = cursor.getInt(index++);
        int uploadCount = cursor.getInt(index++);
        String weightSn = cursor.getString(index++);
        tagWeighLog.setUid(uid);
        tagWeighLog.setOperateType(operateType);
        tagWeighLog.setDeviceName(deviceName);
        tagWeighLog.setCashierUid(cashierUid);
        tagWeighLog.setCashierName(cashierName);
        tagWeighLog.setProductUid(productUid);
        tagWeighLog.setProductName(productName);
        tagWeighLog.setProductBarcode(productBarcode);
        tagWeighLog.setCategoryUid(categoryUid);
        tagWeighLog.setCategoryName(categoryName);
        tagWeighLog.setUnitUid(unitUid);
        tagWeighLog.setUnitName(unitName);
        tagWeighLog.setQuantity(quantity);
        tagWeighLog.setTotalAmount(totalAmount);
        tagWeighLog.setRemark(remark);
        tagWeighLog.setOperateDateTime(operateDatetime);
        tagWeighLog.setUpdateDateTime(updateDateTime);
        tagWeighLog.setSentState(sentState);
        tagWeighLog.setUploadCount(uploadCount);
        tagWeighLog.setWeightSn(weightSn);
        return tagWeighLog;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) gives one log per uid, which is the key that updateSentState and
        // incrementUploadCount match on. uploadCount starts at 0 when an insert leaves it out.
        String createTbSql = "CREATE TABLE IF NOT EXISTS tagweighlog (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "operateType INT(2)," +
                "deviceName VARCHAR(255)," +
                "cashierUid BIGINT(19)," +
                "cashierName VARCHAR(128)," +
                "productUid BIGINT(19)," +
                "productName VARCHAR(255)," +
                "productBarcode VARCHAR(32)," +
                "categoryUid BIGINT(19)," +
                "categoryName VARCHAR(255)," +
                "unitUid BIGINT(19)," +
                "unitName VARCHAR(32)," +
                "quantity decimal(15,6)," +
                "totalAmount decimal(10,2)," +
                "remark VARCHAR(255)," +
                "operateDateTime datetime," +
                "updateDateTime datetime," +
                "sentState INT(2)," +
                "uploadCount INT DEFAULT 0," +
                "weightSn VARCHAR(32) NULL DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(createTbSql);
        return true;
    }

    /**
     * Returns null, not an empty list, when the query matches nothing, so callers must check for
     * null. The cursor is closed on both the empty and non-empty paths.
     */
    public synchronized ArrayList<TagWeighLog> queryLogs(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = database.query("tagweighlog", null, selection, selectionArgs, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ArrayList<TagWeighLog> ret = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    TagWeighLog tagWeighLog = toTagWeighLog(cursor);
                    ret.add(tagWeighLog);
                    cursor.moveToNext();
                }

                cursor.close();
                return ret;
            }

            cursor.close();
        }

        return null;
    }

    /**
     * Matches by uid, not id. With UNIQUE(uid) at most one row changes, and an unknown uid changes
     * none without raising an error.
     */
    public synchronized void updateSentState(long logUid, int sentState) {
        ContentValues values = new ContentValues();
        values.put("sentState", sentState);

        String whereClause = "uid=?";
        database.update("tagweighlog", values, whereClause, new String[]{logUid + ""});

    }

    /**
     * The new count comes from the caller's value, not from the stored column: passing 2 writes 3
     * whatever the row currently holds.
     */
    public synchronized void incrementUploadCount(long logUid, int oldUploadCount) {
        ContentValues values = new ContentValues();
        values.put("uploadCount", oldUploadCount + 1);

        String whereClause = "uid=?";
        database.update("tagweighlog", values, whereClause, new String[]{logUid + ""});
    }

}
