/*
 * Stores the last purchase price per product and supplier in productPrice and reads matching rows
 * back as SyncProductPrice objects in id order. The handle and table name are inherited from
 * BaseTable and set in the constructor, which both createTable and queryPrices depend on.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncProductPrice;

import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class ProductPriceTable extends BaseTable {

    private static ProductPriceTable instance;

    /**
     * The constructor is public, so instances other than the shared one from getInstance can be
     * built.
     */
    public ProductPriceTable() {
        db = DatabaseHelper.getDatabase();
        tableName = "productPrice";
    }

    public synchronized static ProductPriceTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // This does not fetch the database again; it uses the handle set by the constructor.
        // supplierUid defaults to 0 and supplierName to a fixed default label when none is given.
        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`lastBuyPrice` DECIMAL(10,3) NULL DEFAULT NULL,"
                + "`supplierUid` BIGINT(19) NOT NULL DEFAULT '0',"
                + "`supplierName` VARCHAR(255) NOT NULL DEFAULT '未知供应商');";
        db.execSQL(createSql);
        // The composite index serves lookups on userId and productUid together.
        String createIndexSql = "CREATE INDEX IF NOT EXISTS `" + tableName + "_index` on `" + tableName + "` (`userId`, `productUid`);";
        db.execSQL(createIndexSql);
        return true;
    }

    public ArrayList<SyncProductPrice> queryPrices(String searchKeywords, String[] values) {
        ArrayList<SyncProductPrice> productPrices = new ArrayList<>();
        Logger2.debug("GGG database = " + db + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // Rows come back by ascending id, which is insertion order. The null column list puts id
        // at index 0, so the reads start at 1.
        Cursor cursor = db.query(tableName, null, searchKeywords, values, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    // lastBuyPrice may be NULL in the table and is parsed through
                    // AmountUtils.parseDecimalOrZero.
                    BigDecimal lastBuyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    long supplierUid = cursor.getLong(4);
                    String supplierName = cursor.getString(5);

                    SyncProductPrice productPrice = new SyncProductPrice();
                    productPrice.setUserId(userId);
                    productPrice.setProductUid(productUid);
                    productPrice.setLastBuyPrice(lastBuyPrice);
                    productPrice.setSupplierUid(supplierUid);
                    productPrice.setSupplierName(supplierName);
                    productPrices.add(productPrice);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return productPrices;
    }
}
