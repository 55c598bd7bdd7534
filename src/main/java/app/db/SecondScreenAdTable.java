/*
 * Creates the secondscreenad table and reads its rows back as SyncSecondScreenAD objects ordered
 * by orderIndex. The singleton fetches the database handle in its constructor and again in
 * createTable. query is only another name for queryAds. The first eight data columns are read by
 * position, so they depend on the column order in the CREATE statement.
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

/**
 * 副屏广告存储
 */
public class SecondScreenAdTable {
    private SQLiteDatabase database;

    private static SecondScreenAdTable instance;

    public static synchronized SecondScreenAdTable getInstance() {
        if (instance == null) {
            instance = new SecondScreenAdTable();
        }
        return instance;
    }

    private SecondScreenAdTable() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The uniqueness key is the pair (userId, uid), so the same uid may appear once for each
        // user. orderIndex, startDateTime and endDateTime are the only nullable columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS secondscreenad (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,uid BIGINT(19) NOT NULL,title VARCHAR(32) NOT NULL,adType INT(2) NOT NULL,fileUrl VARCHAR(255) NOT NULL,orderIndex INT(2) NULL DEFAULT NULL,enabled INT(2) NOT NULL,createdDateTime DATETIME NOT NULL,rangeType INT(2) NOT NULL,startDateTime DATETIME NULL DEFAULT NULL,endDateTime DATETIME NULL DEFAULT NULL,UNIQUE(userId, uid));");
        return true;
    }

    public ArrayList<SyncSecondScreenAD> queryAds(String searchKeywords, String[] values) {
        ArrayList<SyncSecondScreenAD> syncSecondScreenADS = new ArrayList<>();
        Logger2.debug("GGG database = " + database + ", tbname = " + "secondscreenad" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null selection returns every row. Rows are sorted by orderIndex ascending. An empty
        // list is returned when no cursor comes back or no row matches.
        Cursor c = database.query("secondscreenad", null, searchKeywords, values, null, null, "orderIndex ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Indexes 1 to 8 follow the CREATE order after the id at index 0. Changing the
                    // schema's column order would misread these fields.
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String title = c.getString(3);
                    int adType = c.getInt(4);
                    String fileUrl = c.getString(5);
                    int orderIndex = c.getInt(6);
                    int enabled = c.getInt(7);
                    Date createdDateTime = null;
                    // createdDateTime is parsed only when the stored text is non-empty; otherwise
                    // it stays null.
                    if (!StringUtil2.isEmpty(c.getString(8))) {
                        createdDateTime = DateUtil.parseDateTime(c.getString(8));
                    }
                    // The last three columns are read by name, so their position in the table does
                    // not matter.
                    int rangeType = c.getInt(c.getColumnIndex("rangeType"));
                    String startDateTime = c.getString(c.getColumnIndex("startDateTime"));
                    String endDateTime = c.getString(c.getColumnIndex("endDateTime"));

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
                    // Start and end times are set only when stored. A NULL range bound leaves the
                    // matching field unset.
                    if (startDateTime != null) {
                        syncSecondScreenAD.setStartDateTime(DateUtil.parseDateTime(startDateTime));
                    }
                    if (endDateTime != null) {
                        syncSecondScreenAD.setEndDateTime(DateUtil.parseDateTime(endDateTime));
                    }

                    syncSecondScreenADS.add(syncSecondScreenAD);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return syncSecondScreenADS;
    }

    public ArrayList<SyncSecondScreenAD> query(String searchKeywords, String[] values) {
        return queryAds(searchKeywords, values);
    }
}
