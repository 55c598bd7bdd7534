/*
 * Creates and reads the customertag table, where each tag is keyed by the pair (userId, uid). The
 * singleton holds a database handle that createTable refreshes. query turns matching rows into
 * SyncCustomerTag objects, and count reports how many rows exist.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

/**
 * 顾客标签数据库工具类
 */
public class CustomerTagDao {
    private SQLiteDatabase database;

    private static CustomerTagDao instance;

    private CustomerTagDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerTagDao getInstance() {
        if (instance == null) {
            instance = new CustomerTagDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The unique key is the pair, so the same uid may appear under different userId values;
        // groupUid may be left NULL.
        String sql1 = "CREATE TABLE IF NOT EXISTS customertag (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name VARCHAR(32),orderIndex INTEGER,groupUid BIGINT(19) DEFAULT NULL,UNIQUE(userId, uid));";

        database.execSQL(sql1);

        return true;
    }

    /**
     * Selects the id of every row and returns the cursor's row count, e.g. 3 for a table with
     * three tags. It asks DatabaseHelper for the handle directly rather than using the stored
     * field.
     */
    public int count() {
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT id FROM customertag", null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

    /**
     * 获取顾客标签信息
     *
     * @param searchKeywords 自定义SQL语句
     * @param values         搜索值
     * @return 列表
     */
    public ArrayList<SyncCustomerTag> query(String searchKeywords, String[] values) {
        ArrayList<SyncCustomerTag> resList = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = " + "customertag" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // With null columns, all fields return in table order: position 0 is id (not read), then
        // userId 1, uid 2, name 3, orderIndex 4 and groupUid 5. A change to the column order in
        // the CREATE statement must be mirrored here.
        Cursor cursor = database.query("customertag", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int orderIndex = cursor.getInt(4);
                    long groupUid = cursor.getLong(5);
                    SyncCustomerTag customerTag = new SyncCustomerTag();
                    customerTag.setUserId(userId);
                    customerTag.setUid(uid);
                    customerTag.setName(name);
                    customerTag.setOrderIndex(orderIndex);
                    customerTag.setGroupUid(groupUid);
                    resList.add(customerTag);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return resList;
    }
}
