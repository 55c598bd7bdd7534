/*
 * Reads and updates pending-allocation order items in the needAllocationOrderItem table, whose
 * schema comes from NeedAllocationOrderItemTable. In multi-sorting mode, update first recomputes
 * the item's sortingQty and sortingAssistQty by summing the allocation records from
 * NeedAllocationOrderItemLogTable. It then writes the item's fields back to the row matched by
 * orderSourceKey and orderItemSourceKey. query maps rows back to items by column position, ordered
 * by orderItemSourceKey. Amounts cross the table as strings made by AmountUtils.formatDefault and
 * read by AmountUtils.parseDecimalOrZero.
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

/**
 * 待分配数据信息
 */
public class NeedAllocationOrderItemDao {
    private static NeedAllocationOrderItemDao instance;
    private SQLiteDatabase database;

    private NeedAllocationOrderItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized NeedAllocationOrderItemDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemDao();
        }

        return instance;
    }

    /**
     * Refreshes the database handle, then hands table creation to NeedAllocationOrderItemTable and
     * returns its result.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        return NeedAllocationOrderItemTable.getInstance().createTable();
    }

    /**
     * Builds the column values for update. The row id and the allocationItems column are not
     * written, so update leaves them as stored. Each BigDecimal amount is turned into a string by
     * AmountUtils.formatDefault.
     */
    private ContentValues toContentValues(NeedAllocationOrderItem needAllocationOrderItem) {
        ContentValues cv = new ContentValues();
        cv.put("orderSourceType", needAllocationOrderItem.getOrderSourceType());
        cv.put("orderSourceKey", needAllocationOrderItem.getOrderSourceKey());
        cv.put("orderItemSourceKey", needAllocationOrderItem.getOrderItemSourceKey());
        cv.put("productUid", needAllocationOrderItem.getProductUid());
        cv.put("supplierUid", needAllocationOrderItem.getSupplierUid());
        cv.put("quantity", AmountUtils.formatDefault(needAllocationOrderItem.getQuantity()));
        cv.put("productUnitUid", needAllocationOrderItem.getProductUnitUid());
        cv.put("remark", needAllocationOrderItem.getRemark());
        cv.put("sortingQty", AmountUtils.formatDefault(needAllocationOrderItem.getSortingQty()));
        cv.put("sortingProductUnitUid", needAllocationOrderItem.getSortingProductUnitUid());
        cv.put("shortageQuantity", AmountUtils.formatDefault(needAllocationOrderItem.getShortageQuantity()));
        cv.put("productUnitName", needAllocationOrderItem.getProductUnitName());
        cv.put("deliveryRouteId", needAllocationOrderItem.getDeliveryRouteId());
        cv.put("deliveryRouteStoreSortNumber", needAllocationOrderItem.getDeliveryRouteStoreSortNumber());
        cv.put("originalRequestQuantity", AmountUtils.formatDefault(needAllocationOrderItem.getOriginalRequestQuantity()));
        cv.put("originalRequestProductUnitUid", needAllocationOrderItem.getOriginalRequestProductUnitUid());
        cv.put("originalRequestProductUnitName", needAllocationOrderItem.getOriginalRequestProductUnitName());
        cv.put("sortingAssistQty", AmountUtils.formatDefault(needAllocationOrderItem.getSortingAssistQty()));
        cv.put("status", needAllocationOrderItem.getStatus());
        cv.put("requestGiftQuantity", AmountUtils.formatDefault(needAllocationOrderItem.getRequestGiftQuantity()));
        cv.put("requestQuantity", AmountUtils.formatDefault(needAllocationOrderItem.getRequestQuantity()));
        cv.put("shortageState", needAllocationOrderItem.getShortageState());
        cv.put("productUnitPrice", AmountUtils.formatDefault(needAllocationOrderItem.getProductUnitPrice()));

        return cv;
    }

    /**
     * Synchronized on the shared instance, so two updates never interleave their read of
     * allocation records and their write.
     */
    public synchronized void update(NeedAllocationOrderItem needAllocationOrderItem) {
        // Only in multi-sorting mode are the sorting quantities derived from allocation records.
        // Otherwise the values already on the item are written as they are.
        if (AppSettings.isMulSortingModel()) {
            List<AllocationItem> allocationItems = NeedAllocationOrderItemLogTable.instance.queryByOrderItem(needAllocationOrderItem);
            // applyAllocations overwrites sortingQty and sortingAssistQty on the passed object
            // itself. The caller therefore sees the recomputed totals after update returns, and
            // toContentValues below picks them up.
            applyAllocations(needAllocationOrderItem, allocationItems);
        }

        ContentValues cv = toContentValues(needAllocationOrderItem);
        // Rows are matched on the pair of source keys, not on id. Every row sharing both keys
        // receives the same values, and if none match nothing is written.
        String where = "orderSourceKey=? AND orderItemSourceKey = ?";
        String[] wherekeys = new String[]{needAllocationOrderItem.getOrderSourceKey(), needAllocationOrderItem.getOrderItemSourceKey()};
        database.update("needAllocationOrderItem", cv, where, wherekeys);
    }

    /**
     * Unlike update, this is not synchronized. Passing null for s and ss returns every row, sorted
     * ascending by orderItemSourceKey.
     */
    public List<NeedAllocationOrderItem> query(String s, String[] ss) {
        List<NeedAllocationOrderItem> result = new LinkedList<>();
        Cursor cursor = database.query("needAllocationOrderItem", null,
                s,
                ss,
                null, null, "orderItemSourceKey ASC");

        if (cursor == null) {
            return result;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Indexes follow the column order created by NeedAllocationOrderItemTable, from id
                // at 0 to productUnitPrice at 24. Any change to that table's columns must be
                // mirrored here.
                int id = cursor.getInt(0);
                String orderSourceType = cursor.getString(1);
                String orderSourceKey = cursor.getString(2);
                String orderItemSourceKey = cursor.getString(3);
                long productUid = cursor.getLong(4);
                long supplierUid = cursor.getLong(5);
                java.math.BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                long productUnitUid = cursor.getLong(7);
                String remark = cursor.getString(8);
                java.math.BigDecimal sortingQty = AmountUtils.parseDecimalOrZero(cursor.getString(9));
                long sortingProductUnitUid = cursor.getLong(10);
                String productUnitName = cursor.getString(11);
                java.math.BigDecimal shortageQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                // These Integer values are autoboxed from the int that getInt returns, so they are
                // never null here.
                Integer deliveryRouteId = cursor.getInt(13);
                Integer deliveryRouteStoreSortNumber = cursor.getInt(14);
                java.math.BigDecimal originalRequestQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(15));
                long originalRequestProductUnitUid = cursor.getLong(16);
                String originalRequestProductUnitName = cursor.getString(17);
                java.math.BigDecimal sortingAssistQty = AmountUtils.parseDecimalOrZero(cursor.getString(18));
                String allocationItems = cursor.getString(19);
                Integer status = cursor.getInt(20);
                java.math.BigDecimal requestGiftQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(21));
                java.math.BigDecimal requestQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(22));
                Integer shortageState = cursor.getInt(23);
                java.math.BigDecimal productUnitPrice = AmountUtils.parseDecimalOrZero(cursor.getString(24));

                NeedAllocationOrderItem needAllocationOrderItem = new NeedAllocationOrderItem();
                needAllocationOrderItem.setId(id);
                needAllocationOrderItem.setOrderSourceType(orderSourceType);
                needAllocationOrderItem.setOrderSourceKey(orderSourceKey);
                needAllocationOrderItem.setOrderItemSourceKey(orderItemSourceKey);
                needAllocationOrderItem.setProductUid(productUid);
                needAllocationOrderItem.setSupplierUid(supplierUid);
                needAllocationOrderItem.setQuantity(quantity);
                needAllocationOrderItem.setProductUnitUid(productUnitUid);
                needAllocationOrderItem.setRemark(remark);
                needAllocationOrderItem.setSortingQty(sortingQty);
                needAllocationOrderItem.setSortingProductUnitUid(sortingProductUnitUid);
                needAllocationOrderItem.setProductUnitName(productUnitName);
                needAllocationOrderItem.setShortageQuantity(shortageQuantity);
                needAllocationOrderItem.setDeliveryRouteId(deliveryRouteId);
                needAllocationOrderItem.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                needAllocationOrderItem.setOriginalRequestQuantity(originalRequestQuantity);
                needAllocationOrderItem.setOriginalRequestProductUnitUid(originalRequestProductUnitUid);
                needAllocationOrderItem.setOriginalRequestProductUnitName(originalRequestProductUnitName);
                needAllocationOrderItem.setSortingAssistQty(sortingAssistQty);
                needAllocationOrderItem.setStatus(status);
                needAllocationOrderItem.setRequestGiftQuantity(requestGiftQuantity);
                needAllocationOrderItem.setRequestQuantity(requestQuantity);
                needAllocationOrderItem.setShortageState(shortageState);
                needAllocationOrderItem.setProductUnitPrice(productUnitPrice);

                result.add(needAllocationOrderItem);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * 计算分拣数量
     */
    public void applyAllocations(NeedAllocationOrderItem needAllocationOrderItem, List<AllocationItem> allocationItems) {
        // Both totals start at zero, and each allocation adds its quantity and auxiliary quantity,
        // skipping nulls. For example, allocations of 2 and 3.5 with auxiliary quantities null and
        // 1 give sortingQty 5.5 and sortingAssistQty 1. An empty list sets both to zero, replacing
        // whatever the item held.
        BigDecimal sortingQty = BigDecimal.ZERO;
        BigDecimal sortingAssistQty = BigDecimal.ZERO;
        for (AllocationItem allocationItem : allocationItems) {
            if (allocationItem.getAllocationQuantity() != null) {
                sortingQty = sortingQty.add(allocationItem.getAllocationQuantity());
            }
            if (allocationItem.getAllocationAuxiliaryQuantity() != null) {
                sortingAssistQty = sortingAssistQty.add(allocationItem.getAllocationAuxiliaryQuantity());
            }
        }
        needAllocationOrderItem.setSortingQty(sortingQty);
        needAllocationOrderItem.setSortingAssistQty(sortingAssistQty);
    }
}
