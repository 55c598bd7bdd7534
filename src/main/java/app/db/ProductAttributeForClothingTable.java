/*
 * Creates the productattributeforclothing table, with one row per productUid, and reads rows back
 * as SdkProductAttributeForClothing objects. createTable assigns the inherited database handle
 * that queryAttributes later uses, so it runs first. Rows are read by column position, which ties
 * the query code to the column order in the CREATE statement.
 */
package app.db;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;

import log.Logger2;

public class ProductAttributeForClothingTable extends BaseTable {
    private static ProductAttributeForClothingTable instance;

    private ProductAttributeForClothingTable() {
        tableName = "productattributeforclothing";
    }

    public static synchronized ProductAttributeForClothingTable getInstance() {
        if (instance == null) {
            instance = new ProductAttributeForClothingTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productUid) allows at most one attribute row per product. tagPrice is a
        // two-decimal DECIMAL.
        database.execSQL("CREATE TABLE IF NOT EXISTS productattributeforclothing (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,productUid BIGINT(19) NOT NULL,material VARCHAR(64) DEFAULT NULL,STC VARCHAR(16) DEFAULT NULL,performStandard VARCHAR(64) DEFAULT NULL,tagPrice DECIMAL(10,2) DEFAULT NULL,originalPlace VARCHAR(64) DEFAULT NULL,UNIQUE(productUid));");
        return true;
    }

    /**
     * Passing null as the selection returns every row. The result is an empty list when the query
     * finds nothing or returns no cursor.
     */
    public ArrayList<SdkProductAttributeForClothing> queryAttributes(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttributeForClothing> attributes = new ArrayList<>();
        Logger2.debug("GGG database = " + database + ", tbname = " + "productAttr_mapping" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // The null column list returns all columns in table order, which the positional reads
        // below depend on.
        Cursor c = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Index 0 is the id and is skipped. Indexes 1 to 7 follow the CREATE order, so
                    // a stored row of id 5, userId 3 and productUid 100 gives userId 3 and
                    // productUid 100. Adding or reordering columns in the schema would shift these
                    // reads.
                    int userId = c.getInt(1);
                    long productUid = c.getLong(2);
                    String material = c.getString(3);
                    String sTC = c.getString(4);
                    String performStandard = c.getString(5);
                    String tagPrice = c.getString(6);
                    String originalPlace = c.getString(7);
                    SdkProductAttributeForClothing clothing = new SdkProductAttributeForClothing();
                    clothing.setUserId(userId);
                    clothing.setProductUid(productUid);
                    clothing.setMaterial(material);
                    clothing.setSTC(sTC);
                    clothing.setPerformStandard(performStandard);
                    // tagPrice is read as text and converted to BigDecimal through AmountUtils.
                    clothing.setTagPrice(AmountUtils.parseDecimalOrZero(tagPrice));
                    clothing.setOriginalPlace(originalPlace);
                    attributes.add(clothing);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return attributes;
    }
}
