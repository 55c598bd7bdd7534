/*
 * Creates and reads the secondscreenad table of second-screen ads, with one shared instance over
 * the app database. querySecondScreenAds turns the matching rows into SyncSecondScreenAD objects
 * ordered by orderIndex, and parses the stored date text into Date values.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import log.Logger2;

public class SecondScreenAdDao {

    /**
     * Set in the constructor, and set again by createTable to pick up the current database from
     * DatabaseHelper.
     */
    private SQLiteDatabase db;
    private static SecondScreenAdDao instance;

    private SecondScreenAdDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls share one.
     */
    public static synchronized SecondScreenAdDao getInstance() {
        if (instance == null) {
            instance = new SecondScreenAdDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The UNIQUE pair (userId, uid) allows only one row per ad id for each user.
        String createTableSql = "CREATE TABLE IF NOT EXISTS secondscreenad (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT(19) NOT NULL," +
                "title VARCHAR(32) NOT NULL," +
                "adType INT(2) NOT NULL," +
                "fileUrl VARCHAR(255) NOT NULL," +
                "orderIndex INT(2) NULL DEFAULT NULL," +
                "enabled INT(2) NOT NULL," +
                "createdDateTime DATETIME NOT NULL," +
                "rangeType INT(2) NOT NULL," +
                "startDateTime DATETIME NULL DEFAULT NULL," +
                "endDateTime DATETIME NULL DEFAULT NULL," +
                "UNIQUE(userId, uid));";
        db.execSQL(createTableSql);
        return true;
    }

    /**
     * The selection and its arguments are passed straight to the query, so a null selection
     * returns every row.
     */
    public ArrayList<SyncSecondScreenAD> querySecondScreenAds(String selection, String[] selectionArgs) {
        ArrayList<SyncSecondScreenAD> datas = new ArrayList<>();
        Logger2.debug("GGG database = " + db + ", tbname = " + "secondscreenad" + ", searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = db.query("secondscreenad", null, selection, selectionArgs, null, null, "orderIndex ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The first eight values are read by column position, which matches the order
                    // in createTable.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String title = cursor.getString(3);
                    int adType = cursor.getInt(4);
                    String fileUrl = cursor.getString(5);
                    int orderIndex = cursor.getInt(6);
                    int enabled = cursor.getInt(7);
                    String date = cursor.getString(8);
                    Date createdDateTime = null;
                    // The creation time is parsed only when the text is non-empty, and otherwise
                    // stays null.
                    if (!StringUtil2.isEmpty(date)) {
                        createdDateTime = DateUtil.parseDateTime(cursor.getString(8));
                    }
                    // The last three columns are looked up by name instead of by position.
                    int rangeType = cursor.getInt(cursor.getColumnIndex("rangeType"));
                    String startDateTime = cursor.getString(cursor.getColumnIndex("startDateTime"));
                    String endDateTime = cursor.getString(cursor.getColumnIndex("endDateTime"));
                    SyncSecondScreenAD syncSecondScreenAD = new SyncSecondScreenAD();
                    syncSecondScreenAD.setUserId(userId);
                    syncSecondScreenAD.setUid(uid);
                    syncSecondScreenAD.setTitle(title);
                    syncSecondScreenAD.setAdType(adType);
                    syncSecondScreenAD.setFileUrl(fileUrl);
                    syncSecondScreenAD.setOrderIndex(orderIndex);
                    syncSecondScreenAD.setEnabled(enabled);
                    syncSecondScreenAD.setCreatedDateTime(createdDateTime);
                    syncSecondScreenAD.setRangeType(rangeType);
                    // Start and end times are parsed only when present, and otherwise stay unset.
                    if (startDateTime != null) {
                        syncSecondScreenAD.setStartDateTime(DateUtil.parseDateTime(startDateTime));
                    }
                    if (endDateTime != null) {
                        syncSecondScreenAD.setEndDateTime(DateUtil.parseDateTime(endDateTime));
                    }
                    datas.add(syncSecondScreenAD);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Returns an empty list, never null, when nothing matches or no cursor is returned.
        return datas;
    }
}
