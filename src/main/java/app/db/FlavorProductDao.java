/*
 * Stores flavor product rows, each tying a unique product attribute uid to a product, a unit and a
 * quantity, and maps query results to SdkFlavorProduct objects. getInstance lazily builds one
 * instance. createTable refreshes the database handle from DatabaseHelper and creates the table
 * only if it is absent. queryFlavorProducts forwards the caller's where clause and arguments
 * unchanged, walks the cursor from the first row to the last, and then closes it.
 */
package app.db;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkFlavorProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class FlavorProductDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static FlavorProductDao instance;

    private FlavorProductDao() {

    }

    public static FlavorProductDao getInstance() {
        if (instance == null) {
            instance = new FlavorProductDao();
        }

        return instance;
    }

    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS flavorproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "productattributeUid INT(19)," +
                "productUid INT(19)," +
                "productUnitUid INT(19)," +
                "productQuantity DECIMAL(10,2)," +
                "UNIQUE(productattributeUid)" +
                ");");

        return true;
    }

    public ArrayList<SdkFlavorProduct> queryFlavorProducts(String searchKeywords, String[] values) {

        ArrayList<SdkFlavorProduct> sdkFlavorProducts = new ArrayList<>();
        // All columns are selected, so positions 1 to 5 are userId, productattributeUid,
        // productUid, productUnitUid and productQuantity in declared order; position 0, the id, is
        // not read.
        Cursor c = database.query("flavorproduct", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                // An empty result makes moveToFirst return false, and an empty list is returned.
                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long productattributeUid = c.getLong(2);
                    long productUid = c.getLong(3);
                    long productUnitUid = c.getLong(4);
                    // The quantity is read as text and turned into a BigDecimal by
                    // parseDecimalOrZero below, rather than through a numeric getter.
                    String productQuantity = c.getString(5);

                    SdkFlavorProduct sdkFlavorProduct = new SdkFlavorProduct();
                    sdkFlavorProduct.setUserId(userId);
                    sdkFlavorProduct.setProductattributeUid(productattributeUid);
                    sdkFlavorProduct.setProductUid(productUid);
                    sdkFlavorProduct.setProductUnitUid(productUnitUid);
                    sdkFlavorProduct.setProductQuantity(AmountUtils.parseDecimalOrZero(productQuantity));

                    sdkFlavorProducts.add(sdkFlavorProduct);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkFlavorProducts;
    }
}
