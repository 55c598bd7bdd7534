/*
 * Reads color and size entries of one product type by left-joining productColorSize with
 * productColorSizeBase on name and number, ordered by orderNumber. The singleton takes its handle
 * from DatabaseHelper, and createTable refreshes it. queryByType owns the cursor and closes it,
 * while toProductColorSize maps the current row by column position.
 */
package app.db;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.SdkProductColorSize;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductColorSizeTable {

    private static ProductColorSizeTable instance = null;
    private SQLiteDatabase database;

    private ProductColorSizeTable() {
        database = DatabaseHelper.getDatabase();
    }

    @NonNull
    private SdkProductColorSize toProductColorSize(Cursor cursor) {
        // Positions come from queryByType's projection: cs.* supplies id through number at indexes
        // 0 to 6, and csb.userId follows at index 7.
        String name = cursor.getString(1);
        String pinyin = cursor.getString(2);
        int orderNumber = cursor.getInt(3);
        int type = cursor.getInt(4);
        long groupUid = cursor.getLong(5);
        String number = cursor.getString(6);
        // For a row with no match in productColorSizeBase, the left join yields a NULL userId,
        // which getInt reads as 0.
        int userId = cursor.getInt(7);
        Integer sortNo = null;
        // sortNo is read only when the result has a column of that name; otherwise it stays null.
        int sortNoIndex = cursor.getColumnIndex("sortNo");
        if (sortNoIndex != -1) {
            sortNo = cursor.getInt(sortNoIndex);
        }

        SdkProductColorSize sdkProductColorSize = new SdkProductColorSize();
        sdkProductColorSize.setName(name);
        sdkProductColorSize.setPinyin(pinyin);
        sdkProductColorSize.setOrderNumber(orderNumber);
        sdkProductColorSize.setType(type);
        sdkProductColorSize.setGroupUid(groupUid);
        sdkProductColorSize.setNumber(number);
        sdkProductColorSize.setUserId(userId);
        sdkProductColorSize.setSortNo(sortNo);
        return sdkProductColorSize;
    }

    public static ProductColorSizeTable getInstance() {
        if (instance == null) {
            instance = new ProductColorSizeTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productColorSize (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,pinyin TEXT,orderNumber INTEGER,type INTEGER DEFAULT 1,groupUid INTEGER,number NVARCHAR);");
        return true;
    }

    public ArrayList<SdkProductColorSize> queryByType(int productType) {
        ArrayList<SdkProductColorSize> sdkProductColorSizes = new ArrayList<>();

        // Because the join is a left join, entries without a base row are still returned. Rows
        // with a NULL number are excluded and could not match on number anyway.
        Cursor c = database.query("productColorSize cs left join productColorSizeBase csb on cs.name=csb.name and cs.number=csb.number",
                new String[]{"cs.*", "csb.userId"},
                "cs.type=? and cs.number is not null",
                new String[]{productType + ""}, null, null, "cs.orderNumber asc");

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    sdkProductColorSizes.add(toProductColorSize(c));

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkProductColorSizes;
    }
}
