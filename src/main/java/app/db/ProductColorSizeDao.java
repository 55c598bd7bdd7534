/*
 * Reads color and size values of a given type from productColorSize, joined with
 * productColorSizeBase to pick up a userId. queryByType builds the joined query and toColorSize
 * turns each row into an SdkProductColorSize, so the two must agree on column positions. The
 * constructor and createTable both fetch the database from DatabaseHelper.
 */
package app.db;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.SdkProductColorSize;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductColorSizeDao {

    private static ProductColorSizeDao instance;
    private SQLiteDatabase db;

    /**
     * Positions 1 to 6 are the productColorSize columns after id from cs.* (id at 0 is skipped),
     * and 7 is csb.userId, which queryByType lists last; adding a column to productColorSize would
     * shift userId off index 7. sortNo is looked up by name and stays null when the result has no
     * such column.
     */
    @NonNull
    private SdkProductColorSize toColorSize(Cursor cursor) {
        String name = cursor.getString(1);
        String pinyin = cursor.getString(2);
        int orderNumber = cursor.getInt(3);
        int type = cursor.getInt(4);
        long groupUid = cursor.getLong(5);
        String number = cursor.getString(6);
        int userId = cursor.getInt(7);

        int sortNoIndex = cursor.getColumnIndex("sortNo");
        Integer sortNo = null;
        if (sortNoIndex != -1) {
            sortNo = cursor.getInt(sortNoIndex);
        }

        SdkProductColorSize productColorSize = new SdkProductColorSize();
        productColorSize.setName(name);
        productColorSize.setPinyin(pinyin);
        productColorSize.setOrderNumber(orderNumber);
        productColorSize.setType(type);
        productColorSize.setGroupUid(groupUid);
        productColorSize.setNumber(number);
        productColorSize.setUserId(userId);
        productColorSize.setSortNo(sortNo);

        return productColorSize;
    }

    private ProductColorSizeDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static ProductColorSizeDao getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeDao();
        }

        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {

        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "productColorSize"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",name TEXT"
                + ",pinyin TEXT"
                + ",orderNumber INTEGER"
                + ",type INTEGER DEFAULT 1"
                + ",groupUid INTEGER"
                + ",number NVARCHAR"
                + ");");

        return true;
    }

    public ArrayList<SdkProductColorSize> queryByType(int type) {
        ArrayList<SdkProductColorSize> result = new ArrayList<>();
        // The left join keeps color or size rows with no base match, and a row matching several
        // base rows appears once per match. Only rows of the given type with a non-null number are
        // returned, sorted by orderNumber ascending; e.g. type 2 binds the argument "2".
        Cursor cursor = db.query("productColorSize" + " cs left join " + "productColorSizeBase" + " csb on cs." + "name" + "=csb." + "name" + " and cs." + "number" + "=csb." + "number",
                new String[]{"cs.*", "csb." + "userId" + ""},
                "cs." + "type" + "=? and cs." + "number" + " is not null",
                new String[]{type + ""},
                null,
                null,
                "cs." + "orderNumber" + " asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // 颜色尺码属性值
                    SdkProductColorSize productColorSize = toColorSize(cursor);

                    result.add(productColorSize);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

}
