/*
 * Creates the clothing attribute table, which holds material, STC, standard, tag price and place
 * of origin for each product, and reads its rows into SdkProductAttributeForClothing objects.
 * UNIQUE(productUid) limits the table to one attribute row per product. createTable assigns the
 * inherited db handle that queryClothing uses later.
 */
package app.db;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;

import log.Logger2;

public class ProductAttributeClothingTable extends BaseTable{
    private static ProductAttributeClothingTable instance;

    private ProductAttributeClothingTable() {
        tableName = "productattributeforclothing";
    }

    /**
     * Synchronized lazy creation, so only one instance is built.
     */
    synchronized public static ProductAttributeClothingTable getInstance() {
        if (instance == null) {
            instance = new ProductAttributeClothingTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        StringBuilder sql = new StringBuilder();

        // queryClothing reads columns by position in this order: 0 id (skipped), 1 userId, 2
        // productUid, 3 material, 4 STC, 5 performStandard, 6 tagPrice, 7 originalPlace.
        sql.append("CREATE TABLE IF NOT EXISTS "+ tableName +" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",userId INT(10) NOT NULL")
                .append(",productUid BIGINT(19) NOT NULL")
                .append(",material VARCHAR(64) DEFAULT NULL")
                .append(",STC VARCHAR(16) DEFAULT NULL")
                .append(",performStandard VARCHAR(64) DEFAULT NULL")
                .append(",tagPrice DECIMAL(10,2) DEFAULT NULL")
                .append(",originalPlace VARCHAR(64) DEFAULT NULL")
                .append(",UNIQUE(productUid));");

        db.execSQL(sql.toString());
        return true;
    }

    /**
     * searchKeywords is a WHERE clause bound from values, and null selects all rows. An empty list
     * comes back when nothing matches or the cursor is null, and the cursor is closed when it
     * exists.
     */
    public ArrayList<SdkProductAttributeForClothing> queryClothing(String searchKeywords, String[] values){
        ArrayList<SdkProductAttributeForClothing> result = new ArrayList<>();

        Logger2.debug("GGG database = "+db+", tbname = productAttr_mapping, searchKeywords = "+searchKeywords+", values = "+values);

        Cursor cursor = db.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    String material = cursor.getString(3);
                    String stc = cursor.getString(4);
                    String performStandard = cursor.getString(5);
                    // tagPrice is read as text even though the column is declared DECIMAL(10,2).
                    // It becomes a number only through AmountUtils.parseDecimalOrZero below.
                    String tagPrice = cursor.getString(6);
                    String originalPlace = cursor.getString(7);

                    SdkProductAttributeForClothing sdkProductAttributeForClothing = new SdkProductAttributeForClothing();
                    sdkProductAttributeForClothing.setUserId(userId);
                    sdkProductAttributeForClothing.setProductUid(productUid);
                    sdkProductAttributeForClothing.setMaterial(material);
                    sdkProductAttributeForClothing.setSTC(stc);
                    sdkProductAttributeForClothing.setPerformStandard(performStandard);
                    sdkProductAttributeForClothing.setTagPrice(AmountUtils.parseDecimalOrZero(tagPrice));
                    sdkProductAttributeForClothing.setOriginalPlace(originalPlace);

                    result.add(sdkProductAttributeForClothing);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
