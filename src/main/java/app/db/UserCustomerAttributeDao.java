/*
 * Creates and reads the UserCustomerAttribute table of per-user attribute keys and values through
 * one lazily created instance. query maps matching rows to SyncUserCustomerAttribute objects by
 * column position. queryAttributes is a second entry point that returns exactly what query
 * returns.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

/**
 * 用户客户自定义属性dao
 */
public class UserCustomerAttributeDao {
    private static UserCustomerAttributeDao instance;
    private SQLiteDatabase database;

    private UserCustomerAttributeDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized UserCustomerAttributeDao getInstance() {
        if (instance == null) {
            instance = new UserCustomerAttributeDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // attributeKey and attributeValue must be non-NULL, and UNIQUE(uid) keeps at most one row
        // per uid. query reads uid through groupType at indexes 1 to 7, so the column order here
        // must stay in step with it.
        String sql = "CREATE TABLE IF NOT EXISTS UserCustomerAttribute ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10),"
                + "attributeKey VARCHAR(32) NOT NULL,"
                + "attributeValue VARCHAR(255) NOT NULL,"
                + "isRequire TINYINT(4),"
                + "isEditable TINYINT(4),"
                + "groupType TINYINT(4),"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SyncUserCustomerAttribute> query(String where, String[] keys) {
        ArrayList<SyncUserCustomerAttribute> results = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = " + "UserCustomerAttribute" + ", searchKeywords = " + where + ", values = " + keys);
        // Null where and keys select every row. No ordering is requested.
        Cursor cursor = database.query("UserCustomerAttribute", null, where, keys, null, null, null);
        if (cursor == null) {
            return results;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 0, the auto-increment id, is skipped; uid at 1 is the value that
                // identifies the attribute.
                long uid = cursor.getLong(1);
                int userId = cursor.getInt(2);
                String attributeKey = cursor.getString(3);
                String attributeValue = cursor.getString(4);
                // The three TINYINT flag columns are read with getShort and stored unchanged.
                short isRequire = cursor.getShort(5);
                short isEditable = cursor.getShort(6);
                short groupType = cursor.getShort(7);

                SyncUserCustomerAttribute syncUserCustomerAttribute = new SyncUserCustomerAttribute();
                syncUserCustomerAttribute.setUid(uid);
                syncUserCustomerAttribute.setUserId(userId);
                syncUserCustomerAttribute.setAttributeKey(attributeKey);
                syncUserCustomerAttribute.setAttributeValue(attributeValue);
                syncUserCustomerAttribute.setIsRequire(isRequire);
                syncUserCustomerAttribute.setIsEditable(isEditable);
                syncUserCustomerAttribute.setGroupType(groupType);

                results.add(syncUserCustomerAttribute);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return results;
    }

    /**
     * Delegates to query with the same arguments, so both return identical lists.
     */
    public ArrayList<SyncUserCustomerAttribute> queryAttributes(String where, String[] keys) {
        return query(where, keys);
    }
}
