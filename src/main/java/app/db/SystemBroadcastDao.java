/*
 * Stores system broadcast messages in the systembroadcast table and reads them back as
 * SystemBroadcast objects. The private constructor sets the table name, and getInstance hands out
 * one shared instance. Within this class db is assigned only in createTable, so that call has to
 * come before updateBroadcast or queryBroadcasts. Rows are identified by the broadcast uid rather
 * than the local id, and that uid is what updateBroadcast matches on.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import model.SystemBroadcast;

import java.util.ArrayList;

public class SystemBroadcastDao extends BaseTable {
    private static SystemBroadcastDao mInstance;

    private SystemBroadcastDao() {
        tableName = "systembroadcast";
    }

    public static synchronized SystemBroadcastDao getInstance() {
        if (mInstance == null) {
            mInstance = new SystemBroadcastDao();
        }
        return mInstance;
    }

    /**
     * 创建相关的表
     */
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per broadcast uid. The column names, including the
        // broadcastingTtimes spelling, must match the keys used in updateBroadcast, and their
        // order fixes the indexes read in queryBroadcasts.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userId INT," +
                        "uid INT," +
                        "typeNumber INT," +
                        "title TEXT," +
                        "content TEXT," +
                        "createTime TEXT," +
                        "updateTime TEXT," +
                        "broadcastingTtimes INT," +
                        "broadcastDuration INT," +
                        "status INT," +
                        "hasPlay INT," +
                        "UNIQUE(uid)" +
                        ");"
        );
        return true;
    }

    /**
     * Rewrites every column of the row whose uid matches, including uid itself. When no row has
     * that uid, nothing changes and no row is added.
     */
    public synchronized void updateBroadcast(SystemBroadcast systemBroadcast) {
        ContentValues cv = new ContentValues();
        cv.put("userId", systemBroadcast.getUserId());
        cv.put("uid", systemBroadcast.getUid());
        cv.put("typeNumber", systemBroadcast.getTypeNumber());
        cv.put("title", systemBroadcast.getTitle());
        cv.put("content", systemBroadcast.getContent());
        cv.put("createTime", systemBroadcast.getCreateTime());
        cv.put("updateTime", systemBroadcast.getUpdateTime());
        cv.put("broadcastingTtimes", systemBroadcast.getBroadcastingTtimes());
        cv.put("broadcastDuration", systemBroadcast.getBroadcastDuration());
        cv.put("status", systemBroadcast.getStatus());
        cv.put("hasPlay", systemBroadcast.getHasPlay());
        db.update(tableName, cv, "uid=?", new String[]{systemBroadcast.getUid() + ""});
    }

    public ArrayList<SystemBroadcast> queryBroadcasts(String searchKeywords, String[] keywordsValues) {
        ArrayList<SystemBroadcast> datas = new ArrayList<>();
        // A null selection returns every row. No order is requested, so rows come back in whatever
        // order SQLite yields.
        Cursor cursor = db.query(tableName, null, searchKeywords, keywordsValues, null, null, null);
        if (cursor == null) {
            return datas;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                // Indexes follow the CREATE TABLE order, with index 0, the autoincrement id,
                // skipped. uid and broadcastDuration are read as long and the other integer
                // columns as int.
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                int typeNumber = cursor.getInt(3);
                String title = cursor.getString(4);
                String content = cursor.getString(5);
                String createTime = cursor.getString(6);
                String updateTime = cursor.getString(7);
                int broadcastingTtimes = cursor.getInt(8);
                long broadcastDuration = cursor.getLong(9);
                int status = cursor.getInt(10);
                int hasPlay = cursor.getInt(11);

                SystemBroadcast systemBroadcast = new SystemBroadcast();

                systemBroadcast.setUserId(userId);
                systemBroadcast.setUid(uid);
                systemBroadcast.setTypeNumber(typeNumber);
                systemBroadcast.setTitle(title);
                systemBroadcast.setContent(content);
                systemBroadcast.setCreateTime(createTime);
                systemBroadcast.setUpdateTime(updateTime);
                systemBroadcast.setBroadcastingTtimes(broadcastingTtimes);
                systemBroadcast.setBroadcastDuration(broadcastDuration);
                systemBroadcast.setStatus(status);
                systemBroadcast.setHasPlay(hasPlay);

                datas.add(systemBroadcast);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return datas;
    }

}
