/*
 * Holds the links between product attributes and products in the productAttr_mapping table and
 * returns matching links as SdkProductAttributeMapping objects. createTable sets up the table with
 * one row per attribute-product pair, and queryMapping maps each row by column position.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductAttributeMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class ProductAttributeMappingDb {
    private static ProductAttributeMappingDb instance;
    private SQLiteDatabase database;

    /**
     * Lazily creates the shared instance; synchronized so only one is ever built.
     */
    public static synchronized ProductAttributeMappingDb getInstance() {
        if (instance == null) {
            instance = new ProductAttributeMappingDb();
        }
        return instance;
    }

    private ProductAttributeMappingDb() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productAttributeUid, productUid) allows at most one row for each attribute and
        // product pair, and suggest is 0 unless a value is given.
        database.execSQL("CREATE TABLE IF NOT EXISTS productAttr_mapping ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productAttributeUid INTEGER,"
                + "productUid INTEGER,"
                + "suggest smallint(4) NULL DEFAULT 0,"
                + "UNIQUE(productAttributeUid, productUid));");
        return true;
    }

    /**
     * Every column is selected and read by position: 1 is the attribute uid, 2 the product uid and
     * 3 suggest, while the id at position 0 is skipped.
     */
    public ArrayList<SdkProductAttributeMapping> queryMapping(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeMapping> mappings = new ArrayList<>();
        //当没有条件的时候，查询db所有
        Logger2.debug("GGG database = " + database + ", tbname = productAttr_mapping, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("productAttr_mapping", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long productAttributeUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    short suggest = cursor.getShort(3);

                    SdkProductAttributeMapping sdkProductAttributeMapping = new SdkProductAttributeMapping();
                    sdkProductAttributeMapping.setProductAttributeUid(productAttributeUid);
                    sdkProductAttributeMapping.setProductUid(productUid);
                    sdkProductAttributeMapping.setSuggest(suggest);
                    mappings.add(sdkProductAttributeMapping);

                    //游标下移
                    cursor.moveToNext();
                }
            }
            // The cursor is closed on every path where it was opened, and an empty list comes back
            // when no row matches.
            cursor.close();
        }
        return mappings;
    }
}
