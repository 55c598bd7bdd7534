/*
 * Stores self-service orders in the selfServiceOrder table and coordinates writes to their item,
 * item attribute and pay-info tables. insertWithItems writes an order and its children inside one
 * transaction, and any failed insert rolls the whole set back. deleteByOrderNos removes children
 * before parents: attributes, then items, then pay info, then the order rows. All reads go through
 * query or queryLimited into cursorToOrders, which maps columns by position. The instance is a
 * lazily built singleton that holds the handle from DatabaseHelper.
 */
package app.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.QuerySelfServiceOrderPagesResult;

import app.log.SdkLogger;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * 自助单
 */
public class SelfServiceOrderDao {

    private static SelfServiceOrderDao instance;
    private SQLiteDatabase database;

    private SelfServiceOrderDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Builds the "?" list for an IN clause, so values are bound rather than pasted into SQL. For
     * example, size 3 gives "?,?,?" and size 0 gives an empty string.
     */
    private String buildPlaceholders(int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    public static SelfServiceOrderDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderDao();
        }

        return instance;
    }

    /**
     * Column indices 1 to 19 follow the CREATE TABLE order. Index 0, the local autoincrement id,
     * is skipped, and the _id column at index 14 is what goes into setId. The cursor is closed
     * here, so callers must not reuse it. A null or empty cursor yields an empty list.
     */
    private ArrayList<SyncSelfServiceOrder> cursorToOrders(Cursor cursor) {
        ArrayList<SyncSelfServiceOrder> orders = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String orderNo = cursor.getString(1);
                    String customerNumber = cursor.getString(2);
                    String customerTel = cursor.getString(3);
                    String customerName = cursor.getString(4);
                    int people = cursor.getInt(5);
                    String areaName = cursor.getString(6);
                    String tableName = cursor.getString(7);
                    String comment = cursor.getString(8);
                    String createTime = cursor.getString(9);
                    long guiderUid = cursor.getLong(10);
                    int status = cursor.getInt(11);
                    BigDecimal seatingFee = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    BigDecimal serviceFee = AmountUtils.parseDecimalOrZero(cursor.getString(13));
                    long _id = cursor.getLong(14);
                    String mainOrderNo = cursor.getString(15);
                    String extData = cursor.getString(16);
                    int payStatus = cursor.getInt(17);
                    BigDecimal payAmount = AmountUtils.parseDecimalOrZero(cursor.getString(18));
                    int payMethodCode = cursor.getInt(19);

                    SyncSelfServiceOrder order = new SyncSelfServiceOrder();
                    order.setOrderNo(orderNo);
                    order.setCustomerNumber(customerNumber);
                    order.setCustomerTel(customerTel);
                    order.setCustomerName(customerName);
                    order.setPeopleNum(people);
                    order.setRestaurantAreaName(areaName);
                    order.setRestaurantTableName(tableName);
                    order.setComment(comment);
                    order.setCreateTime(createTime);
                    order.setGuiderUid(guiderUid);
                    order.setStatus(status);
                    order.setSeatingFee(seatingFee);
                    order.setServiceFee(serviceFee);
                    order.setId(_id);
                    order.setMainOrderNo(mainOrderNo);
                    order.setExtData(extData);
                    order.setPayStatus(payStatus);
                    order.setPayAmount(payAmount);
                    order.setPayMethodCode(payMethodCode);
                    orders.add(order);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return orders;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(orderNo) makes a second insert with the same order number fail with -1 rather
        // than add a duplicate. Fees and the pay amount are declared decimal but are written and
        // read as formatted strings.
        String sql = "CREATE TABLE IF NOT EXISTS selfServiceOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderNo TEXT," +
                "customerNumber TEXT," +
                "customerTel TEXT," +
                "customerName TEXT," +
                "peopleNum INTEGER," +
                "restaurantAreaName TEXT," +
                "restaurantTableName TEXT," +
                "comment TEXT," +
                "createTime TEXT," +
                "guiderUid INTEGER," +
                "status INT(2)," +
                "seatingFee decimal(10,5)," +
                "serviceFee decimal(10,5)," +
                "_id INTEGER DEFAULT NULL," +
                "mainOrderNo VARCHAR(32) DEFAULT NULL," +
                "extData TEXT," +
                "payStatus INT(2) DEFAULT 0," +
                "payAmount DECIMAL(10,5) NULL," +
                "payMethodCode INTEGER NULL," +
                "UNIQUE(orderNo));";
        database.execSQL(sql);
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged. That is why the three pay
        // columns are also passed to DatabaseHelper.addColumn, each with its type and default.
        DatabaseHelper.addColumn("selfServiceOrder", "payStatus", "INT(2)", "0");
        DatabaseHelper.addColumn("selfServiceOrder", "payAmount", "DECIMAL(10,5)", "NULL");
        DatabaseHelper.addColumn("selfServiceOrder", "payMethodCode", "INTEGER", "0");
        return true;
    }

    /**
     * A null or empty list returns at once. Each part from BatchPartitioner gets its own
     * placeholder list and argument array. For each part, the item rows are looked up first,
     * because their ids are needed to delete attributes before the items themselves go. res adds
     * up only the deleted order rows, across all parts.
     */
    public void deleteByOrderNos(List<String> orderNos) {
        if (orderNos == null || orderNos.isEmpty()) return;
        int res = 0;
        for (List<String> part : BatchPartitioner.partition(orderNos)) {
            String placeholders = buildPlaceholders(part.size());
            String[] whereArgs = part.toArray(new String[0]);
            List<SyncSelfServiceOrderItem> items = SelfServiceOrderItemTable.getInstance().queryItems("orderNo IN (" + placeholders + ")", whereArgs);
            for (SyncSelfServiceOrderItem item : items) {
                SelfServiceOrderItemAttributeDao.getInstance().deleteByOrderItemId(item.getId());
                SelfServiceOrderItemTable.getInstance().deleteItem(item);
            }
            SelfServiceOrderPayInfoTable.INSTANCE.deleteByOrderNos(part);
            res += database.delete("selfServiceOrder", "orderNo IN (" + placeholders + ")", whereArgs);
        }
        Logger2.debug("HostClient deleteByOrderNo res =", res);
    }

    /**
     * Deletes only the order row that matches order.getOrderNo(). Items, attributes and pay info
     * are left in place. Returns the number of rows removed, which is 0 when nothing matches.
     */
    public synchronized int deleteByOrderNo(SyncSelfServiceOrder order) {
        return database.delete("selfServiceOrder", "orderNo=?", new String[]{order.getOrderNo()});
    }

    /**
     * Writes the local id into the _id column. The table's own id stays autoincrement. Returns the
     * new row id, or -1 when the insert fails, for example on a duplicate orderNo.
     */
    public long insert(SyncSelfServiceOrder order) {
        ContentValues cv = new ContentValues();
        cv.put("orderNo", order.getOrderNo());
        cv.put("customerNumber", order.getCustomerNumber());
        cv.put("customerTel", order.getCustomerTel());
        cv.put("customerName", order.getCustomerName());
        cv.put("peopleNum", order.getPeopleNum());
        cv.put("restaurantAreaName", order.getRestaurantAreaName());
        cv.put("restaurantTableName", order.getRestaurantTableName());
        cv.put("comment", order.getComment());
        cv.put("createTime", order.getCreateTime());
        cv.put("guiderUid", order.getGuiderUid());
        cv.put("status", order.getStatus());
        cv.put("seatingFee", AmountUtils.formatDefault(order.getSeatingFee()));
        cv.put("serviceFee", AmountUtils.formatDefault(order.getServiceFee()));
        cv.put("mainOrderNo", order.getMainOrderNo());
        cv.put("_id", order.getId());
        cv.put("extData", order.getExtData());
        cv.put("payStatus", order.getPayStatus());
        cv.put("payAmount", AmountUtils.formatDefault(order.getPayAmount()));
        cv.put("payMethodCode", order.getPayMethodCode());
        return database.insert("selfServiceOrder", null, cv);

    }

    /**
     * If a row with this orderNo already exists, the method returns true and writes nothing, so
     * repeated syncs of one order are harmless. Otherwise the order, its items, their attributes
     * and its pay infos are inserted in one transaction.
     */
    public boolean insertWithItems(QuerySelfServiceOrderPagesResult.SelfServiceOrder order) {
        ArrayList<SyncSelfServiceOrder> syncSelfServiceOrders = query("orderNo=?", new String[]{order.getOrderNo()});
        if (syncSelfServiceOrders.size() > 0) {
            return true;
        }
        try {
            database.beginTransaction();

            // The method returns false on any -1 result, on an order with an empty item list, or
            // on an exception. In each of those cases setTransactionSuccessful is skipped, so
            // endTransaction in the finally block rolls back everything written so far.
            if (insert(order) != -1) {
                if (ListUtil.isNotEmpty(order.getOrderItems())) {
                    for (QuerySelfServiceOrderPagesResult.SelfServiceOrderItem item : order.getOrderItems()) {
                        // Each item is stamped with the parent's orderNo before it is inserted.
                        // deleteByOrderNos later finds items by that column.
                        item.setOrderNo(order.getOrderNo());
                        if (SelfServiceOrderItemTable.getInstance().insertItem(item) != -1) {
                            if (ListUtil.isNotEmpty(item.getOrderItemAttributes())) {
                                for (SyncSelfServiceOrderItemAttribute attr : item.getOrderItemAttributes()) {
                                    if (SelfServiceOrderItemAttributeDao.getInstance().insert(attr) == -1) {
                                        return false;
                                    }
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                    if (ListUtil.isNotEmpty(order.getOrderPayInfos())) {
                        for (SyncSelfServiceOrderPayInfo payInfo : order.getOrderPayInfos()) {
                            if (SelfServiceOrderPayInfoTable.INSTANCE.insertOrder(payInfo) == -1) {
                                return false;
                            }
                        }
                    }
                } else {
                    // An order with no items is treated as a failure and is rolled back, even if
                    // the order row itself was inserted.
                    return false;
                }
            } else {
                return false;
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().warn("自助单插入失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public ArrayList<SyncSelfServiceOrder> query(String whereClause, String[] whereArgs) {
        // Rows come back sorted by createTime text in descending order. The caller supplies the
        // where clause and its bound arguments.
        Cursor cursor = database.query("selfServiceOrder", null, whereClause, whereArgs, null, null, "createTime desc");
        return cursorToOrders(cursor);
    }

    public ArrayList<SyncSelfServiceOrder> queryLimited(String whereClause, String[] whereArgs, int limit) {
        // The limit is passed as a string, so a limit of 20 becomes "20". This caps the number of
        // rows after the descending createTime sort.
        Cursor cursor = database.query("selfServiceOrder", null, whereClause, whereArgs, null, null, "createTime desc", "" + limit);
        return cursorToOrders(cursor);
    }

    /**
     * Simply delegates to query, with the same filter and ordering.
     */
    public ArrayList<SyncSelfServiceOrder> queryOrders(String whereClause, String[] whereArgs) {
        return query(whereClause, whereArgs);
    }

    public ArrayList<SyncSelfServiceOrder> searchData(String whereClause, String[] whereArgs) {
        return query(whereClause, whereArgs);
    }
}
