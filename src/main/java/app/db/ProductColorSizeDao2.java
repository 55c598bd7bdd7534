/*
 * Keeps color and size base entries from sync data in the productColorSizeBase table and reads
 * them back as SdkProductColorSize objects. insert copies a sync entity into a new row. query
 * walks the cursor and turns each row into an object through fromCursor, and queryColorSizes
 * simply delegates to query.
 */
package app.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.valririo.www.vo.SdkProductColorSize;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductColorSizeDao2 {

    private SQLiteDatabase db;
    private static ProductColorSizeDao2 instance;

    private ProductColorSizeDao2() {
        db = DatabaseHelper.getDatabase();
    }

    public static ProductColorSizeDao2 getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeDao2();
        }

        return instance;
    }

    /**
     * Refreshes the shared handle before creating the table. There is no unique constraint, so
     * inserting the same entry twice gives two rows.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productColorSizeBase (id INTEGER PRIMARY KEY,userId INTEGER,name TEXT,pinyin TEXT,type INTEGER DEFAULT 1,number NVARCHAR,sortNo INTEGER DEFAULT NULL);";

        db.execSQL(sql);
        return true;
    }


    /**
     * No id is supplied, so SQLite assigns the next rowid to the INTEGER PRIMARY KEY column.
     */
    public synchronized void insert(SyncProductColorSizeBase base) {
        ContentValues values = new ContentValues();
        values.put("userId", base.getUserId());
        values.put("name", base.getName());
        values.put("pinyin", base.getPinyin());
        values.put("type", base.getType());
        values.put("number", base.getNumber());
        values.put("sortNo", base.getSortNo());

        db.insert("productColorSizeBase", null, values);
    }

    /**
     * A null cond returns every row in the table's natural order, and no match gives an empty
     * list.
     */
    public ArrayList<SdkProductColorSize> query(String cond, String[] selectionArgs) {
        ArrayList<SdkProductColorSize> results = new ArrayList<SdkProductColorSize>();
        Cursor cursor = db.query("productColorSizeBase", null, cond, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductColorSize sdkProductColorSize = fromCursor(cursor);
                    results.add(sdkProductColorSize);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return results;
    }

    @NonNull
    private SdkProductColorSize fromCursor(Cursor cursor) {
        // The first six columns are read by position, so they depend on the column order in
        // createTable.
        int id = cursor.getInt(0);
        int userId = cursor.getInt(1);
        String name = cursor.getString(2);
        String pinyin = cursor.getString(3);
        int type = cursor.getInt(4);
        String number = cursor.getString(5);

        // sortNo and orderNumber are read only when the cursor contains them
        int sortNoIndex = cursor.getColumnIndex("sortNo");
        // getInt would turn an SQL NULL into 0, so isNull is checked first to keep an unset sort
        // number null. orderNumber has no such check and reads 0 both when the column is missing
        // and when it is NULL.
        Integer sortNo = sortNoIndex != -1 && !cursor.isNull(sortNoIndex) ? Integer.valueOf(cursor.getInt(sortNoIndex)) : null;
        int orderNumberIndex = cursor.getColumnIndex("orderNumber");
        int orderNumber = orderNumberIndex != -1 ? cursor.getInt(orderNumberIndex) : 0;

        SdkProductColorSize c = new SdkProductColorSize();
        c.setId(id);
        c.setUserId(userId);
        c.setName(name);
        c.setPinyin(pinyin);
        c.setType(type);
        c.setNumber(number);
        c.setSortNo(sortNo);
        c.setOrderNumber(orderNumber);
        return c;
    }

    public ArrayList<SdkProductColorSize> queryColorSizes(String cond, String[] selectionArgs) {
        return query(cond, selectionArgs);
    }
}
