/*
 * Stores how much of each nutrient a product contains, and lists a product's nutrients joined with
 * the nutrient table's name, unit and standard quantity. Unlike the BaseTable subclasses, it keeps
 * its own db handle, taken in the constructor and refreshed in createTable. queryNutrients scales
 * each stored quantity by a factor the caller gives before returning it.
 */
package app.db;

import cn.valririo.www.mo.SdkProductNutrient;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductNutrientTable {

    private SQLiteDatabase db;
    private static ProductNutrientTable instance;

    public static ProductNutrientTable getInstance() {
        if (instance == null) {
            instance = new ProductNutrientTable();
        }

        return instance;
    }

    private ProductNutrientTable() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // UNIQUE(uid) keeps one row per product-nutrient link. quantity is a decimal that is read
        // back as text.
        String updateTabStr = "CREATE TABLE IF NOT EXISTS productNutrient ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "nutrientUid INTEGER,"
                + "quantity decimal(10,5),"
                + "UNIQUE(uid));";
        db.execSQL(updateTabStr);

        return true;
    }

    /**
     * plus multiplies every quantity, so a stored 2.5 with plus 2 returns 5.0. plus must be
     * non-null or multiply throws NullPointerException.
     */
    public List<SdkProductNutrient> queryNutrients(long productUid, BigDecimal plus) {
        List<SdkProductNutrient> nutrients = new ArrayList<>();

        // The inner join drops productNutrient rows whose nutrientUid has no match in the nutrient
        // table.
        String sql = "productNutrient inner join nutrient on productNutrient.nutrientUid=nutrient.uid";
        // The single string lists several columns and goes into the select list unchanged. The
        // cursor therefore holds the six productNutrient columns at indexes 0 to 5, followed by
        // name, unitName and standardQuantity at 6 to 8.
        String[] columns = new String[]{"productNutrient.*, nutrient.name, nutrient.unitName, nutrient.standardQuantity"};
        String selection = "productNutrient.productUid=?";
        String[] selectionArgs = new String[]{"" + productUid};
        Cursor cursor = db.query(sql, columns, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id;
                long uid;
                int userId;
                long mproductUid;
                long nutrientUid;
                BigDecimal quantity;
                String nutrientName, unitName;
                BigDecimal standardQuantity;

                while (!cursor.isAfterLast()) {
                    id = cursor.getInt(0);
                    uid = cursor.getLong(1);
                    userId = cursor.getInt(2);
                    mproductUid = cursor.getLong(3);
                    nutrientUid = cursor.getLong(4);
                    // Quantities are parsed from text, so the multiplication happens on BigDecimal
                    // values and not on floating-point numbers.
                    quantity = AmountUtils.parseDecimalOrZero(cursor.getString(5)).multiply(plus);
                    nutrientName = cursor.getString(6);
                    unitName = cursor.getString(7);
                    standardQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(8));

                    SdkProductNutrient nutrient = new SdkProductNutrient();
                    nutrient.setId(id);
                    nutrient.setUid(uid);
                    nutrient.setUserId(userId);
                    nutrient.setProductUid(mproductUid);
                    nutrient.setNutrientUid(nutrientUid);
                    nutrient.setQuantity(quantity);
                    nutrient.setNutrientName(nutrientName);
                    nutrient.setNutrientUnitName(unitName);
                    nutrient.setStandardQuantity(standardQuantity);

                    nutrients.add(nutrient);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed here, and a product with no matching rows returns an empty
            // list.
            cursor.close();
        }

        return nutrients;
    }

}
