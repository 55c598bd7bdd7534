/*
 * Reads and deletes product unit conversion rows in the productUnitExchange table through one
 * lazily created instance. It uses the db and tableName fields inherited from BaseTable.
 * createTable refreshes db and hands schema creation to ProductUnitExchangeTable. queryExchanges
 * maps matching rows to SyncProductUnitExchange objects, with higher isBase values first.
 * getExchangeQuantity2 builds on it to look up the conversion quantity of one product unit.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品单位换算关系
 */
public class ProductUnitExchangeDao extends BaseTable {
    private static ProductUnitExchangeDao instance;

    private ProductUnitExchangeDao() {
        tableName = "productUnitExchange";
    }

    public static synchronized ProductUnitExchangeDao getInstance() {
        if (instance == null) {
            instance = new ProductUnitExchangeDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        return ProductUnitExchangeTable.getInstance().createTable();
    }

    /**
     * Removes every conversion row of the product across all its units. The id is turned into a
     * string to serve as the selection argument.
     */
    public synchronized void deleteByProductUid(long productUid) {
        db.delete(tableName, "productUid=?",
                new String[]{productUid + ""});
    }

    /**
     * 获取商品单位换算值
     */
    public BigDecimal getExchangeQuantity2(long productUid, long productUnitUid) {
        // Falls back to 1 when no row matches the product and unit, so an unknown unit converts
        // one to one; for example, no row for unit 7 of product 3 returns 1. When rows match, the
        // first one's quantity is returned, and queryExchanges puts rows with the highest isBase
        // first.
        BigDecimal result = BigDecimal.ONE;

        String s = "productUid=? AND productUnitUid=?";
        String[] ss = new String[]{productUid + "", productUnitUid + ""};
        ArrayList<SyncProductUnitExchange> productUnitExchanges = queryExchanges(s, ss);
        if (ListUtil.isNotEmpty(productUnitExchanges)) {
            return productUnitExchanges.get(0).getExchangeQuantity();
        }

        return result;
    }

    public ArrayList<SyncProductUnitExchange> queryExchanges(String s, String[] ss) {
        ArrayList<SyncProductUnitExchange> productUnitExchanges = new ArrayList<>();

        Logger2.debug("GGG database = " + db + ", tbname = " + tableName + ", searchKeywords = " + s + ", values = " + ss);
        // Rows are sorted by isBase descending. Null s and ss select every row.
        Cursor cursor = db.query(tableName, null,
                s,
                ss,
                null, null, "isBase DESC");

        if (cursor == null) {
            return productUnitExchanges;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Reading starts at index 1 and leaves index 0 unread. The indexes must match the
                // column order created by ProductUnitExchangeTable.
                int userId = cursor.getInt(1);
                long productUid = cursor.getLong(2);
                long productUnitUid = cursor.getLong(3);
                BigDecimal exchangeQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                int isBase = cursor.getInt(5);
                int isRequest = cursor.getInt(6);
                int enable = cursor.getInt(7);


                SyncProductUnitExchange syncUnitExchange = new SyncProductUnitExchange();
                syncUnitExchange.setUserId(userId);
                syncUnitExchange.setProductUid(productUid);
                syncUnitExchange.setProductUnitUid(productUnitUid);
                syncUnitExchange.setExchangeQuantity(exchangeQuantity);
                syncUnitExchange.setIsBase(isBase);
                syncUnitExchange.setIsRequest(isRequest);
                syncUnitExchange.setEnable(enable);
                // Columns 8 and 9 are copied only when not NULL, so for rows where they are empty,
                // isStockTaking and isTicket keep whatever default the new object has.
                if (!cursor.isNull(8)) {
                    syncUnitExchange.setIsStockTaking(cursor.getInt(8));
                }
                if (!cursor.isNull(9)) {
                    syncUnitExchange.setIsTicket(cursor.getInt(9));
                }

                productUnitExchanges.add(syncUnitExchange);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return productUnitExchanges;
    }
}
