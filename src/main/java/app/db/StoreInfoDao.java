/*
 * Reads store profile data from the storeInfo table into SyncStoreInfo objects: contact details,
 * store number, image and evaluation links, star rating and timestamps. The singleton takes its
 * database from DatabaseHelper when it is built and again in createTable. Every query is capped at
 * one row, so callers get at most a single store record.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncStoreInfo;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class StoreInfoDao {
    private static StoreInfoDao instance;
    private SQLiteDatabase database;

    private StoreInfoDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized StoreInfoDao getInstance() {
        if (instance == null) {
            instance = new StoreInfoDao();
        }

        return instance;
    }

    /**
     * No column is UNIQUE, so several rows per user can exist. createDateTime and updateDateTime
     * are NOT NULL, so any insert must supply both, and evaluateStars falls back to 5 when it is
     * left out.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String ssb = "CREATE TABLE IF NOT EXISTS storeInfo ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10),"
                + "`contacterName` varchar(64) DEFAULT NULL,"
                + "`contacterTel` varchar(32) DEFAULT NULL,"
                + "`number` varchar(64) DEFAULT NULL,"
                + "`storeOwnerPhotoUrl` varchar(256) DEFAULT NULL,"
                + "`businessScope` varchar(256) DEFAULT NULL,"
                + "`businessLicenseImageUrl` varchar(256) DEFAULT NULL,"
                + "`evaluateUrl` varchar(256) DEFAULT NULL,"
                + "`evaluateStars` int(5) DEFAULT '5',"
                + "`createDateTime` datetime NOT NULL,"
                + "`updateDateTime` datetime NOT NULL"
                + ");";

        database.execSQL(ssb);

        return true;
    }


    public ArrayList<SyncStoreInfo> queryStoreInfos(String searchKeywords, String[] values) {
        ArrayList<SyncStoreInfo> list = new ArrayList<>();

        Logger2.debug("GGG " + "database = " + database + ", tbname = " + "storeInfo" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // The last argument "1" is the SQL LIMIT, so the list holds zero or one entry even when
        // several rows match. With no ORDER BY, SQLite decides which matching row that is.
        Cursor c = database.query("storeInfo", null, searchKeywords, values, null, null, null, "1");
        if (c != null) {
            if (c.moveToFirst()) {

                while (!c.isAfterLast()) {
                    // Index 0, the local id, is skipped; the remaining indexes follow
                    // createTable's column order.
                    int userId = c.getInt(1);
                    String contacterName = c.getString(2);
                    String contacterTel = c.getString(3);
                    String number = c.getString(4);
                    String storeOwnerPhotoUrl = c.getString(5);
                    String businessScope = c.getString(6);
                    String businessLicenseImageUrl = c.getString(7);
                    String evaluateUrl = c.getString(8);
                    int evaluateStars = c.getInt(9);
                    String createDateTime = c.getString(10);
                    String updateDateTime = c.getString(11);

                    SyncStoreInfo storeInfo = new SyncStoreInfo();
                    storeInfo.setUserId(userId);
                    storeInfo.setContacterName(contacterName);
                    storeInfo.setContacterTel(contacterTel);
                    storeInfo.setNumber(number);
                    storeInfo.setStoreOwnerPhotoUrl(storeOwnerPhotoUrl);
                    storeInfo.setBusinessScope(businessScope);
                    storeInfo.setBusinessLicenseImageUrl(businessLicenseImageUrl);
                    storeInfo.setEvaluateUrl(evaluateUrl);
                    storeInfo.setEvaluateStars(evaluateStars);
                    // The stored timestamp text goes through DateUtil.parseDateTime before it is
                    // set on the entity.
                    storeInfo.setCreateDateTime(DateUtil.parseDateTime(createDateTime));
                    storeInfo.setUpdateDateTime(DateUtil.parseDateTime(updateDateTime));
                    list.add(storeInfo);


                    c.moveToNext();
                }
            }

            c.close();
        }

        return list;
    }

}
