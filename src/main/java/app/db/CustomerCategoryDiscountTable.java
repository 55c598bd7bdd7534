/*
 * Stores discounts keyed by customer category and product category, and reads them back as
 * SyncCustomerCategoryDiscount objects. getDiscount2 narrows queryDiscounts to one category pair
 * and takes the first match. queryDiscounts maps each row to an entity by column position, so its
 * reads depend on the column order defined in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;

import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerCategoryDiscountTable {
    private SQLiteDatabase database;

    private static CustomerCategoryDiscountTable instance;

    private CustomerCategoryDiscountTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance.
     */
    public synchronized static CustomerCategoryDiscountTable getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDiscountTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // No unique constraint is declared, so the same customer and product category pair can be
        // stored more than once.
        String sql = "CREATE TABLE IF NOT EXISTS customerCategoryDiscount ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid BIGINT(19),"
                + "customerCategoryUid BIGINT(19),"
                + "productCategoryUserId INTEGER,"
                + "productCategoryUid BIGINT(19),"
                + "discount DECIMAL(10,2)"
                + ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * 获取某个分类折扣
     */
    public BigDecimal getDiscount2(long categoryUid, long customerCategoryUid) {
        // Returns the discount of the first matching row, or null when the pair has none; with no
        // ORDER BY, the database decides which duplicate comes first. Example: productCategoryUid
        // 5 and customerCategoryUid 2 are bound as the strings "5" and "2".
        ArrayList<SyncCustomerCategoryDiscount> discounts = queryDiscounts("productCategoryUid=? and customerCategoryUid=?", new String[]{"" + categoryUid, "" + customerCategoryUid});
        if (discounts.size() > 0) {
            return discounts.get(0).getDiscount();
        }
        return null;
    }

    public ArrayList<SyncCustomerCategoryDiscount> queryDiscounts(String clause, String[] values) {
        ArrayList<SyncCustomerCategoryDiscount> list = new ArrayList<SyncCustomerCategoryDiscount>();
        // A null column list selects every column in table order, so index 0 is id and the reads
        // below start at 1; a null clause returns all rows.
        Cursor cursor = database.query("customerCategoryDiscount", null, clause, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    int productCategoryUserId = cursor.getInt(4);
                    long productCategoryUid = cursor.getLong(5);
                    // The DECIMAL column is read as text and parsed through
                    // AmountUtils.parseDecimalOrZero.
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    SyncCustomerCategoryDiscount syncCustomerCategoryDiscount = new SyncCustomerCategoryDiscount();
                    syncCustomerCategoryDiscount.setUserId(userId);
                    syncCustomerCategoryDiscount.setUid(uid);
                    syncCustomerCategoryDiscount.setCustomerCategoryUid(customerCategoryUid);
                    syncCustomerCategoryDiscount.setProductCategoryUserId(productCategoryUserId);
                    syncCustomerCategoryDiscount.setProductCategoryUid(productCategoryUid);
                    syncCustomerCategoryDiscount.setDiscount(discount);
                    list.add(syncCustomerCategoryDiscount);
                    cursor.moveToNext();
                }
            }
            // The returned list is empty, not null, when nothing matches or the cursor is null.
            cursor.close();
        }
        return list;
    }

}
