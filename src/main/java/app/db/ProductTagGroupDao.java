/*
 * Creates the producttaggroup table, reads tag groups back as SdkProductTagGroup objects, and also
 * works out a product's price cap from its tags. queryHighestPriceLimit joins producttagmapping,
 * producttag and producttaggroup. It keeps the tags of the given product whose group has a fixed
 * name and reads the tag name as the price. getInstance is synchronized and builds one instance
 * lazily, and createTable refreshes the database handle before creating the table.
 */
package app.db;

import cn.valririo.www.vo.SdkProductTagGroup;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

/**
 * 商品标签组数据访问对象
 */
public class ProductTagGroupDao {

    private static ProductTagGroupDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ProductTagGroupDao() {

    }

    public static synchronized ProductTagGroupDao getInstance() {

        if (instance == null) {
            instance = new ProductTagGroupDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS producttaggroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR(32)," +
                "groupType INTEGER," +
                "orderIndex INTEGER," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    public BigDecimal queryHighestPriceLimit(long productUid) {
        // This is the result when no tag applies: Integer.MAX_VALUE as a BigDecimal.
        BigDecimal priceLimit = BigDecimal.valueOf(2147483647L);

        // productUid is placed into the SQL text. The result has two columns: the tag name at
        // position 0 and the group name at position 1.
        String sql = "select pt.name, ptg.name from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid inner join producttaggroup ptg on pt.groupUid=ptg.uid where ptm.productUid=" + productUid + " and ptg.name='最高价格限制'";
        Cursor c = database.rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String name = c.getString(0);
                    String groupName = c.getString(1);

                    Logger2.debug("product tag name===", name);
                    Logger2.debug("product tag groupName===", groupName);

                    // The first tag name that parses as a number wins and ends the loop. For
                    // example, with names "abc" then "88.5", the first throws, the default is
                    // restored and the cursor moves on; the second parses and 88.5 is returned. If
                    // no name parses, the default stays.
                    try {
                        priceLimit = new BigDecimal(name);
                        break;
                    } catch (Exception e) {
                        priceLimit = BigDecimal.valueOf(2147483647L);
                        c.moveToNext();
                    }
                }
            }

            c.close();
        }

        return priceLimit;
    }

    public ArrayList<SdkProductTagGroup> queryTagGroups(String searchKeywords, String[] values) {

        ArrayList<SdkProductTagGroup> sdkProductTagGroups = new ArrayList<>();
        // This uses the android Cursor type; positions 1 to 5 are userId, uid, name, groupType and
        // orderIndex.
        android.database.Cursor c = database.query("producttaggroup", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long groupUid = c.getLong(2);
                    String name = c.getString(3);
                    int groupType = c.getInt(4);
                    int orderIndex = c.getInt(5);

                    SdkProductTagGroup sdkProductTagGroup = new SdkProductTagGroup();
                    sdkProductTagGroup.setUserId(userId);
                    sdkProductTagGroup.setUid(groupUid);
                    sdkProductTagGroup.setName(name);
                    // groupType and orderIndex are cast to short, so stored values outside the
                    // short range wrap around.
                    sdkProductTagGroup.setGroupType((short) groupType);
                    sdkProductTagGroup.setOrderIndex((short) orderIndex);

                    sdkProductTagGroups.add(sdkProductTagGroup);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkProductTagGroups;
    }
}
