/*
 * Stores product brands, one row per uid, and returns them as SdkProductBrand objects through
 * three lookups. Brands can be found by a list of brand uids, by a caller-given where clause with
 * the newest first, or by product uid through a join with productcommonattribute. Each lookup
 * hands its cursor to parseBrands, which reads the first five columns by position and closes the
 * cursor. getInstance lazily builds one instance, and createTable refreshes the database handle
 * and creates the table if it is absent.
 */
package app.db;

import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductBrandDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static ProductBrandDao instance;

    /**
     * Reads positions 0 to 4 as id, userId, uid, name and createdDateTime. A null cursor or an
     * empty result gives an empty list, and a non-null cursor is closed after reading.
     */
    private ArrayList<SdkProductBrand> parseBrands(Cursor c) {
        ArrayList<SdkProductBrand> sdkProductBrands = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int id = c.getInt(0);
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String name = c.getString(3);
                    String createdDateTime = c.getString(4);

                    SdkProductBrand sdkProductBrand = new SdkProductBrand();
                    sdkProductBrand.setId(id);
                    sdkProductBrand.setUserId(userId);
                    sdkProductBrand.setUid(uid);
                    sdkProductBrand.setName(name);
                    sdkProductBrand.setCreatedDateTime(createdDateTime);

                    sdkProductBrands.add(sdkProductBrand);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkProductBrands;
    }

    private ProductBrandDao() {

    }

    public static ProductBrandDao getInstance() {

        if (instance == null) {
            instance = new ProductBrandDao();
        }

        return instance;
    }

    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productBrand (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19)," +
                "name TEXT," +
                "createdDateTime TEXT," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    public List<SdkProductBrand> queryByUids(List<Long> uids) {
        // Builds a comma-separated list. For example, uids 7 and 9 give "7,9," and the trailing
        // comma is removed, so the query uses uid in (7,9). The uids go into the SQL text directly
        // rather than as bound arguments.
        StringBuilder idsStr = new StringBuilder(64);
        for (long uid : uids) {
            idsStr.append(uid).append(",");
        }
        if (idsStr.length() > 0) {
            idsStr.deleteCharAt(idsStr.length() - 1);
        }

        String sql = "select * from productBrand where uid in (" + idsStr.toString() + ")";
        Cursor c = database.rawQuery(sql, null);

        return parseBrands(c);
    }

    public ArrayList<SdkProductBrand> queryBrands(String searchKeywords, String[] values) {

        Cursor c = database.query(
                "productBrand",
                null,
                searchKeywords,
                values,
                null,
                null,
                "createdDateTime desc");

        return parseBrands(c);
    }

    public SdkProductBrand queryByProductUid(long productUid) {

        // With null columns the join returns every column with productBrand's first, so
        // parseBrands' positions 0 to 4 still land on the brand columns.
        Cursor c = database.query(
                "productBrand inner join productcommonattribute on productBrand.uid=productcommonattribute.brandUid",
                null,
                "productcommonattribute.productUid=?",
                new String[]{productUid + ""},
                null,
                null,
                "createdDateTime desc");

        // Only the first brand, the newest by createdDateTime, is returned; when nothing matches,
        // the result is null.
        if (c != null) {
            ArrayList<SdkProductBrand> productBrands = parseBrands(c);
            if (ListUtil.isNotEmpty(productBrands)) {
                return productBrands.get(0);
            }
        }

        return null;
    }
}
