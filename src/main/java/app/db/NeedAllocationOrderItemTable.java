/*
 * Persists order items awaiting allocation in a table that is unique on the pair of order source
 * key and order item source key. When the allocationSummaryEnabled option is "1", updateOrderItem
 * first recomputes the item's sorting quantities from its allocation log entries. It then turns
 * the item into column values with toContentValues and updates the row matching that key pair.
 * queryOrderItems reads rows back, mostly by fixed column position, sorted by order item source
 * key. Quantities are written through AmountUtils.formatDefault and parsed back with
 * AmountUtils.parseDecimalOrZero.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import settings.AppSettings;

import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import app.settings.OptionsStore;

public class NeedAllocationOrderItemTable {
    private static NeedAllocationOrderItemTable instance;
    private SQLiteDatabase db;

    private NeedAllocationOrderItemTable() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static NeedAllocationOrderItemTable getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // Positions 0 to 24 of this column order are read by index in queryOrderItems, while the
        // last three columns are looked up by name, so new columns belong at the end.
        db.execSQL("CREATE TABLE IF NOT EXISTS needAllocationOrderItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType TEXT," +
                "orderSourceKey TEXT," +
                "orderItemSourceKey TEXT," +
                "productUid INTEGER," +
                "supplierUid INTEGER," +
                "quantity decimal(10,5)," +
                "productUnitUid INTEGER," +
                "remark TEXT," +
                "sortingQty decimal(10,5)," +
                "sortingProductUnitUid INTEGER," +
                "productUnitName TEXT," +
                "shortageQuantity decimal(10,5)," +
                "deliveryRouteId INTEGER," +
                "deliveryRouteStoreSortNumber INTEGER," +
                "originalRequestQuantity decimal(10,5)," +
                "originalRequestProductUnitUid INTEGER," +
                "originalRequestProductUnitName TEXT," +
                "sortingAssistQty decimal(10,5)," +
                "allocationItems TEXT," +
                "status INTEGER," +
                "requestGiftQuantity decimal(10,5)," +
                "requestQuantity decimal(10,5)," +
                "shortageState INTEGER," +
                "productUnitPrice decimal(10,5)," +
                "packingQuantity decimal(10,5)," +
                "packingUnitUid INTEGER," +
                "innerRemark TEXT," +
                "UNIQUE(orderSourceKey, orderItemSourceKey)" +
                ");");

        // IF NOT EXISTS on both statements lets createTable run again on an existing database
        // without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS `orderSourceKeyIdx` ON `needAllocationOrderItem` (`orderSourceKey`);");
        return true;
    }

    public synchronized void updateOrderItem(NeedAllocationOrderItem orderItem) {
        // The summary step runs only when the stored option is exactly "1"; an unset option falls
        // back to "0" and the item is written as given.
        if (OptionsStore.getStringOrDefault("allocationSummaryEnabled", "0").equals("1")) {
            NeedAllocationOrderItemLogTable itemLogTable = NeedAllocationOrderItemLogTable.INSTANCE;
            // These log entries for the order item become the only source of the sorting
            // quantities, replacing what the item held rather than adding to it.
            List<AllocationItem> allItems = itemLogTable.queryByOrderItem(orderItem);

            // updateSortingTotals sets the totals on the caller's object, so the caller sees the
            // change as well as the row written below.
            updateSortingTotals(orderItem, allItems);
        }

        ContentValues values = toContentValues(orderItem);
        // Only a row with both keys equal is updated; if none matches, nothing is written and no
        // row is inserted. The keys are also in the values, so they are rewritten with the same
        // text.
        db.update("needAllocationOrderItem", values, "orderSourceKey=? AND orderItemSourceKey = ?", new String[]{orderItem.getOrderSourceKey(), orderItem.getOrderItemSourceKey()});
    }

    /**
     * Builds values for every column except id and allocationItems, so an update leaves those two
     * as they were.
     */
    private ContentValues toContentValues(NeedAllocationOrderItem orderItem) {
        ContentValues values = new ContentValues();
        values.put("orderSourceType", orderItem.getOrderSourceType());
        values.put("orderSourceKey", orderItem.getOrderSourceKey());
        values.put("orderItemSourceKey", orderItem.getOrderItemSourceKey());
        values.put("productUid", orderItem.getProductUid());
        values.put("supplierUid", orderItem.getSupplierUid());
        values.put("quantity", AmountUtils.formatDefault(orderItem.getQuantity()));
        values.put("productUnitUid", orderItem.getProductUnitUid());
        values.put("remark", orderItem.getRemarkRaw());
        values.put("innerRemark", orderItem.getInnerRemark());

        values.put("sortingQty", AmountUtils.formatDefault(orderItem.getSortingQty()));
        values.put("sortingProductUnitUid", orderItem.getSortingProductUnitUid());
        values.put("shortageQuantity", AmountUtils.formatDefault(orderItem.getShortageQuantity()));
        values.put("productUnitName", orderItem.getProductUnitName());
        values.put("deliveryRouteId", orderItem.getDeliveryRouteId());
        values.put("deliveryRouteStoreSortNumber", orderItem.getDeliveryRouteStoreSortNumber());
        values.put("originalRequestQuantity", AmountUtils.formatDefault(orderItem.getOriginalRequestQuantity()));
        values.put("originalRequestProductUnitUid", orderItem.getOriginalRequestProductUnitUid());
        values.put("originalRequestProductUnitName", orderItem.getOriginalRequestProductUnitName());
        values.put("sortingAssistQty", AmountUtils.formatDefault(orderItem.getSortingAssistQty()));

        values.put("status", orderItem.getStatus());
        values.put("requestGiftQuantity", AmountUtils.formatDefault(orderItem.getRequestGiftQuantity()));
        values.put("requestQuantity", AmountUtils.formatDefault(orderItem.getRequestQuantity()));
        values.put("shortageState", orderItem.getShortageState());
        values.put("productUnitPrice", AmountUtils.formatDefault(orderItem.getProductUnitPrice()));
        // A null packing quantity is stored as SQL NULL instead of being passed to formatDefault.
        values.put("packingQuantity", orderItem.getPackingQuantity() == null ? null : AmountUtils.formatDefault(orderItem.getPackingQuantity()));
        values.put("packingUnitUid", orderItem.getPackingUnitUid());
        return values;
    }

    /**
     * Selection and args go straight to the query, so null for both returns every row.
     */
    public List<NeedAllocationOrderItem> queryOrderItems(String selection, String[] selectionArgs) {
        List<NeedAllocationOrderItem> orderItems = new LinkedList<>();

        // The sort is on a TEXT column, so keys compare as strings: "10" comes before "9".
        Cursor cursor = db.query("needAllocationOrderItem", null, selection, selectionArgs, null, null, "orderItemSourceKey ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    int id = cursor.getInt(0);
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderItemSourceKey = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    long supplierUid = cursor.getLong(5);
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    long productUnitUid = cursor.getLong(7);
                    String remark = cursor.getString(8);
                    BigDecimal sortingQty = AmountUtils.parseDecimalOrZero(cursor.getString(9));
                    long sortingProductUnitUid = cursor.getLong(10);

                    String productUnitName = cursor.getString(11);
                    BigDecimal shortageQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    // getInt returns a primitive that is boxed here, so these Integer fields are
                    // never null.
                    Integer deliveryRouteId = cursor.getInt(13);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(14);
                    BigDecimal originalRequestQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(15));
                    long originalRequestProductUnitUid = cursor.getLong(16);
                    String originalRequestProductUnitName = cursor.getString(17);
                    BigDecimal sortingAssistQty = AmountUtils.parseDecimalOrZero(cursor.getString(18));
                    // Column 19, allocationItems, is read and discarded, so the returned items get
                    // no allocation data from this table.
                    cursor.getString(19);
                    Integer status = cursor.getInt(20);
                    BigDecimal requestGiftQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(21));
                    BigDecimal requestQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(22));
                    Integer shortageState = cursor.getInt(23);
                    BigDecimal productUnitPrice = AmountUtils.parseDecimalOrZero(cursor.getString(24));

                    // getColumnIndex gives -1 when the table has no such column, and the field is
                    // then left null instead of failing.
                    int packingQuantityIndex = cursor.getColumnIndex("packingQuantity");
                    BigDecimal packingQuantity = packingQuantityIndex == -1 ? null : AmountUtils.parseDecimalOrZero(cursor.getString(packingQuantityIndex));
                    int packingUnitUidIndex = cursor.getColumnIndex("packingUnitUid");
                    // packingUnitUid is also null when the stored value is SQL NULL, so a caller
                    // cannot tell that case from a missing column.
                    Long packingUnitUid = packingUnitUidIndex == -1 || cursor.isNull(packingUnitUidIndex) ? null : cursor.getLong(packingUnitUidIndex);
                    int innerRemarkIndex = cursor.getColumnIndex("innerRemark");
                    String innerRemark = innerRemarkIndex == -1 ? null : cursor.getString(innerRemarkIndex);

                    NeedAllocationOrderItem item = new NeedAllocationOrderItem();
                    item.setId(id);
                    item.setOrderSourceType(orderSourceType);
                    item.setOrderSourceKey(orderSourceKey);
                    item.setOrderItemSourceKey(orderItemSourceKey);
                    item.setProductUid(productUid);
                    item.setSupplierUid(supplierUid);
                    item.setQuantity(quantity);
                    item.setProductUnitUid(productUnitUid);
                    item.setRemark(remark);
                    item.setSortingQty(sortingQty);
                    item.setSortingProductUnitUid(sortingProductUnitUid);
                    item.setProductUnitName(productUnitName);
                    item.setShortageQuantity(shortageQuantity);
                    item.setDeliveryRouteId(deliveryRouteId);
                    item.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    item.setOriginalRequestQuantity(originalRequestQuantity);
                    item.setOriginalRequestProductUnitUid(originalRequestProductUnitUid);
                    item.setOriginalRequestProductUnitName(originalRequestProductUnitName);
                    item.setSortingAssistQty(sortingAssistQty);

                    item.setStatus(status);
                    item.setRequestGiftQuantity(requestGiftQuantity);
                    item.setRequestQuantity(requestQuantity);
                    item.setShortageState(shortageState);
                    item.setProductUnitPrice(productUnitPrice);
                    item.setPackingQuantity(packingQuantity);
                    item.setPackingUnitUid(packingUnitUid);
                    item.setInnerRemark(innerRemark);

                    orderItems.add(item);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return orderItems;
    }

    /**
     * 累加分配数量和分配辅数量，更新商品的分拣数量和分拣辅数量
     *
     * @param item                 订单商品
     * @param needAllocationOrders 分配商品
     */
    public void updateSortingTotals(NeedAllocationOrderItem item, List<AllocationItem> needAllocationOrders) {
        // Totals start at zero, so an empty list sets both sorting quantities to zero, replacing
        // whatever the item held.
        BigDecimal sortingTotalQty = BigDecimal.ZERO;
        BigDecimal sortingTotalAuxQty = BigDecimal.ZERO;

        // Null quantities are skipped rather than counted: allocation quantities 2, null and 3.5
        // give 5.5, and auxiliary quantities 1, 1 and null give 2.
        for (AllocationItem log : needAllocationOrders) {
            if (log.getAllocationQuantity() != null) {
                sortingTotalQty = sortingTotalQty.add(log.getAllocationQuantity());
            }

            if (log.getAllocationAuxiliaryQuantity() != null) {
                sortingTotalAuxQty = sortingTotalAuxQty.add(log.getAllocationAuxiliaryQuantity());
            }
        }

        // The item changes only in memory here; updateOrderItem writes it to the table afterward.
        item.setSortingQty(sortingTotalQty);
        item.setSortingAssistQty(sortingTotalAuxQty);
    }
}
