/*
 * Reads semi-finished product settings from the semifinishedproduct table, one row per uid, into
 * SdkSemiFinishedProduct objects. The singleton takes its handle from DatabaseHelper when it is
 * built, and createTable fetches it again before creating the table. querySemiFinishedProducts
 * then maps each row by column position. A row links a product to a finished product (its uid,
 * unit and quantity) and holds a minimum production quantity, shelf-life and reminder times, and a
 * bake time in hours and minutes.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkSemiFinishedProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SemiFinishedProductDao {
    private static SemiFinishedProductDao instance;
    private SQLiteDatabase database;

    private SemiFinishedProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SemiFinishedProductDao getInstance() {
        if (instance == null) {
            instance = new SemiFinishedProductDao();
        }

        return instance;
    }

    /**
     * Column positions here fix the cursor indexes used in querySemiFinishedProducts. bakeHour and
     * bakeMinute default to 0 when a row omits them.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String ssb = "CREATE TABLE IF NOT EXISTS semifinishedproduct ("
                + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "semiFinishedProductUid INTEGER,"
                + "hasFinishedProduct INTEGER,"
                + "finishedProductUid INTEGER,"
                + "finishedProductUnitUid INTEGER,"
                + "finishedProductQuantity decimal(10,5),"
                + "minProduceQuantity decimal(10,5),"
                + "shelfLife INTEGER,"
                + "shelfLifeMinute INTEGER,"
                + "expiredRemindTime INTEGER,"
                + "bakeHour INT(10) DEFAULT 0,"
                + "bakeMinute INT(10) DEFAULT 0,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(ssb);

        return true;
    }

    /**
     * Returns an empty list when nothing matches. Column 0, the local id, is never read.
     */
    public List<SdkSemiFinishedProduct> querySemiFinishedProducts(String searchKeywords, String[] values) {
        List<SdkSemiFinishedProduct> semiFinishedProducts = new ArrayList<>();
        Cursor c = database.query("semifinishedproduct", null, searchKeywords, values, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    long semiFinishedProductUid = c.getLong(3);
                    int hasFinishedProduct = c.getInt(4);
                    long finishedProductUid = c.getLong(5);
                    long finishedProductUnitUid = c.getLong(6);
                    // Decimal columns are read as text and turned straight into BigDecimal, with
                    // no double conversion in between. For example, a stored 2.5 is read as "2.5"
                    // and becomes BigDecimal 2.5.
                    BigDecimal finishedProductQuantity = AmountUtils.parseDecimalOrZero(c.getString(7));
                    // minProduceQuantity keeps SQL NULL as null instead of passing it to
                    // parseDecimalOrZero. finishedProductQuantity, by contrast, always goes
                    // through the parse.
                    BigDecimal minProduceQuantity = c.isNull(8) ? null : AmountUtils.parseDecimalOrZero(c.getString(8));
                    int shelfLife = c.getInt(9);
                    int shelfLifeMinute = c.getInt(10);
                    int expiredRemindTime = c.getInt(11);
                    // bakeHour and bakeMinute are kept as separate fields and are not combined
                    // into one duration here.
                    int bakeHour = c.getInt(12);
                    int bakeMinute = c.getInt(13);

                    SdkSemiFinishedProduct semiFinishedProduct = new SdkSemiFinishedProduct();
                    semiFinishedProduct.setUserId(userId);
                    semiFinishedProduct.setUid(uid);
                    semiFinishedProduct.setSemiFinishedProductUid(semiFinishedProductUid);
                    semiFinishedProduct.setHasFinishedProduct(hasFinishedProduct);
                    semiFinishedProduct.setFinishedProductUid(finishedProductUid);
                    semiFinishedProduct.setFinishedProductUnitUid(finishedProductUnitUid);
                    semiFinishedProduct.setFinishedProductQuantity(finishedProductQuantity);
                    semiFinishedProduct.setMinProduceQuantity(minProduceQuantity);
                    semiFinishedProduct.setShelfLife(shelfLife);
                    semiFinishedProduct.setShelfLifeMinute(shelfLifeMinute);
                    semiFinishedProduct.setExpiredRemindTime(expiredRemindTime);
                    semiFinishedProduct.setBakeHour(bakeHour);
                    semiFinishedProduct.setBakeMinute(bakeMinute);
                    semiFinishedProducts.add(semiFinishedProduct);
                    c.moveToNext();
                }
            }

            c.close();
        }

        return semiFinishedProducts;
    }
}
