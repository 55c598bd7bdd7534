/*
 * Stores the line items of a flow request in the flow_request_item table and rebuilds them as
 * SdkProductRequestItem objects. Rows are keyed by the pair of request uid and product uid: insert
 * adds a row, while update rewrites it and delete removes it, both matching on that pair. query
 * returns the items in id order. The single instance takes its database handle from DatabaseHelper
 * at construction and again in createTable, so createTable must have run on the current database
 * before the other methods touch the table. Amounts are stored as formatted strings and parsed
 * back to BigDecimal on read.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ProductRequestAllocationItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class FlowRequestItemDao {

    /**
     * Handle used by every method; createTable replaces it, so later calls use whatever database
     * DatabaseHelper returns at that moment.
     */
    private SQLiteDatabase db;
    private static FlowRequestItemDao instance;

    private FlowRequestItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Lazily builds the single shared instance; the method is synchronized, so concurrent first
     * calls still create only one.
     */
    public synchronized static FlowRequestItemDao getInstance() {
        if (instance == null) {
            instance = new FlowRequestItemDao();
        }

        return instance;
    }

    /**
     * query reads most columns by position, so it relies on the column order here and new columns
     * must go at the end. The UNIQUE pair is the same key that update and delete use in their
     * WHERE clause, so a request holds at most one row per product.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        StringBuilder sqlSb = new StringBuilder();
        sqlSb
                .append("CREATE TABLE IF NOT EXISTS flow_request_item (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("requestUid INTEGER,")
                .append("productUid INTEGER,")
                .append("quantity decimal(10,5),")
                .append("supplierUid INTEGER,")
                .append("productName TEXT,")
                .append("productAttr1 TEXT,")
                .append("productAttr2 TEXT,")
                .append("productBuyPrice decimal(10,5),")
                .append("productSellPrice decimal(10,5),")
                .append("productUnitUid INTEGER,")
                .append("productUnitName TEXT,")
                .append("productRequestId INTEGER,")
                .append("productRequestItemId INTEGER,")
                .append("sortingQty decimal(10,5),")
                .append("sortingProductUnitUid INTEGER,")
                .append("userId INTEGER,")
                .append("productUnitPrice decimal(10,5) DEFAULT NULL,")
                .append("UNIQUE(requestUid, productUid)")
                .append(");");
        db.execSQL(sqlSb.toString());
        return true;
    }

    /**
     * Removes the row for this request's uid and the item's product uid; the request must be
     * non-null here, unlike in update.
     */
    public synchronized void delete(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem) {
        db.delete("flow_request_item", "requestUid=? AND productUid = ?", new String[]{sdkProductRequest.getUid() + "", sdkProductRequestItem.getProductUid() + ""});
    }

    public synchronized void update(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem) {
        // The request uid comes from the request when one is given and otherwise from the item
        // itself, so callers that hold only an item can still update it.
        long requestUid;
        if (sdkProductRequest != null) {
            requestUid = sdkProductRequest.getUid();
        } else {
            requestUid = sdkProductRequestItem.getRequestUid();
        }

        ContentValues values = new ContentValues();
        values.put("requestUid", requestUid);
        values.put("productUid", sdkProductRequestItem.getProductUid());
        values.put("quantity", AmountUtils.formatDefault(sdkProductRequestItem.getQuantity()));
        values.put("supplierUid", sdkProductRequestItem.getSupplierUid());
        values.put("productName", sdkProductRequestItem.getProductName());
        values.put("productAttr1", sdkProductRequestItem.getProductAttr1());
        values.put("productAttr2", sdkProductRequestItem.getProductAttr2());
        values.put("productBuyPrice", AmountUtils.formatMoney(sdkProductRequestItem.getProductBuyPrice()));
        values.put("productSellPrice", AmountUtils.formatDefault(sdkProductRequestItem.getProductSellPrice()));
        values.put("productUnitUid", sdkProductRequestItem.getProductUnitUid());
        values.put("productUnitName", sdkProductRequestItem.getProductUnitName());
        values.put("productRequestId", sdkProductRequestItem.getProductRequestId());
        values.put("productRequestItemId", sdkProductRequestItem.getProductRequestItemId());
        // Unlike insert, which takes the sorting quantity and unit from the first allocation item,
        // update writes the item's own sortingQty and sortingProductUnitUid.
        values.put("sortingQty", AmountUtils.formatDefault(sdkProductRequestItem.getSortingQty()));
        values.put("sortingProductUnitUid", sdkProductRequestItem.getSortingProductUnitUid());
        values.put("userId", sdkProductRequestItem.getUserId());

        // The unit price is written only when present, so updating with a null unit price keeps
        // the value the row already holds instead of clearing it.
        if (sdkProductRequestItem.getProductUnitPrice() != null) {
            values.put("productUnitPrice", AmountUtils.formatDefault(sdkProductRequestItem.getProductUnitPrice()));
        }

        // A matching row must already exist; when no row has this pair, nothing changes and no row
        // is created.
        db.update("flow_request_item", values, "requestUid=? AND productUid = ?", new String[]{requestUid + "", sdkProductRequestItem.getProductUid() + ""});
    }

    /**
     * Adds one row; sdkProductRequest must be non-null because its uid forms half of the unique
     * key.
     */
    public synchronized void insert(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem) {
        ContentValues values = new ContentValues();
        values.put("requestUid", sdkProductRequest.getUid());
        values.put("productUid", sdkProductRequestItem.getProductUid());
        values.put("quantity", AmountUtils.formatDefault(sdkProductRequestItem.getQuantity()));
        values.put("supplierUid", sdkProductRequestItem.getSupplierUid());
        values.put("productName", sdkProductRequestItem.getProductName());
        values.put("productAttr1", sdkProductRequestItem.getProductAttr1());
        values.put("productAttr2", sdkProductRequestItem.getProductAttr2());
        values.put("productBuyPrice", AmountUtils.formatMoney(sdkProductRequestItem.getProductBuyPrice()));
        values.put("productSellPrice", AmountUtils.formatDefault(sdkProductRequestItem.getProductSellPrice()));
        values.put("productUnitUid", sdkProductRequestItem.getProductUnitUid());
        values.put("productUnitName", sdkProductRequestItem.getProductUnitName());
        values.put("productRequestId", sdkProductRequestItem.getProductRequestId());
        values.put("productRequestItemId", sdkProductRequestItem.getProductRequestItemId());
        // When the allocation list is empty, the sorting columns are left out and stay NULL in the
        // new row.
        if (ListUtil.isNotEmpty(sdkProductRequestItem.getProductRequestAllocationItemList())) {
            ProductRequestAllocationItem pris = sdkProductRequestItem.getProductRequestAllocationItemList().get(0);
            values.put("sortingQty", AmountUtils.formatDefault(pris.getAllocationQuantity()));
            values.put("sortingProductUnitUid", pris.getAllocationProductUnitUid());
        }
        values.put("userId", sdkProductRequestItem.getUserId());

        // Left unset here, the column takes its DEFAULT NULL, which query maps back to a null unit
        // price.
        if (sdkProductRequestItem.getProductUnitPrice() != null) {
            values.put("productUnitPrice", AmountUtils.formatDefault(sdkProductRequestItem.getProductUnitPrice()));
        }

        db.insert("flow_request_item", null, values);
    }

    /**
     * cond and selectionArgs go straight into the table query, and a null cond selects every row.
     * Rows come back ordered by id, which is insertion order, and an empty list is returned when
     * nothing matches.
     */
    public List<SdkProductRequestItem> query(String cond, String[] selectionArgs) {
        List<SdkProductRequestItem> results = new LinkedList<SdkProductRequestItem>();
        Cursor cursor = db.query("flow_request_item", null, cond, selectionArgs, null, null, "id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads start at index 1 because index 0 is the id column, and each read
                    // advances k to the next column in createTable order.
                    int k = 1;
                    long requestUid = cursor.getLong(k++);
                    long productUid = cursor.getLong(k++);
                    String quantity = cursor.getString(k++);
                    long supplierUid = cursor.getLong(k++);
                    String productName = cursor.getString(k++);
                    String productAttr1 = cursor.getString(k++);
                    String productAttr2 = cursor.getString(k++);
                    // The buy price is read by column name through CursorUtil, so k is bumped
                    // separately to keep the positional reads after it aligned.
                    BigDecimal productBuyPrice = CursorUtil.getBigDecimal(cursor, "productBuyPrice");
                    k++;
                    String productSellPrice = cursor.getString(k++);
                    Long productUnitUid = cursor.getLong(k++);
                    String productUnitName = cursor.getString(k++);
                    long productRequestId = cursor.getLong(k++);
                    long productRequestItemId = cursor.getLong(k++);
                    String sortingQty = cursor.getString(k++);
                    long sortingProductUnitUid = cursor.getLong(k++);
                    long userId = cursor.getLong(k++);

                    BigDecimal productUnitPrice = null;
                    // Checking isNull first keeps an SQL NULL unit price as a null BigDecimal
                    // rather than passing it to parseDecimalOrZero.
                    if (!cursor.isNull(k)) {
                        productUnitPrice = AmountUtils.parseDecimalOrZero(cursor.getString(k));
                    }

                    // Rows without a sell price fall back to the buy price, so an item stored with
                    // buy price 12.5 and no sell price reads back with a sell price parsed from
                    // the formatted 12.5.
                    if (productSellPrice == null) {
                        productSellPrice = AmountUtils.formatDefault(productBuyPrice);
                    }

                    // A missing name is filled from the product table. A found product supplies
                    // both its name and its base unit name, replacing the stored unit name.
                    // Otherwise the name becomes the localized product_not_exist string and the
                    // unit name stays as stored.
                    if (TextUtils.isEmpty(productName)) {
                        SdkProduct sdkProduct = ProductDao.getInstance().findByUid(productUid);
                        if (sdkProduct != null) {
                            productName = sdkProduct.getName();
                            productUnitName = sdkProduct.getBaseUnitName();
                        } else {
                            productName = ManagerApp.getInstance().getString(R.string.product_not_exist);
                        }
                    }

                    // Quantity and sell price are parsed with parseDecimalOrZero, while the buy
                    // price keeps the BigDecimal that CursorUtil produced.
                    SdkProductRequestItem sdkProductRequestItem = new SdkProductRequestItem(productUid, AmountUtils.parseDecimalOrZero(quantity), supplierUid, productName, productAttr1, productAttr2, productBuyPrice, AmountUtils.parseDecimalOrZero(productSellPrice));
                    sdkProductRequestItem.setRequestUid(requestUid);
                    sdkProductRequestItem.setProductUnitUid(productUnitUid);
                    sdkProductRequestItem.setProductUnitName(productUnitName);
                    sdkProductRequestItem.setProductRequestId(productRequestId);
                    sdkProductRequestItem.setProductRequestItemId(productRequestItemId);
                    sdkProductRequestItem.setSortingQty(AmountUtils.parseDecimalOrZero(sortingQty));
                    sdkProductRequestItem.setSortingProductUnitUid(sortingProductUnitUid);
                    sdkProductRequestItem.setUserId(userId);
                    sdkProductRequestItem.setProductUnitPrice(productUnitPrice);
                    results.add(sdkProductRequestItem);
                    cursor.moveToNext();
                }
            }
            // Closed once every row has been copied; the returned items hold no reference to the
            // cursor.
            cursor.close();
        }
        return results;
    }

}
