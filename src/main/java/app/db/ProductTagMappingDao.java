/*
 * Reads the producttagmapping table, which links product uids to product tag uids, and joins it to
 * producttag to get tag names. One shared instance takes its database handle from DatabaseHelper
 * when it is constructed, and createTable fetches the handle again before creating the table. The
 * two list lookups build an IN clause with one bound placeholder per uid. The two name lookups
 * write the numeric uids straight into the SQL text.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductTagMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductTagMappingDao {
    private SQLiteDatabase db;
    private static ProductTagMappingDao instance;

    public static synchronized ProductTagMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductTagMappingDao();
        }
        return instance;
    }

    private ProductTagMappingDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * UNIQUE(productUid, productTagUid) lets a product-tag pair appear at most once. The result is
     * true on every call.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS producttagmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid LONG,productTagUid LONG,createdDateTime TEXT,productTagOrder INTEGER,UNIQUE(productUid, productTagUid));");
        return true;
    }

    /**
     * Returns one mapping for each stored pair whose productUid is in the list. For example, [5,
     * 9] builds "... in (?,?) " with the arguments "5" and "9". A null or empty list returns an
     * empty list without running a query.
     */
    public List<SdkProductTagMapping> queryByProductUids(List<Long> uidList) {
        if (uidList == null || uidList.isEmpty()) {
            return new ArrayList<>();
        }

        List<SdkProductTagMapping> resultList = new ArrayList<>();
        String sql = "select ptm.productUid, ptm.productTagUid from producttagmapping ptm " +
                "where ptm.productUid in (";
        List<String> params = new ArrayList<>();
        // One "?" is added per uid and the value is bound rather than spliced into the SQL, so a
        // long list becomes that many host parameters and stays subject to SQLite's parameter
        // limit.
        for (int i = 0, size = uidList.size(); i < size; i++) {
            if (i > 0) {
                sql += ",";
            }

            sql += "?";
            params.add(uidList.get(i).toString());
        }
        sql += ") ";

        Cursor c = db.rawQuery(sql, params.toArray(new String[params.size()]));
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Only the two selected fields are filled in; the other mapping fields keep
                    // the defaults set by the no-argument constructor.
                    SdkProductTagMapping sdkProductTagMapping = new SdkProductTagMapping();
                    sdkProductTagMapping.setProductUid(c.getLong(0));
                    sdkProductTagMapping.setProductTagUid(c.getLong(1));
                    resultList.add(sdkProductTagMapping);
                } while (c.moveToNext());
            }

            c.close();
        }

        return resultList;
    }

    /**
     * 根据productTagUidlist，获取商品productUid
     */
    public List<Long> queryProductUidsByTagUids(List<Long> uidList) {
        if (uidList == null || uidList.isEmpty()) {
            return new ArrayList<>();
        }

        List<Long> resultList = new ArrayList<>();
        // DISTINCT makes a product tagged with several of the listed tags appear only once in the
        // result.
        String sql = "select distinct ptm.productUid from producttagmapping ptm " +
                "where ptm.productTagUid in (";
        List<String> params = new ArrayList<>();
        for (int i = 0, size = uidList.size(); i < size; i++) {
            if (i > 0) {
                sql += ",";
            }

            sql += "?";
            params.add(uidList.get(i).toString());
        }
        sql += ") ";

        Cursor c = db.rawQuery(sql, params.toArray(new String[params.size()]));
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    resultList.add(c.getLong(0));
                } while (c.moveToNext());
            }

            c.close();
        }

        return resultList;
    }

    /**
     * Columns are read by position, 1 through 5, in createTable's column order, and id is skipped.
     * A null selection returns every mapping, and no sort order is applied.
     */
    public ArrayList<SdkProductTagMapping> queryMappings(String selection, String[] selectionStrArgs) {
        ArrayList<SdkProductTagMapping> modifiers = new ArrayList<>();

        Cursor c = db.query("producttagmapping", null, selection, selectionStrArgs, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    int userID = c.getInt(1);
                    long productUid = c.getLong(2);
                    long productTagUid = c.getLong(3);
                    String createdDateTime = c.getString(4);
                    int productTagOrder = c.getInt(5);
                    SdkProductTagMapping sdkProductTagMapping = new SdkProductTagMapping(userID, productUid, productTagUid, createdDateTime, productTagOrder);

                    modifiers.add(sdkProductTagMapping);
                } while (c.moveToNext());
            }

            c.close();
        }

        return modifiers;
    }

    public String queryTagName(long productUid, long tagGroupUid) {
        List<String> tagNames = new ArrayList<>();
        // Both uids are longs, so only digits enter the SQL text. LIMIT 1 returns at most one
        // name, and with no ORDER BY, which tag is chosen is not fixed when the product has
        // several tags in the group. An empty string is returned when there is no match.
        String sql = "select pt.name from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid where ptm.productUid=" + productUid +
                " AND pt.groupUid=" + tagGroupUid +
                " LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String name = c.getString(0);
                    tagNames.add(name);
                } while (c.moveToNext());
            }

            c.close();
        }

        if (tagNames.size() > 0) {
            return tagNames.get(0);
        } else {
            return "";
        }
    }

    public ArrayList<String> queryTagNames(long productUid) {
        ArrayList<String> tagNames = new ArrayList<>();
        // Returns the names of all tags mapped to the product, in no set order, or an empty list
        // when there are none.
        String sql = "select pt.name from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid where ptm.productUid=" + productUid;
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String name = c.getString(0);
                    tagNames.add(name);
                } while (c.moveToNext());
            }

            c.close();
        }

        return tagNames;
    }
}
