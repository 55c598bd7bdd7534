/*
 * Persists orders in the needAllocationOrder table, one row per orderSourceKey as its unique
 * constraint requires, together with item rows handled by NeedAllocationOrderItemDao that share
 * the same key. queryOrders builds each NeedAllocationOrder from a row and then loads its items
 * with a second query on that key, so every order it returns has its items attached.
 * deleteByOrderSourceKey removes both the order row and its item rows. setOrderStatus writes the
 * status to every item first and then to the order. finishOrderBySourceKey chains a read and
 * setOrderStatus, applying status 3 to the order found for a key.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;

import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class NeedAllocationOrderDao {

    private static NeedAllocationOrderDao instance;
    /**
     * WCDB database handle; it is taken in the constructor and taken again in createTable.
     */
    private SQLiteDatabase db;

    public static synchronized NeedAllocationOrderDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderDao();
        }
        return instance;
    }

    private NeedAllocationOrderDao() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // IF NOT EXISTS lets repeated calls pass without error; the column order fixes the cursor
        // indices in queryOrders, from orderSourceType at 1 to assignCashierUid at 22, with id at
        // 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS needAllocationOrder (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType TEXT," +
                "orderSourceKey TEXT," +
                "orderNumber TEXT," +
                "createdDatetime TEXT," +
                "customerName TEXT," +
                "customerNumber TEXT," +
                "customerTel TEXT," +
                "remark TEXT," +
                "deliveryRouteId INTEGER," +
                "deliveryRouteStoreSortNumber INTEGER," +
                "status INTEGER," +
                "originalAllocationPlanUid INTEGER," +
                "targetStoreId INTEGER," +
                "allocationPlanOrderSourceType INTEGER," +
                "specifiedArriveTime VARCHAR," +
                "specifiedDeliveryTime VARCHAR," +
                "businessType INTEGER," +
                "customGroupRuleUid INTEGER," +
                "apiErrorMsg TEXT," +
                "productRequestTemplateName TEXT," +
                "productRequestOrderNumber TEXT," +
                "assignCashierUid INTEGER," +
                "UNIQUE(orderSourceKey));");
        return true;
    }

    public synchronized void deleteByOrderSourceKey(String orderSourceKey) {
        // A null or empty key is ignored, so nothing is deleted for it.
        if (!TextUtils.isEmpty(orderSourceKey)) {
            Logger2.debug("del_orderSourceKey:" + orderSourceKey);
            // Deletes the order row first and then the item rows with the same key, as two
            // separate statements.
            db.delete("needAllocationOrder", "orderSourceKey=?", new String[]{orderSourceKey + ""});
            db.delete("needAllocationOrderItem", "orderSourceKey=?", new String[]{orderSourceKey + ""});
        }
    }

    public synchronized void updateOrder(NeedAllocationOrder needAllocationOrder) {
        ContentValues values = toContentValues(needAllocationOrder);
        // Matches by orderSourceKey; toContentValues writes that key back unchanged, and every
        // other column is overwritten with the object's current values.
        db.update("needAllocationOrder", values, "orderSourceKey=?", new String[]{needAllocationOrder.getOrderSourceKey()});
    }

    /**
     * Maps every column except id, which SQLite assigns itself; in this class only updateOrder
     * uses it.
     */
    private ContentValues toContentValues(NeedAllocationOrder needAllocationOrder) {
        ContentValues values = new ContentValues();
        values.put("orderSourceType", needAllocationOrder.getOrderSourceType());
        values.put("orderSourceKey", needAllocationOrder.getOrderSourceKey());
        values.put("orderNumber", needAllocationOrder.getOrderNumber());
        values.put("createdDatetime", needAllocationOrder.getCreatedDatetime());
        values.put("customerName", needAllocationOrder.getCustomerName());
        values.put("customerNumber", needAllocationOrder.getCustomerNumber());
        values.put("customerTel", needAllocationOrder.getCustomerTel());
        values.put("remark", needAllocationOrder.getRemark());
        values.put("deliveryRouteId", needAllocationOrder.getDeliveryRouteId());
        values.put("deliveryRouteStoreSortNumber", needAllocationOrder.getDeliveryRouteStoreSortNumber());
        values.put("status", needAllocationOrder.getStatus());
        values.put("originalAllocationPlanUid", needAllocationOrder.getOriginalAllocationPlanUid());
        values.put("targetStoreId", needAllocationOrder.getTargetStoreId());
        values.put("allocationPlanOrderSourceType", needAllocationOrder.getAllocationPlanOrderSourceType());
        values.put("specifiedArriveTime", needAllocationOrder.getSpecifiedArriveTime());
        values.put("specifiedDeliveryTime", needAllocationOrder.getSpecifiedDeliveryTime());
        values.put("businessType", needAllocationOrder.getBusinessType());
        values.put("customGroupRuleUid", needAllocationOrder.getCustomGroupRuleUid());
        values.put("apiErrorMsg", needAllocationOrder.getApiErrorMsg());
        values.put("productRequestTemplateName", needAllocationOrder.getProductRequestTemplateName());
        values.put("productRequestOrderNumber", needAllocationOrder.getProductRequestOrderNumber());
        values.put("assignCashierUid", needAllocationOrder.getAssignCashierUid());
        return values;
    }

    public ArrayList<NeedAllocationOrder> queryOrders(String selection, String[] selectArgs) {
        ArrayList<NeedAllocationOrder> orderArrayList = new ArrayList<>();

        // Null columns select every column in table order, which the fixed indices below depend
        // on.
        Cursor cursor = db.query("needAllocationOrder", null, selection, selectArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The item DAO is fetched once, before the loop, and reused for each row's item
                // query.
                NeedAllocationOrderItemDao needAllocationOrderItemDao = NeedAllocationOrderItemDao.getInstance();
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    // id
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderNumber = cursor.getString(3);
                    String createdDatetime = cursor.getString(4);
                    String customerName = cursor.getString(5);
                    String customerNumber = cursor.getString(6);
                    String customerTel = cursor.getString(7);
                    String remark = cursor.getString(8);
                    // getInt returns a primitive that is boxed here, so these Integer values are
                    // never null.
                    Integer deliveryRouteId = cursor.getInt(9);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(10);
                    Integer status = cursor.getInt(11);
                    // Uid and id columns are read as long with getLong, while the smaller codes
                    // use getInt.
                    long originalAllocationPlanUid = cursor.getLong(12);
                    long targetStoreId = cursor.getLong(13);
                    Integer allocationPlanOrderSourceType = cursor.getInt(14);
                    String specifiedArriveTime = cursor.getString(15);
                    String specifiedDeliveryTime = cursor.getString(16);
                    Integer businessType = cursor.getInt(17);
                    long customGroupRuleUid = cursor.getLong(18);
                    String apiErrorMsg = cursor.getString(19);
                    String productRequestTemplateName = cursor.getString(20);
                    String productRequestOrderNumber = cursor.getString(21);
                    long assignCashierUid = cursor.getLong(22);

                    NeedAllocationOrder order = new NeedAllocationOrder();
                    order.setOrderSourceType(orderSourceType);
                    order.setOrderSourceKey(orderSourceKey);
                    order.setOrderNumber(orderNumber);
                    order.setCreatedDatetime(createdDatetime);
                    order.setCustomerName(customerName);
                    order.setCustomerNumber(customerNumber);
                    order.setCustomerTel(customerTel);
                    order.setRemark(remark);
                    order.setDeliveryRouteId(deliveryRouteId);
                    order.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    order.setStatus(status);
                    order.setOriginalAllocationPlanUid(originalAllocationPlanUid);
                    order.setTargetStoreId(targetStoreId);
                    order.setAllocationPlanOrderSourceType(allocationPlanOrderSourceType);
                    order.setSpecifiedArriveTime(specifiedArriveTime);
                    order.setSpecifiedDeliveryTime(specifiedDeliveryTime);

                    String sql = "orderSourceKey = ?";
                    String[] itemSelectArgs = new String[]{orderSourceKey};
                    // Runs one extra query per order row, selecting the items that share this
                    // row's orderSourceKey.
                    List<NeedAllocationOrderItem> items = needAllocationOrderItemDao.query(sql, itemSelectArgs);

                    order.setItems(items);
                    order.setBusinessType(businessType);
                    order.setCustomGroupRuleUid(customGroupRuleUid);
                    order.setApiErrorMsg(apiErrorMsg);
                    order.setProductRequestTemplateName(productRequestTemplateName);
                    order.setProductRequestOrderNumber(productRequestOrderNumber);
                    order.setAssignCashierUid(assignCashierUid);
                    orderArrayList.add(order);
                    // After the last row, isAfterLast becomes true and the check at the top of the
                    // loop breaks out.
                    cursor.moveToNext();
                } while (true);
            }

            // An empty result still reaches this close; only a null cursor skips it.
            cursor.close();
        }

        return orderArrayList;
    }

    public void finishOrderBySourceKey(String orderSourceKey) {
        String sql = "orderSourceKey=?";
        String[] selectArgs = {orderSourceKey};
        // orderSourceKey is unique in the table, so at most one order matches and get(0) is that
        // order.
        ArrayList<NeedAllocationOrder> orders = queryOrders(sql, selectArgs);
        if (ListUtil.isNotEmpty(orders)) {
            // Status 3 is applied to the matching order and to every item attached to it; no match
            // means no change.
            setOrderStatus(orders.get(0), 3);
        }
    }

    public void setOrderStatus(NeedAllocationOrder order, int status) {
        // Walks the items attached to the order, such as those queryOrders loads, setting the
        // status on each item and writing it through NeedAllocationOrderItemDao.update.
        for (NeedAllocationOrderItem orderItem : order.getItems()) {
            orderItem.setStatus(status);
            NeedAllocationOrderItemDao.getInstance().update(orderItem);
        }
        // The order's own row is written after all of its items, through the shared instance's
        // updateOrder.
        order.setStatus(status);
        NeedAllocationOrderDao.getInstance().updateOrder(order);
    }
}
