/*
 * Reads product colour and size groups from the productColorSizeGroup table, keyed by uid, through
 * a lazily created single instance. createTable refreshes the handle and creates the table if it
 * is absent. query returns matching groups sorted by orderNumber, mapping each row by column
 * position into a SyncProductColorSizeGroup.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductColorSizeGroupDao {
    private SQLiteDatabase db;

    private static ProductColorSizeGroupDao instance;

    public static ProductColorSizeGroupDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeGroupDao();
        }
        return instance;
    }

    private ProductColorSizeGroupDao() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // uid is the primary key supplied with each row, and a row inserted without a type gets 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS productColorSizeGroup (uid INTEGER PRIMARY KEY,type INTEGER DEFAULT 1,groupName TEXT,pinyin TEXT,orderNumber INTEGER);");

        return true;
    }


    public ArrayList<SyncProductColorSizeGroup> query(String where, String[] whereArgs) {
        ArrayList<SyncProductColorSizeGroup> productColorSizeGroups = new ArrayList<>();

        // Rows are sorted by orderNumber ascending, and a null where clause returns all groups.
        Cursor cursor = db.query("productColorSizeGroup", null, where, whereArgs, null, null, "orderNumber");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 4 follow the CREATE TABLE column order, so changing that
                    // order shifts these reads.
                    long uid = cursor.getLong(0);
                    int type = cursor.getInt(1);
                    String groupName = cursor.getString(2);
                    String pinyin = cursor.getString(3);
                    int orderNumber = cursor.getInt(4);

                    SyncProductColorSizeGroup productColorSizeGroup = new SyncProductColorSizeGroup();
                    productColorSizeGroup.setUid(uid);
                    productColorSizeGroup.setType(type);
                    productColorSizeGroup.setGroupName(groupName);
                    productColorSizeGroup.setPinyin(pinyin);
                    productColorSizeGroup.setOrderNumber(orderNumber);

                    productColorSizeGroups.add(productColorSizeGroup);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // An empty or null cursor yields an empty list, never null.
        return productColorSizeGroups;
    }


}
