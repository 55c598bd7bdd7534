/*
 * Holds, for each product, the conversion factor between each of its units and the others, with
 * one row per productUid and productUnitUid pair and an index on productUid. queryExchanges maps
 * rows into SyncProductUnitExchange objects, with base-unit rows first. getExchangeQuantity2 looks
 * up one pair and falls back to a factor of 1 when the pair is not found. deleteByProductUid
 * clears all units of a product. The inherited database field is assigned only in createTable
 * within this class.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import log.Logger2;

/**
 * 商品单位换算表
 *
 */
public class ProductUnitExchangeTable extends BaseTable {

    private static ProductUnitExchangeTable instance;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static ProductUnitExchangeTable getInstance() {
        if (instance == null) {
            instance = new ProductUnitExchangeTable();
        }

        return instance;
    }

    private ProductUnitExchangeTable() {
        tableName = "productUnitExchange";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("productUid INTEGER,")
                .append("productUnitUid INTEGER,")
                .append("exchangeQuantity DECIMAL(18,8) NOT NULL,")
                .append("isBase INT(2) DEFAULT 0,")
                .append("isRequest INT(2) DEFAULT 0,")
                .append("enable INT(2) DEFAULT 1,")
                .append("isStockTaking TINYINT(2) DEFAULT NULL,")
                .append("isTicket SMALLINT(4) NOT NULL DEFAULT '0',")
                .append("UNIQUE(productUid, productUnitUid)")
                .append(");");

        database.execSQL(builder.toString());
        // The productUid index serves lookups on productUid alone, such as deleteByProductUid. The
        // unique pair already covers lookups on both columns.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productUnitExchangeProductUidIdx` ON `productUnitExchange` (`productUid`);");

        return true;
    }

    public synchronized void deleteByProductUid(long productUid) {
        // Removes every unit row for the product in a single statement.
        database.delete(tableName, "productUid=?", new String[]{productUid + ""});
    }

    /*
    获得某个商品，对于某个单位的换算率
     */
    public BigDecimal getExchangeQuantity2(long productUid, long productUnitUid) {
        // When no row matches, the product and unit are treated as 1:1. If a row with
        // exchangeQuantity 12 exists for product 10 and unit 20, the method returns 12; otherwise
        // it returns 1.
        BigDecimal result = BigDecimal.ONE;

        ArrayList<SyncProductUnitExchange> syncProductUnitExchanges = queryExchanges("productUid=? AND productUnitUid=?", new String[]{productUid + "", productUnitUid + ""});
        if (ListUtil.isNotEmpty(syncProductUnitExchanges)) {
            // The unique pair means at most one row can match, so taking the first one is enough.
            result = syncProductUnitExchanges.get(0).getExchangeQuantity();
        }

        return result;
    }

    public ArrayList<SyncProductUnitExchange> queryExchanges(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnitExchange> list = new ArrayList<>();

        Logger2.info("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // isBase DESC puts rows flagged 1 before rows flagged 0, so for a per-product query the
        // base unit comes first.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, "isBase DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productUnitUid = cursor.getLong(3);
                    // The quantity is read as text and parsed, so its digits reach the BigDecimal
                    // as SQLite returns them.
                    BigDecimal exchangeQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    int isBase = cursor.getInt(5);
                    int isRequest = cursor.getInt(6);
                    int enable = cursor.getInt(7);

                    SyncProductUnitExchange productUnitExchange = new SyncProductUnitExchange();
                    productUnitExchange.setUserId(userId);
                    productUnitExchange.setProductUid(productUid);
                    productUnitExchange.setProductUnitUid(productUnitUid);
                    productUnitExchange.setExchangeQuantity(exchangeQuantity);
                    productUnitExchange.setIsBase(isBase);
                    productUnitExchange.setIsRequest(isRequest);
                    productUnitExchange.setEnable(enable);
                    // isStockTaking defaults to NULL, so its setter is called only when a value is
                    // present, and the object keeps its own default otherwise.
                    if (!cursor.isNull(8)) {
                        productUnitExchange.setIsStockTaking(cursor.getInt(8));
                    }
                    // isTicket is NOT NULL with a default of 0, so it is read directly without a
                    // null check.
                    productUnitExchange.setIsTicket(cursor.getInt(9));

                    list.add(productUnitExchange);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

}
