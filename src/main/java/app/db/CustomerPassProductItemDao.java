/*
 * Stores per-customer pass product items in the local customerPassProductItem table through one
 * shared instance. createTable must run before the other methods, and reset drops and rebuilds the
 * table. saveAll writes batches of rows keyed by uid, and updateAvailableTimes changes the
 * remaining count of one row. query turns matching rows into SyncCustomerPassProductItem objects
 * through readItem, which depends on the column order that createTable defines.
 */
package app.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CustomerPassProductItemDao {

    private static CustomerPassProductItemDao instance;
    private SQLiteDatabase database;

    private CustomerPassProductItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public synchronized static CustomerPassProductItemDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductItemDao();
        }

        return instance;
    }

    /**
     * UNIQUE(uid) is what lets the INSERT OR REPLACE in saveAll overwrite an existing item instead
     * of adding a duplicate.
     */
    public boolean createTable() {

        String createSql = "CREATE TABLE IF NOT EXISTS customerPassProductItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`passProductUid` BIGINT(19) NOT NULL," +
                "`customerPassProductUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`buyAvailableTimes` INT(10) DEFAULT NULL," +
                "`availableTimes` INT(10) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        // Fetched again so that the table is created on the database DatabaseHelper currently
        // returns, and later calls use that same database.
        database = DatabaseHelper.getDatabase();
        database.execSQL(createSql);
        return true;
    }

    public void updateAvailableTimes(long uid, int availableTimes) {
        ContentValues cv = new ContentValues();
        cv.put("availableTimes", availableTimes);
        // Matches by uid, so at most one row changes; a uid with no row leaves the table as it is.
        database.update("customerPassProductItem", cv, "uid=?", new String[] {uid + ""});
    }

    /**
     * Reads by position: index 0 is id and is skipped, and indexes 1 to 7 follow the column order
     * in createTable, so the cursor must select every column. The two count columns stay null when
     * they are stored as NULL.
     */
    public SyncCustomerPassProductItem readItem(Cursor c) {
        SyncCustomerPassProductItem item = new SyncCustomerPassProductItem();
        item.setUserId(c.getInt(1));
        item.setUid(c.getLong(2));
        item.setPassProductUid(c.getLong(3));
        item.setCustomerPassProductUid(c.getLong(4));
        item.setProductUid(c.getLong(5));
        item.setBuyAvailableTimes(c.isNull(6) ? null : c.getInt(6));
        item.setAvailableTimes(c.isNull(7) ? null : c.getInt(7));
        return item;
    }

    public synchronized void saveAll(List<SyncCustomerPassProductItem> list) {
        if (ListUtil.isNullOrEmpty(list)) {
            return;
        }

        // Values are written as literals, not bound. A null Integer appends as the text null,
        // which SQL reads as NULL.
        StringBuilder sbInsert = new StringBuilder(256).append("INSERT OR REPLACE INTO ").append("customerPassProductItem");
        sbInsert.append("(userId, uid, passProductUid, customerPassProductUid, productUid, buyAvailableTimes, availableTimes)");
        sbInsert.append(" VALUES ");

        StringBuilder sbValue = new StringBuilder(1024);

        int size = list.size();
        for (int i = 0; i < size; ++i) {
            SyncCustomerPassProductItem item = list.get(i);

            sbValue.append('(');
            sbValue.append(item.getUserId()).append(',');
            sbValue.append(item.getUid()).append(',');
            sbValue.append(item.getPassProductUid()).append(',');
            sbValue.append(item.getCustomerPassProductUid()).append(',');
            sbValue.append(item.getProductUid()).append(',');
            sbValue.append(item.getBuyAvailableTimes()).append(',');
            sbValue.append(item.getAvailableTimes());
            sbValue.append(')').append(',');

            // flush every 200 rows as one statement
            if ((i + 1) % 200 == 0) {
                // Example: 450 items give statements of 200, 200 and 50 rows. Dropping the
                // trailing comma keeps the VALUES list valid, and clearing the builder starts the
                // next batch.
                sbValue.deleteCharAt(sbValue.length() - 1);
                database.execSQL(sbInsert.toString() + sbValue.toString());

                sbValue.delete(0, sbValue.length());
            }
        }

        // Runs the leftover batch. When the size is an exact multiple of 200, the builder is empty
        // here and nothing more runs.
        if (sbValue.length() > 0) {
            sbValue.deleteCharAt(sbValue.length() - 1);
            database.execSQL(sbInsert.toString() + sbValue.toString());
        }
    }

    /**
     * Drops every stored item, then createTable recreates the table empty.
     */
    public void reset() {
        database.execSQL("DROP TABLE IF EXISTS customerPassProductItem");
        createTable();
    }

    public List<SyncCustomerPassProductItem> query(String where, String[] args) {
        List<SyncCustomerPassProductItem> result = new ArrayList<>(10);
        // Null columns select every column in table order, which readItem relies on.
        Cursor cursor = database.query("customerPassProductItem", null, where, args, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(readItem(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

}
