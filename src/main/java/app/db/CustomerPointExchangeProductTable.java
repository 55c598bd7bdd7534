/*
 * Creates the point-exchange product table and reads its rows into CustomerPointExchangeProduct
 * objects; query only delegates to queryExchangeProducts. Each row yields the product uid from
 * column 2 and the points per product from column 3; userId is stored but not read back.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

public class CustomerPointExchangeProductTable {
    private static CustomerPointExchangeProductTable instance;
    private SQLiteDatabase database;

    private CustomerPointExchangeProductTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeProductTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeProductTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // userId and productUid are NOT NULL, so inserts must supply both; no column or key here
        // is unique.
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "productUid INT(19) NOT NULL,"
                + "pointExchangeOneProduct DECIMAL(10,2));");

        return true;
    }

    public ArrayList<CustomerPointExchangeProduct> queryExchangeProducts(String searchKeywords, String[] values) {
        ArrayList<CustomerPointExchangeProduct> result = new ArrayList<>();

        Logger2.info("GGG database = " + database + ", tbname = CustomerPointExchangeProduct"
                + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("CustomerPointExchangeProduct", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(2);
                    // The point value is read as text and converted through
                    // AmountUtils.parseDecimalOrZero.
                    BigDecimal pointExchangeOneProduct = AmountUtils.parseDecimalOrZero(cursor.getString(3));

                    CustomerPointExchangeProduct customerPointExchangeProduct = new CustomerPointExchangeProduct();
                    customerPointExchangeProduct.setProductUid(productUid);
                    customerPointExchangeProduct.setPointExchangeOneProduct(pointExchangeOneProduct);
                    // contains relies on the class's equals, so rows it treats as equal are kept
                    // once and the first one wins; each check scans the whole list built so far.
                    if (!result.contains(customerPointExchangeProduct)) {
                        result.add(customerPointExchangeProduct);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    public ArrayList<CustomerPointExchangeProduct> query(String searchKeywords, String[] values) {
        return queryExchangeProducts(searchKeywords, values);
    }
}
