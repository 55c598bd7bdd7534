/*
 * Stores product flow lines in product_flow, one row per flowItemUid, and reads them back as
 * SdkProductFlow objects. insert takes a Product and its SdkProduct, writing quantity and buy
 * price as formatted decimal text and the flow histories as JSON. readFlow reverses this by column
 * position and JSON decoding. queryFlows pages through rows with an offset and a count, and
 * queryAllFlows asks for one large page.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductFlow;
import cn.valririo.www.vo.InputHistory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;

public class ProductFlowDao extends BaseTable {
    private static ProductFlowDao instance;

    private ProductFlowDao() {
        this.tableName = "product_flow";
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductFlowDao getInstance() {
        if (instance == null) {
            instance = new ProductFlowDao();
        }

        return instance;
    }

    /**
     * Reads the current cursor row by position in createTable's column order and skips id at 0;
     * the constructor takes buyPrice before buyQty, the reverse of their column order.
     */
    private SdkProductFlow readFlow(Cursor cursor) {
        long productUid = cursor.getLong(1);
        long supplierUid = cursor.getLong(2);
        BigDecimal buyQty = AmountUtils.parseDecimalOrZero(cursor.getString(3));
        BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(4));
        long flowItemUid = cursor.getLong(5);
        String productUnitName = cursor.getString(6);
        long productUnitUid = cursor.getLong(7);
        String inputHistory = cursor.getString(8);

        SdkProductFlow productFlow = new SdkProductFlow(productUid, supplierUid, buyPrice, flowItemUid, buyQty, productUnitName, productUnitUid);
        Type listType = new TypeToken<List<InputHistory>>() {
        }.getType();
        // Column 8's JSON becomes a List<InputHistory>, and the TypeToken carries the element type
        // so Gson builds InputHistory objects.
        productFlow.setInputHistories((List<InputHistory>) JsonUtil.getGson().fromJson(inputHistory, listType));

        return productFlow;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(flowItemUid) keeps at most one row per flow item, so deleteByProduct removes at
        // most one row.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "supplierUid INTEGER," +
                "qty decimal(10,5)," +
                "buyPrice decimal(10,5)," +
                "flowItemUid INTEGER," +
                "productUnitName TEXT," +
                "productUnitUid INTEGER," +
                "flowHistories TEXT," +
                "UNIQUE(flowItemUid)" +
                ");";
        db.execSQL(sql);
        return false;
    }

    public synchronized void deleteByProduct(Product item) {
        delete("flowItemUid=?", new String[]{item.getFlowItemUid() + ""});
    }

    public synchronized void delete(String searchKeywords, String[] values) {
        db.delete(tableName, searchKeywords, values);
    }

    public int count() {
        // Counts by fetching every id and reading the cursor's row count; a null cursor gives 0.
        Cursor cursor = db.query(tableName, new String[]{"id"}, null, null, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        return 0;
    }

    public synchronized void insert(Product product) {
        ContentValues value = new ContentValues();
        SdkProduct sdkProduct = product.getSdkProduct();
        value.put("productUid", sdkProduct.getUid());
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        // Without a supplier, the supplierUid column is left out and stays NULL in the new row.
        if (sdkSupplier != null) {
            value.put("supplierUid", sdkSupplier.getUid());
        }

        // Decimals go in as text from AmountUtils.formatDefault and come back through
        // parseDecimalOrZero in readFlow.
        value.put("qty", AmountUtils.formatDefault(product.getQty()));
        value.put("buyPrice", AmountUtils.formatDefault(sdkProduct.getBuyPrice()));
        value.put("flowItemUid", product.getFlowItemUid());
        value.put("productUnitName", product.getProductUnitName());
        value.put("productUnitUid", product.getProductUnitUid());
        value.put("flowHistories", JsonUtil.getGson().toJson(product.getFlowInHistories()));
        db.insert(tableName, null, value);
    }

    /**
     * Each flow goes in through a separate call to the synchronized insert, so other writers can
     * interleave between items.
     */
    public void insertAll(List<Product> flows) {
        for (int i = 0; i < flows.size(); i++) {
            insert(flows.get(i));
        }
    }

    public List<SdkProductFlow> queryFlows(String filter, String[] filterValues, long limit, long skip) {
        List<SdkProductFlow> flows = new LinkedList<>();
        // The limit argument uses SQLite's "offset,count" form: skip 20 and limit 10 give "20,10",
        // which is rows 21 to 30 of the result. There is no ORDER BY, so which rows fall on a page
        // follows the database's own row order.
        Cursor cursor = db.query(tableName, null, filter, filterValues, null, null, null, skip + "," + limit);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductFlow flow = readFlow(cursor);
                    flows.add(flow);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return flows;
    }

    public List<SdkProductFlow> queryAllFlows(String filter, String[] filterValues) {
        // One page of up to 100000 rows from the start; rows beyond that are not returned.
        return queryFlows(filter, filterValues, 100000, 0);
    }
}
