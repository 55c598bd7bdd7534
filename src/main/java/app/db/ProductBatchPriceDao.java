/*
 * Stores per-batch product prices in productBatchPrice and reads them back as SdkProductBatchPrice
 * objects. findPrice narrows query to one product uid and batch number, query runs the SQL, and
 * fromCursor maps rows by position and closes the cursor. The lazily created single instance gets
 * its handle in the constructor. createTable refreshes that handle and adds the productUid/batchNO
 * index that findPrice's filter uses.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatchPrice;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductBatchPriceDao {
    private static ProductBatchPriceDao instance;

    private SQLiteDatabase database;

    /**
     * Reads columns 1 to 6 in createTable order, so the cursor must select every column. It closes
     * the cursor, and a null or empty cursor yields an empty list.
     */
    private ArrayList<SdkProductBatchPrice> fromCursor(Cursor cursor) {
        ArrayList<SdkProductBatchPrice> people = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid = cursor.getLong(3);
                    String batchNO = cursor.getString(4);
                    String batchPriceString = cursor.getString(5);
                    String expiryDate = cursor.getString(6);
                    SdkProductBatchPrice productBatchPrice = new SdkProductBatchPrice();
                    productBatchPrice.setUserId(userId);
                    productBatchPrice.setUid(uid);
                    productBatchPrice.setProductUid(productUid);
                    productBatchPrice.setBatchNo(batchNO);
                    // A NULL or empty batchPrice leaves the price unset on the model instead of
                    // being parsed.
                    if (!TextUtils.isEmpty(batchPriceString)) {
                        BigDecimal batchPrice = AmountUtils.parseDecimalOrZero(batchPriceString);
                        productBatchPrice.setBatchPrice(batchPrice);
                    }
                    productBatchPrice.setExpiryDate(expiryDate);
                    people.add(productBatchPrice);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return people;
    }

    public static synchronized ProductBatchPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductBatchPriceDao();
        }
        return instance;
    }

    private ProductBatchPriceDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows only one row per batch price uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS productBatchPrice (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "batchNO VARCHAR(32),"
                + "batchPrice DECIMAL(10,5) DEFAULT NULL,"
                + "expiryDate CHAR(19) DEFAULT NULL,"
                + "UNIQUE(uid));");
        createIndex();
        return true;
    }

    /**
     * Returns the first matching row, or null if none. batchNo in the WHERE clause matches the
     * column batchNO because SQLite identifiers ignore case. A null batch number becomes the text
     * "null" through string concatenation, so the search is for that literal.
     */
    public SdkProductBatchPrice findPrice(SdkProduct product, SyncProductBatch pb) {
        String keywords = "productUid = ? and batchNo = ?";
        String[] values = new String[2];
        values[0] = "" + product.getUid();
        values[1] = "" + pb.getBatchNo();

        ArrayList<SdkProductBatchPrice> people = query(keywords, values);
        SdkProductBatchPrice result = null;

        if (ListUtil.isNotEmpty(people)) {
            result = people.get(0);
        }
        return result;
    }

    public ArrayList<SdkProductBatchPrice> query(String searchKeywords, String[] values) {
        ArrayList<SdkProductBatchPrice> people = new ArrayList<>();
        Cursor cursor = database.query("productBatchPrice", null, searchKeywords, values, null, null, null);
        people.addAll(fromCursor(cursor));
        return people;
    }

    public void createIndex() {
        // Covers the productUid and batchNO pair that findPrice filters on.
        database.execSQL("CREATE INDEX IF NOT EXISTS productUid_batchNo_Idx ON productBatchPrice (productUid, batchNO);");
    }

}
