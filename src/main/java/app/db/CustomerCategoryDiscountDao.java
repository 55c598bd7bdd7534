/*
 * Keeps discount rates for pairings of customer category and product category in the
 * customerCategoryDiscount table, through one shared instance. createTable creates the table;
 * queryDiscounts maps filtered rows into SyncCustomerCategoryDiscount objects; getDiscount2 uses
 * queryDiscounts to look up the discount for one category pair. The table has no unique
 * constraint, so one pair may have several rows.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerCategoryDiscountDao  {

    private static CustomerCategoryDiscountDao instance = null;

    private CustomerCategoryDiscountDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryDiscountDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDiscountDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    /**
     * Column order matters: queryDiscounts reads userId through discount at positions 1 to 6, with
     * id at 0, so reordering columns would shift those reads.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sp = "CREATE TABLE IF NOT EXISTS customerCategoryDiscount ";
        sp += " (";
        sp += " id INTEGER PRIMARY KEY AUTOINCREMENT,";
        sp += " userId INTEGER,";
        sp += " uid BIGINT(19),";
        sp += " customerCategoryUid BIGINT(19),";
        sp += " productCategoryUserId INTEGER,";
        sp += " productCategoryUid BIGINT(19),";
        sp += " discount DECIMAL(10,2)";
        sp += " );";
        database.execSQL(sp);

        return true;
    }

    /**
     * Returns the discount of the first row matching both uids, or null when none match, so
     * callers must handle null. For example, getDiscount2(7, 3) filters on productCategoryUid "7"
     * and customerCategoryUid "3"; the query has no ORDER BY, so when several rows match, which
     * one comes first is not fixed.
     */
    public BigDecimal getDiscount2(long productCategoryUid, long customerCategoryUid) {
        List<SyncCustomerCategoryDiscount> categroyDiscounts = queryDiscounts("productCategoryUid=? and customerCategoryUid=?", new String[]{productCategoryUid + "", customerCategoryUid + ""});

        if (categroyDiscounts.size() > 0) {
            return categroyDiscounts.get(0).getDiscount();
        }

        return null;
    }

    /**
     * where and args go straight into the query, so a null where returns every row. The discount
     * text is converted with AmountUtils.parseDecimalOrZero rather than with new BigDecimal.
     */
    public ArrayList<SyncCustomerCategoryDiscount> queryDiscounts(String where, String[] args) {
        ArrayList<SyncCustomerCategoryDiscount> syncCustomerCategoryDiscounts = new ArrayList<>();
        Cursor cursor = database.query("customerCategoryDiscount", null, where, args, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                long customerCategoryUid = cursor.getLong(3);
                int productCategoryUserId = cursor.getInt(4);
                long productCategoryUid = cursor.getLong(5);
                BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(6));

                SyncCustomerCategoryDiscount syncCustomerCategoryDiscount = new SyncCustomerCategoryDiscount();
                syncCustomerCategoryDiscount.setUserId(userId);
                syncCustomerCategoryDiscount.setUid(uid);
                syncCustomerCategoryDiscount.setCustomerCategoryUid(customerCategoryUid);
                syncCustomerCategoryDiscount.setProductCategoryUserId(productCategoryUserId);
                syncCustomerCategoryDiscount.setProductCategoryUid(productCategoryUid);
                syncCustomerCategoryDiscount.setDiscount(discount);

                syncCustomerCategoryDiscounts.add(syncCustomerCategoryDiscount);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return syncCustomerCategoryDiscounts;
    }

}
