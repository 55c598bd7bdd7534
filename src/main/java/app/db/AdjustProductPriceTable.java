/*
 * Holds per-product price adjustments in a staging table and applies them to the product table.
 * Callers write rows through saveData, which checks productUid and then calls insertData or
 * updateData. updateCurrentPrice changes only the staged current price. queryPrices rebuilds
 * SdkCurrentPrice objects from the rows, and updateProductSellPrice copies the staged prices onto
 * the matching product rows. createTable fetches the inherited database handle that the other
 * methods use, while the constructor only sets the table name.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCurrentPrice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class AdjustProductPriceTable extends BaseTable {
    private static AdjustProductPriceTable instance;

    private AdjustProductPriceTable() {
        tableName = "adjustProductPrice";
    }

    /**
     * The instance is created lazily, and the class lock makes concurrent first calls share one
     * object.
     */
    public static synchronized AdjustProductPriceTable getInstance() {
        if (instance == null) {
            instance = new AdjustProductPriceTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS adjustProductPrice (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid BIGINT(19),productBarcode TEXT,oldPrice decimal(10,5),currentPrice decimal(10,5),customerPrice decimal(10,5),unitName TEXT);");
        try {
            // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged. If that table has no
            // customerPrice column, this ALTER adds it. If the column is already there, the
            // statement throws and the catch ignores the error, so createTable can run any number
            // of times.
            database.execSQL("ALTER TABLE adjustProductPrice ADD COLUMN customerPrice decimal(10,5)");
        } catch (Exception e) {
            // column already exists
        }
        return true;
    }

    /**
     * 更新此商品再表里的数据
     */
    public synchronized void updateData(SdkCurrentPrice sdkCurrentPrice) {
        Logger2.debug("TableAdjustProductPrice editData");
        ContentValues cv = new ContentValues();
        cv.put("productUid", sdkCurrentPrice.getProductUid());
        cv.put("productBarcode", sdkCurrentPrice.getProductBarcode());
        cv.put("oldPrice", AmountUtils.formatDefault(sdkCurrentPrice.getOldPrice()));
        cv.put("currentPrice", AmountUtils.formatDefault(sdkCurrentPrice.getCurrentPrice()));
        // A missing customer price is stored as SQL NULL rather than a formatted zero. The
        // COALESCE in updateProductSellPrice relies on that NULL to keep the product's own
        // customer price.
        cv.put("customerPrice", sdkCurrentPrice.getCustomerPrice() == null ? null : AmountUtils.formatDefault(sdkCurrentPrice.getCustomerPrice()));
        cv.put("unitName", sdkCurrentPrice.getUnitName());
        // Rewrites every row with this productUid. When no row matches, nothing is written, which
        // is why saveData checks for the row first.
        database.update(tableName, cv, "productUid=?", new String[]{sdkCurrentPrice.getProductUid() + ""});
        Logger2.debug("TableAdjustProductPrice editData ok");
    }

    /**
     * 插入此商品在表里的数据
     */
    public synchronized void insertData(SdkCurrentPrice sdkCurrentPrice) {
        Logger2.debug("TableAdjustProductPrice insertData");
        ContentValues cv = new ContentValues();
        cv.put("productUid", sdkCurrentPrice.getProductUid());
        cv.put("productBarcode", sdkCurrentPrice.getProductBarcode());
        cv.put("oldPrice", AmountUtils.formatDefault(sdkCurrentPrice.getOldPrice()));
        cv.put("currentPrice", AmountUtils.formatDefault(sdkCurrentPrice.getCurrentPrice()));
        cv.put("customerPrice", sdkCurrentPrice.getCustomerPrice() == null ? null : AmountUtils.formatDefault(sdkCurrentPrice.getCustomerPrice()));
        cv.put("unitName", sdkCurrentPrice.getUnitName());
        // The schema has no UNIQUE constraint on productUid, so inserting the same product twice
        // leaves two rows. saveData's existence check is what avoids that.
        database.insert(tableName, null, cv);
        Logger2.debug("TableAdjustProductPrice insertData ok");
    }

    public void saveData(SdkCurrentPrice sdkCurrentPrice) {
        // Upsert keyed on productUid. The check and the write run as two separate calls, and each
        // write method takes the instance lock on its own.
        if (!exists("productUid=?", new String[]{sdkCurrentPrice.getProductUid() + ""})) {
            insertData(sdkCurrentPrice);
        } else {
            updateData(sdkCurrentPrice);
        }
    }

    public synchronized void updateCurrentPrice(long productUid, BigDecimal currentPrice) {
        ContentValues cv = new ContentValues();
        // productUid is written back with its own value, so only currentPrice really changes. If
        // no row exists for the product, no row is created.
        cv.put("productUid", productUid);
        cv.put("currentPrice", AmountUtils.formatDefault(currentPrice));
        database.update(tableName, cv, "productUid=?", new String[]{productUid + ""});
        Logger2.debug("TableAdjustProductPrice modifyPrice ok");
    }

    public List<SdkCurrentPrice> queryPrices(String searchKeywords, String[] values) {
        List<SdkCurrentPrice> sdkCurrentPrices = new ArrayList<>();
        // The selection and its arguments go straight to the query. A null selection returns every
        // row, and the null column list returns all columns.
        Cursor c = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (c == null) {
            return sdkCurrentPrices;
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                long productUid = c.getLong(c.getColumnIndex("productUid"));
                String productBarcode = c.getString(c.getColumnIndex("productBarcode"));
                String oldPrice = c.getString(c.getColumnIndex("oldPrice"));
                String currentPrice = c.getString(c.getColumnIndex("currentPrice"));
                String unitName = c.getString(c.getColumnIndex("unitName"));
                // getColumnIndex returns -1 when the result has no such column. In that case
                // customerPrice stays null instead of causing a failed read.
                int customerPriceIndex = c.getColumnIndex("customerPrice");
                String customerPrice = null;
                if (customerPriceIndex >= 0) {
                    customerPrice = c.getString(customerPriceIndex);
                }

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(productUid);
                sdkCurrentPrice.setProductBarcode(productBarcode);
                sdkCurrentPrice.setOldPrice(AmountUtils.parseDecimalOrZero(oldPrice));
                sdkCurrentPrice.setCurrentPrice(AmountUtils.parseDecimalOrZero(currentPrice));
                // A null or empty stored customer price leaves the object's customer price unset
                // instead of parsing it.
                if (!TextUtils.isEmpty(customerPrice)) {
                    sdkCurrentPrice.setCustomerPrice(AmountUtils.parseDecimalOrZero(customerPrice));
                }
                sdkCurrentPrice.setUnitName(unitName);

                sdkCurrentPrices.add(sdkCurrentPrice);
                c.moveToNext();
            }
        }
        c.close();
        return sdkCurrentPrices;
    }

    public void updateProductSellPrice() {
        // Only products that have a staged row are touched, because the EXISTS guard keeps the
        // subquery from writing NULL into sellPrice elsewhere. For example, a product with uid 7
        // and a staged currentPrice of 12.5 gets sellPrice 12.5. LIMIT 1 takes a single row if a
        // product has been staged more than once.
        String sql = "UPDATE product " +
                "SET sellPrice= (SELECT adjustProductPrice.currentPrice FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid LIMIT 1) " +
                "WHERE EXISTS (SELECT * FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid)";
        Logger2.debug("updateProductSellPrice sql = ", sql);
        database.execSQL(sql);

        // For a product with isCustomerDiscount=1, customerPrice becomes the staged current price.
        // Otherwise it becomes the staged customer price, or keeps its old value when that is
        // NULL. For example, with isCustomerDiscount=0, a NULL staged value and an old value of 8,
        // the price stays 8. The subqueries read adjustProductPrice, not product.sellPrice, so
        // this result does not depend on the first statement.
        String customerSql = "UPDATE product " +
                "SET customerPrice= CASE WHEN isCustomerDiscount=1 THEN (SELECT adjustProductPrice" +
                ".currentPrice FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid LIMIT 1) " +
                "ELSE COALESCE((SELECT adjustProductPrice.customerPrice FROM adjustProductPrice WHERE " +
                "adjustProductPrice.productUid=product.uid LIMIT 1), customerPrice) END " +
                "WHERE EXISTS (SELECT * FROM adjustProductPrice WHERE adjustProductPrice.productUid=product.uid)";
        Logger2.debug("updateProductSellPrice customerPrice sql = ", customerSql);
        database.execSQL(customerSql);
    }

    public void clear() {
        // Deletes every staged row. Product rows already updated by updateProductSellPrice keep
        // their prices.
        database.delete(tableName, null, null);
    }

    /**
     * The inner join drops staged rows that have no matching product. The staged customer price is
     * aliased to keep it apart from product.customerPrice. product.uid is exposed as _id, the
     * column Android's CursorAdapter requires. The caller owns the returned cursor and must close
     * it.
     */
    public Cursor queryWithProduct() {
        return database.query("adjustProductPrice JOIN product ON uid = productUid ",
                new String[]{"productUid", "name", "productBarcode", "unitName", "sellPrice", "currentPrice", "adjustProductPrice.customerPrice as adjustCustomerPrice", "product.uid AS _id"},
                null, null, null, null, null);
    }
}
