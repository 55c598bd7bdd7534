/*
 * Holds per-customer product prices in productcustomerprice and answers which price applies to a
 * given product, category and customer. findCustomerPrice reads every matching row into
 * SyncProductCustomerPrice objects but decides on the first one only, with a stricter rule in
 * wholesale mode, as reported by IndustryUtils, than otherwise. createTable refreshes db and adds
 * a separate index for each of the three lookup columns.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductCustomerPriceDao {
    private static ProductCustomerPriceDao instance;
    private SQLiteDatabase db;

    private ProductCustomerPriceDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the constructor takes db from DatabaseHelper, and createTable
     * takes it again.
     */
    public synchronized static ProductCustomerPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductCustomerPriceDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // uid is unique, but nothing makes the productUid, categoryUid and customerUid triple
        // unique, so one lookup can return several rows.
        String sql = "CREATE TABLE IF NOT EXISTS productcustomerprice (" +
                ("id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid BIGINT(19) NOT NULL," +
                        "userId INT(10) NOT NULL," +
                        "productUid BIGINT(19) NOT NULL," +
                        "customerUserId INT(10) DEFAULT NULL," +
                        "categoryUid BIGINT(19) NOT NULL," +
                        "price DECIMAL(13,5)," +
                        "customerUid INTEGER," +
                        "salable INT," +
                        "minQuantity DECIMAL," +
                        "baseQuantity DECIMAL," +
                        "UNIQUE(uid)" +
                        ");");
        db.execSQL(sql);
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceProductUidIdx` ON `productcustomerprice` (`productUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceCategoryUidIdx` ON `productcustomerprice` (`categoryUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceCustomerUidIdx` ON `productcustomerprice` (`customerUid`);");
        return true;
    }

    // query
    public SyncProductCustomerPrice findCustomerPrice(long productUid, long categoryUid, long customerUid) {
        // Ids are bound as text via concatenation, in the order of the placeholders in where.
        String[] values = {productUid + "", categoryUid + "", customerUid + ""};
        String where = "productUid=? AND categoryUid=? AND customerUid=?";

        ArrayList<SyncProductCustomerPrice> list = new ArrayList<SyncProductCustomerPrice>();

        Cursor results = db.query("productcustomerprice", null, where, values, null, null, null);
        if (results != null) {
            if (results.moveToFirst()) {

                while (!results.isAfterLast()) {
                    // Indices follow createTable's column order, here reading id at 0 as well.
                    int id = results.getInt(0);
                    long uid = results.getLong(1);
                    int userId = results.getInt(2);
                    long rproductUid = results.getLong(3);
                    int rcustomerUserId = results.getInt(4);
                    long rcategoryUid = results.getLong(5);
                    String price = results.getString(6);
                    long rcustomerUid = results.getLong(7);
                    int salable = results.getInt(8);
                    String minQuantity = results.getString(9);
                    String baseQuantity = results.getString(10);

                    SyncProductCustomerPrice item = new SyncProductCustomerPrice();

                    item.setId(id);
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setProductUid(rproductUid);
                    item.setCustomerUserId(rcustomerUserId);
                    item.setCategoryUid(rcategoryUid);
                    // A NULL price stays null, which the checks below treat as no usable price;
                    // NULL minimum and base quantities default to one.
                    item.setPrice(price == null ? null : AmountUtils.parseDecimalOrZero(price));
                    item.setCustomerUid(rcustomerUid);
                    item.setSalable(salable);
                    item.setMinQuantity(minQuantity == null ? BigDecimal.ONE : AmountUtils.parseDecimalOrZero(minQuantity));
                    item.setBaseQuantity(baseQuantity == null ? BigDecimal.ONE : AmountUtils.parseDecimalOrZero(baseQuantity));

                    list.add(item);

                    results.moveToNext();

                }
            }
            results.close();
        }
        //如果找到，先返回
        if (ListUtil.isNotEmpty(list)) {
            // With no ORDER BY, the first row is whichever SQLite returns first, and the other
            // rows are never consulted.
            SyncProductCustomerPrice syncProductCustomerPrice = list.get(0);
            if (syncProductCustomerPrice.getSalable() == 1 && syncProductCustomerPrice.getPrice() != null) {
                return syncProductCustomerPrice;
            }
        }

        // Reached when the list is empty or its first row failed the check above. Example: salable
        // 0 with price 5; in wholesale mode the same salable check fails again and null results,
        // otherwise the price alone suffices and the row is returned.
        if (ListUtil.isNotEmpty(list)) {
            SyncProductCustomerPrice syncProductCustomerPrice = list.get(0);

            if (IndustryUtils.isWholesale()) {
                if (syncProductCustomerPrice.getSalable() == 1 && syncProductCustomerPrice.getPrice() != null) {
                    return syncProductCustomerPrice;
                }
            } else {
                if (syncProductCustomerPrice.getPrice() != null) {
                    return syncProductCustomerPrice;
                }
            }
        }

        // null means no matching row, or none acceptable under the current mode's rule.
        return null;
    }
}
