/*
 * Creates the CustomerPointExchangeProduct table and reads its rows back as
 * CustomerPointExchangeProduct objects for any where clause the caller supplies. Results keep only
 * productUid and pointExchangeOneProduct, and rows that are equal under the domain class's equals
 * are returned once.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

public class CustomerPointExchangeProductDao {

    private static CustomerPointExchangeProductDao instance;
    private SQLiteDatabase database;

    private CustomerPointExchangeProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeProductDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // No unique key is declared, so the same userId and productUid can appear on several rows;
        // the query below removes equal results.
        String sql = "CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "productUid INT(19) NOT NULL," +
                "pointExchangeOneProduct DECIMAL(10,2)" +
                ");";

        database.execSQL(sql);

        return true;
    }

    public ArrayList<CustomerPointExchangeProduct> queryExchangeProducts(String searchKeywords, String[] values) {
        ArrayList<CustomerPointExchangeProduct> customerPointExchangeProducts = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = CustomerPointExchangeProduct, searchKeywords = " + searchKeywords + ", values = " + values);

        // A null selection with null values returns every row.
        Cursor cursor = database.query("CustomerPointExchangeProduct", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    // Position index into the row: id and userId are skipped, leaving productUid
                    // and pointExchangeOneProduct in createTable order.
                    int i = 0;
                    // skip id and userId
                    i++;
                    i++;
                    long productUid = cursor.getLong(i++);
                    // The decimal column is read as text and handed to
                    // AmountUtils.parseDecimalOrZero to build the BigDecimal.
                    BigDecimal pointExchangeOneProduct = AmountUtils.parseDecimalOrZero(cursor.getString(i++));

                    CustomerPointExchangeProduct customerPointExchangeProduct = new CustomerPointExchangeProduct();
                    customerPointExchangeProduct.setProductUid(productUid);
                    customerPointExchangeProduct.setPointExchangeOneProduct(pointExchangeOneProduct);

                    // contains compares with equals against every kept item, so each row costs a
                    // scan of the list built so far. The first of several equal rows is the one
                    // kept.
                    if (!customerPointExchangeProducts.contains(customerPointExchangeProduct)) {
                        customerPointExchangeProducts.add(customerPointExchangeProduct);
                    }

                    cursor.moveToNext();
                }
            }

            // The cursor is closed on normal exit; the list is returned empty when nothing
            // matches.
            cursor.close();
        }

        return customerPointExchangeProducts;
    }
}
