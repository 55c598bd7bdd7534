package app.pendingorder;

import android.content.ContentValues;
import android.text.TextUtils;

import app.dao.TableStatusDao;
import app.db.DatabaseHelper;
import app.log.SdkLogger;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单主单。
 */
public class PendingOrderDao {
    /**
     * Database handle taken from DatabaseHelper when the singleton is built; createTable assigns
     * it again, so every later query and the transactions in this class run on whatever handle
     * that method last fetched.
     */
    private SQLiteDatabase db;
    /**
     * Lazily created single instance, shared by every caller through getInstance.
     */
    private static PendingOrderDao instance;

    private PendingOrderDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Builds the column map shared by insertOrder and updateOrder. Several columns are put only
     * when their value is non-null or non-empty. On an insert such a column keeps its column
     * default; on an update the stored value is left untouched rather than cleared. entirePrice is
     * the exception, since it is explicitly set to NULL.
     */
    private ContentValues toContentValues(PendingOrder order, boolean hasFullRowVersion) {
        ContentValues cv = new ContentValues();
        cv.put("userId", order.getUserId());
        cv.put("uid", order.getUid());
        cv.put("wipeZero", AmountUtils.formatDefault(order.getWipeZero()));
        cv.put("discount", AmountUtils.formatDefault(order. getDiscount()));
        cv.put("promotionDiscount", AmountUtils.formatDefault(order. getPromotionDiscount()));
        cv.put("manualDiscount", AmountUtils.formatDefault(order. getManualDiscount()));
        cv.put("serviceFee", AmountUtils.formatDefault(order.getServiceFee()));
        cv.put("totalProfit", AmountUtils.formatDefault(order.getTotalProfit()));
        cv.put("totalAmount", AmountUtils.formatDefault(order.getTotalAmount()));
        cv.put("unpaidAmount", AmountUtils.formatDefault(order.getUnpaidAmount()));
        cv.put("taxAmount", AmountUtils.formatDefault(order.getTaxAmount()));
        cv.put("originalTotalAmount", AmountUtils.formatDefault(order.getOriginalTotalAmount()));
        cv.put("receivedAmount", AmountUtils.formatDefault(order.getReceivedAmount()));
        cv.put("peopleCount", order.getPeopleCount());
        cv.put("remark", order.getRemark());
        cv.put("customerUid", order.getCustomerUid());
        cv.put("cashierUid", order.getCashierUid());
        cv.put("tableUid", order.getTableUid());
        cv.put("regionUid", order.getRegionUid());
        cv.put("guiders", order.getGuiders());
        // Tag uids are stored as one comma-joined string; for example, [5, 7] builds "5,7," and
        // the trailing comma is cut to give "5,7". An empty or null list writes nothing, which
        // queryOrders later reads back as no tag list.
        if (ListUtil.isNotEmpty(order.getOrderTagUids())) {
            StringBuilder sb = new StringBuilder();
            for (Long t : order.getOrderTagUids()) {
                sb.append(t);
                sb.append(",");
            }
            cv.put("orderTagUids", sb.substring(0, sb.length() - 1));
        }

        // The enum is stored as its numeric code, and queryOrders maps it back through
        // PendingOrderSourceType.getPendingOrderSourceType.
        if (order.getSourceType() != null) {
            cv.put("sourceType", order.getSourceType().getType());
        }
        cv.put("sourceUid", order.getSourceUid());
        cv.put("sourceNumber", order.getSourceNumber());

        if (order.getState() != null) {
            cv.put("state", order.getState().getState());
        }
        cv.put("createdDateTime", order. getCreatedDateTime());
        cv.put("updatedDateTime", order. getUpdatedDateTime());
        cv.put("tableStatusUid", order.getTableStatusUid());
        cv.put("quantity", AmountUtils.formatDefault(order.getQuantity()));
        cv.put("rowVersion", order.getRowVersion());
        if (order.getDeposit() != null) {
            cv.put("deposit", AmountUtils.formatDefault(order.getDeposit()));
        }

        // fullRowVersion is written only when the caller asks for it. An update with false keeps
        // the stored value, which matters because queryUnfinishedUids compares this column with
        // rowVersion.
        if (hasFullRowVersion) {
            cv.put("fullRowVersion", order.getFullRowVersion());
        }

        cv.put("groupUid", order.getGroupUid());
        // Service fee list and additional info are stored as Gson JSON text and parsed back in
        // queryOrders with the matching types.
        cv.put("serviceFeeInfos", JsonUtil.getGson().toJson(order.getServiceFeeInfos()));
        cv.put("orderNo", order.getOrderNo());
        cv.put("additionalInfo", JsonUtil.getGson().toJson(order.getAdditionalInfo()));
        if (order.getCustomerRewardPoint() != null) {
            cv.put("customerRewardPoint", AmountUtils.formatDefault(order.getCustomerRewardPoint()));
        }

        // Booleans are stored as 1 or 0, and queryOrders treats only 1 as true.
        cv.put("isFreeDiscount", order.isFreeDiscount() ? 1 : 0);
        // An explicit NULL is written here so that clearing entirePrice on the object also clears
        // it in the row on update.
        if (order.getEntirePrice() != null) {
            cv.put("entirePrice", AmountUtils.formatDefault(order.getEntirePrice()));
        } else {
            cv.putNull("entirePrice");
        }

        cv.put("isHotpotBase", order.getIsHotpotBase() ? 1 : 0);
        cv.put("hotpotType", order.getHotpotType());

        cv.put("tipFee", AmountUtils.formatDefault(order.getTipFee()));

        cv.put("busiCreateDateTime", order.getBusiCreateDateTime());
        cv.put("paymentInfo", order.getPaymentInfo());

        return cv;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build an instance.
     */
    public synchronized static PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }
        return instance;
    }

    /**
     * Passes the where clause and its arguments straight to the database and returns the number of
     * rows removed. A null clause removes every row, which is the Android-style delete behaviour.
     */
    public int deleteWhere(String s, String[] strings) {
        return db.delete("pendingOrder", s, strings);
    }

    /**
     * Reads every matching row into a PendingOrder. Passing null as the column list returns all
     * columns in table order, so most fields are read by fixed position. Those positions must stay
     * in step with the column order in createTable. An empty match or a null cursor gives an empty
     * list, never null.
     */
    public ArrayList<PendingOrder> queryOrders(String s, String[] strings) {
        ArrayList<PendingOrder> list = new ArrayList<>();
        Cursor cursor = db.query("pendingOrder", null, s, strings, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 43 follow the CREATE TABLE column list exactly; inserting a
                    // column in the middle of that list would shift every reading below it.
                    int id = cursor.getInt(0);//id
                    int useId = cursor.getInt(1);//userId
                    long uid = cursor.getLong(2);
                    // The first four discount-style amounts are parsed from their stored text,
                    // falling back to zero. The amounts from position 7 on are read as doubles and
                    // converted.
                    BigDecimal wipeZero = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    BigDecimal promotionDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    BigDecimal manualDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal serviceFee = AmountUtils.fromDouble(cursor.getDouble(7));
                    BigDecimal totalProfit = AmountUtils.fromDouble(cursor.getDouble(8));
                    BigDecimal totalAmount = AmountUtils.fromDouble(cursor.getDouble(9));
                    BigDecimal unpaidAmount = AmountUtils.fromDouble(cursor.getDouble(10));
                    BigDecimal taxAmount = AmountUtils.fromDouble(cursor.getDouble(11));
                    BigDecimal originalTotalAmount = AmountUtils.fromDouble(cursor.getDouble(12));
                    BigDecimal receivedAmount = AmountUtils.fromDouble(cursor.getDouble(13));
                    int peopleCount = cursor.getInt(14);
                    String remark = cursor.getString(15);
                    String guiders = cursor.getString(16);
                    long customerUid = cursor.getLong(17);
                    long cashierUid = cursor.getLong(18);
                    long tableUid = cursor.getLong(19);
                    long regionUid = cursor.getLong(20);
                    String orderTagUids = cursor.getString(21);
                    int sourceType = cursor.getInt(22);
                    long sourceUid = cursor.getLong(23);
                    String sourceNumber =cursor.getString(24);
                    int state = cursor.getInt(25);
                    String createdDateTime = cursor.getString(26);
                    String updatedDateTime = cursor.getString(27);
                    // The lock column is read but its value is not used; the read only marks the
                    // position.
                    cursor.getInt(28);//lock
                    long tableStatusUid = cursor.getLong(29);
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(30));
                    long rowVersion = cursor.getLong(31);
                    // Deposit, reward points, entirePrice and tipFee stay null when the column is
                    // NULL, so callers can tell a missing value from zero.
                    BigDecimal deposit = null;
                    if (!cursor.isNull(32)) {
                        deposit = AmountUtils.fromDouble(cursor.getDouble(32));
                    }
                    long fullRowVersion = cursor.getLong(33);
                    long groupUid = cursor.getLong(34);
                    String serviceFeeInfosStr = cursor.getString(35);
                    int orderNo = cursor.getInt(36);
                    String additionalInfoStr = cursor.getString(37);

                    BigDecimal customerRewardPoint = null;
                    if (!cursor.isNull(38)) {
                        customerRewardPoint = AmountUtils.parseDecimalOrZero(cursor.getString(38));
                    }

                    int isFreeDiscount = cursor.getInt(39);

                    BigDecimal entirePrice = null;
                    if (!cursor.isNull(40)) {
                        entirePrice = AmountUtils.fromDouble(cursor.getDouble(40));
                    }
                    PendingOrder pendingOrder = new PendingOrder();
                    
		            // These columns are looked up by name. getColumnIndex returns -1 when the
		            // column is absent, and then the object's default value is kept.
		            int isHotpotBaseIdx = cursor.getColumnIndex("isHotpotBase");
		            if(isHotpotBaseIdx != -1) {
		            	pendingOrder.setIsHotpotBase(cursor.getInt(isHotpotBaseIdx) == 1);
		            }
		            
		            int hotpotTypeIndex = cursor.getColumnIndex("hotpotType");
		            if (hotpotTypeIndex != -1) {
		                pendingOrder.setHotpotType(cursor.getString(hotpotTypeIndex));
		            }

		            BigDecimal tipFee = null;
                    // tipFee is read at fixed position 43, which is the position of the tipFee
                    // column in createTable.
                    if (!cursor.isNull(43)) {
                        tipFee = AmountUtils.fromDouble(cursor.getDouble(43));
                    }

                    String busiCreateDateTime = CursorUtil.getString(cursor, "busiCreateDateTime");
                    String paymentInfo = null;
                    int paymentInfoIdx = cursor.getColumnIndex("paymentInfo");
                    if (paymentInfoIdx != -1) {
                        paymentInfo = cursor.getString(paymentInfoIdx);
                    }

                    pendingOrder.setId(id);
                    pendingOrder.setUid(uid);
                    pendingOrder.setUserId(useId);
                    pendingOrder.setWipeZero(wipeZero);
                    pendingOrder.setDiscount(discount);
                    pendingOrder.setPromotionDiscount(promotionDiscount);
                    pendingOrder.setManualDiscount(manualDiscount);
                    pendingOrder.setServiceFee(serviceFee);
                    pendingOrder.setTotalProfit(totalProfit);
                    pendingOrder.setTotalAmount(totalAmount);
                    pendingOrder.setUnpaidAmount(unpaidAmount);
                    pendingOrder.setTaxAmount(taxAmount);
                    pendingOrder.setOriginalTotalAmount(originalTotalAmount);
                    pendingOrder.setReceivedAmount(receivedAmount);
                    pendingOrder.setPeopleCount(peopleCount);
                    pendingOrder.setRemark(remark);
                    pendingOrder.setGuiders(guiders);
                    pendingOrder.setCustomerUid(customerUid);
                    pendingOrder.setCashierUid(cashierUid);
                    pendingOrder.setTableUid(tableUid);
                    pendingOrder.setRegionUid(regionUid);

                    // Reverses the join done in toContentValues; for example, "5,7" becomes [5L,
                    // 7L]. Long.parseLong throws on any piece that is not a number, and that
                    // exception propagates to the caller.
                    if (orderTagUids != null) {
                        String[] tagUidStrs = orderTagUids.split(",");
                        List<Long> orderTagUidList = new ArrayList<Long>(tagUidStrs.length);
                        for (String u : tagUidStrs) {
                            orderTagUidList.add(Long.parseLong(u));
                        }
                        pendingOrder.setOrderTagUids(orderTagUidList);
                    }

                    pendingOrder.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(sourceType));
                    pendingOrder.setSourceUid(sourceUid);
                    pendingOrder.setSourceNumber(sourceNumber);
                    pendingOrder.setState(PendingOrderState.getPendingOrderState(state));
                    pendingOrder.setCreatedDateTime(createdDateTime);
                    pendingOrder.setUpdatedDateTime(updatedDateTime);
                    pendingOrder.setTableStatusUid(tableStatusUid);
                    pendingOrder.setQuantity(quantity);
                    pendingOrder.setRowVersion(rowVersion);
                    pendingOrder.setDeposit(deposit);
                    pendingOrder.setFullRowVersion(fullRowVersion);
                    pendingOrder.setGroupUid(groupUid);
                    // A TypeToken is needed so that Gson builds a list of ServiceFeeInfo rather
                    // than a list of generic maps.
                    if (serviceFeeInfosStr != null) {
                        Type serviceFeeInfoListType = new TypeToken<List<ServiceFeeInfo>>() {
                        }.getType();
                        pendingOrder.setServiceFeeInfos((ArrayList<ServiceFeeInfo>)JsonUtil.getGson().fromJson(serviceFeeInfosStr, serviceFeeInfoListType));
                    }
                    pendingOrder.setOrderNo(orderNo);

                    if (additionalInfoStr != null) {
                        PendingOrderAdditionalInfo pendingOrderAdditionalInfo = JsonUtil.getGson().
                                fromJson(additionalInfoStr, PendingOrderAdditionalInfo.class);
                        pendingOrder.setAdditionalInfo(pendingOrderAdditionalInfo);
                    }

                    pendingOrder.setCustomerRewardPoint(customerRewardPoint);
                    pendingOrder.setFreeDiscount(isFreeDiscount == 1);
                    pendingOrder.setEntirePrice(entirePrice);
                    pendingOrder.setTipFee(tipFee);
                    pendingOrder.setBusiCreateDateTime(busiCreateDateTime);
                    pendingOrder.setPaymentInfo(paymentInfo);

                    list.add(pendingOrder);

                    // Advancing at the end of the loop body, together with the isAfterLast check,
                    // visits each row exactly once.
                    cursor.moveToNext();
                }
            }
            // The cursor is closed only on the normal path; an exception while reading rows leaves
            // this line unreached.
            cursor.close();
        }
        return list;
    }

    /**
     * Always includes fullRowVersion. It returns the new row id, or -1 when the insert fails,
     * which callers test with "> -1" or "<= -1".
     */
    public long insertOrder(PendingOrder pendingOrder) {
        ContentValues cv = toContentValues(pendingOrder, true);
        return db.insert("pendingOrder", null, cv);
    }

    /**
     * Matches the row by the order's uid, not by the local id, and returns the number of rows
     * changed. Zero means no row with that uid exists yet.
     */
    public int updateOrder(PendingOrder pendingOrder, boolean hasFullRowVersion) {
        ContentValues cv = toContentValues(pendingOrder, hasFullRowVersion);
        return db.update("pendingOrder", cv, "uid=?", new String[]{pendingOrder.getUid() + ""});
    }

    /**
     * Child rows are deleted first because their subqueries select order uids from pendingOrder.
     * Deleting the orders first would leave those subqueries matching nothing. No transaction is
     * opened here, so callers such as replaceTableOrders wrap this call in their own.
     */
    public void deleteByTableUid(long tableUid) {
        db.execSQL("DELETE FROM pendingOrderItem" +
                " WHERE pendingOrderUid IN (SELECT uid" +
                " FROM pendingOrder" +
                " WHERE tableUid=" + tableUid + ")");
        db.execSQL("DELETE FROM pendingorderpayment" +
                " WHERE pendingOrderUid IN (SELECT uid" +
                " FROM pendingOrder" +
                " WHERE tableUid=" + tableUid + ")");
        db.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
    }

    /**
     * Returns 0 when no order has the given uid, so 0 also serves as the "not found" value.
     */
    public int getOrderNo(long orderUid) {
        Cursor cursor = db.query("pendingOrder", new String[] {"orderNo"}, "uid=?", new String[] {orderUid + ""}, null, null, null);
        int orderNo = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orderNo = cursor.getInt(0);
            }
            cursor.close();
        }

        return orderNo;
    }

    /**
     * Deletes one order with its related rows and resets the table status in a single transaction.
     * Each early return skips setTransactionSuccessful, so endTransaction in finally rolls
     * everything back. Exceptions are logged and swallowed, and the caller gets no result either
     * way.
     */
    public void deleteAndReleaseTable(long orderUid, long tableStatusUid, long tableGroupUid) {
        try {
            db.beginTransaction();

            // Returns false when no order row had this uid; the whole operation then ends without
            // changes.
            boolean success = deleteWithRelated(orderUid);

            if (!success) {
                return;
            }

            // If no table status matches, the order deletion is still committed.
            List<TableStatus> tableStatusList = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[] { tableStatusUid + ""});
            if (ListUtil.isNotEmpty(tableStatusList)) {
                TableStatus tableStatus = tableStatusList.get(0);

                // The stored additional info JSON is parsed, has its pre-order ticket flag turned
                // off, and is written back as JSON. An empty string leaves it as it is.
                if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                    TableStatus.TableStatusAdditionalInfo tableStatusAdditionalInfo = JsonUtil.getGson().
                            fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                    tableStatusAdditionalInfo.setPrintPreOrderTicket(false);
                    tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(tableStatusAdditionalInfo));
                }

                // The new status comes from getTableInStatus, which runs after the order delete
                // above within the same transaction.
                success = TableStatusDao.getInstance().updateStatus(tableStatusUid, getTableInStatus(tableStatus), tableGroupUid, tableStatus.getAdditionalInfo());

                if (!success) {
                    return;
                }
            }

            // Reached only when the order was deleted and either no table status was found or its
            // update succeeded.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().warn("删除PendingOrder失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Bulk version of deleteAndReleaseTable for joined tables. Every listed table status is reset
     * to BookedUp, with its group uid taken from the map. The deletion and all status updates
     * commit together, or all roll back on the first failure or exception.
     */
    public void deleteByTables(List<Long> pendingOrderUids, List<Long> tableStatusUids, HashMap<Long, Long> tableStatusUidMapGroupUid) {
        try {
            db.beginTransaction();

            // deleteByUids returns false when none of the given order uids existed. Nothing is
            // committed then, including the item and payment deletes it already ran.
            boolean success = deleteByUids(pendingOrderUids);
            if (!success) {
                return;
            }

            // The ids are joined into an IN list, so a single query fetches every listed table
            // status.
            if (ListUtil.isNotEmpty(tableStatusUids)) {
                String tableStatusUid = DatabaseHelper.joinIds(tableStatusUids);
                List<TableStatus> tableStatusList = TableStatusDao.getInstance().queryTableStatuses("uid IN (" + tableStatusUid + ")", null);
                for (TableStatus tableStatus : tableStatusList) {

                    if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                        TableStatus.TableStatusAdditionalInfo tableStatusAdditionalInfo = JsonUtil.getGson().
                                fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                        tableStatusAdditionalInfo.setPrintPreOrderTicket(false);
                        tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(tableStatusAdditionalInfo));
                    }

                    success = TableStatusDao.getInstance().updateStatus(tableStatus.getUid(), TableInStatus.BookedUp, tableStatusUidMapGroupUid.get(tableStatus.getUid()), tableStatus.getAdditionalInfo());

                    if (!success) {
                        return;
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().warn("联台删除PendingOrder失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every order of a table, with its items and payments, and also the table's
     * tablestatus rows, all in one transaction. It returns false on any exception, with nothing
     * committed.
     */
    public boolean deleteTableOrdersAndStatus(long tableUid) {
        try {
            db.beginTransaction();
            // Children are deleted before pendingOrder because their subqueries depend on the
            // order rows still being present.
            db.execSQL("DELETE FROM pendingOrderItem" +
                    " WHERE pendingOrderUid IN (SELECT uid" +
                    " FROM pendingOrder" +
                    " WHERE tableUid=" + tableUid + ")");

            db.execSQL("DELETE FROM pendingorderpayment" +
                    " WHERE pendingOrderUid IN (SELECT uid" +
                    " FROM pendingOrder" +
                    " WHERE tableUid=" + tableUid + ")");
            db.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
            // The tablestatus delete shares the transaction, so the orders and the table status
            // disappear together or not at all.
            db.execSQL("DELETE FROM tablestatus WHERE tableUid=" + tableUid);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().warn("deletePendingOrderByTableUid失败!", e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Order rows are deleted after their items and payments. The result is true only when at least
     * one pendingOrder row was removed, so a call whose uids all no longer exist reports false
     * even though the child deletes ran. Only items and payments are removed here;
     * deleteWithRelated also clears refund items and coupon costs.
     */
    public boolean deleteByUids(List<Long> orderUids) {
        String orderUidStr = DatabaseHelper.joinIds(orderUids);
        PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid IN (" + orderUidStr + ")", null);
        PendingOrderPaymentDao.getInstance().delete("pendingOrderUid IN (" + orderUidStr + ")", null);
        int count = deleteWhere("uid IN (" + orderUidStr + ")", null);
        return count > 0;
    }

    /**
     * Returns the uids of all orders on the given table, or an empty list when there are none.
     */
    public List<Long> findUidsByTableUid(long tableUid) {
        List<Long> pendingOrderUids = new ArrayList<>();
        Cursor cursor = db.query("pendingOrder", new String[] { "uid" }, "tableUid=?", new String[] { tableUid + "" }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    pendingOrderUids.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return pendingOrderUids;
    }

    /**
     * 是否可以删除PendingOrder
     * @return true如果订单未完成
     */
    public boolean queryUnfinishedUids(List<Long> tableUids, List<Long> unCompleteOrderUids) {
        // The given ids are compared with tableStatusUid. An order counts as unfinished when
        // fullRowVersion is NULL or differs from rowVersion. For example, rowVersion 8 with
        // fullRowVersion 8 is finished, while rowVersion 9 with fullRowVersion 8 is not.
        String tableUidStr = DatabaseHelper.joinIds(tableUids);
        String sql = "SELECT p.uid FROM pendingOrder p" +
                " WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion)" +
                    " AND p.tableStatusUid in (" + tableUidStr + ")";
        // Matching uids are appended to the caller's list, so the boolean result also counts any
        // entries the list held before the call.
        Cursor cursor = db.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    unCompleteOrderUids.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return unCompleteOrderUids.size() > 0;
    }

    /**
     * Applies a sync batch in one transaction. With isClearAll, it wipes the order, item, payment
     * and refund tables and inserts everything fresh. Otherwise it applies the deletes and then
     * upserts each order with its own items and payments. Items and payments are written only for
     * orders present in pendingOrders. Any failure returns false and rolls the whole batch back.
     */
    public boolean syncOrders(
            boolean isClearAll,
            List<PendingOrder> pendingOrders, List<Long> deletePendingOrderUids,
            List<PendingOrderItem> pendingOrderItems, List<Long> deletePendingOrderItemUids,
            List<PendingOrderPayment> pendingOrderPayments, List<Long> deletePendingOrderPaymentUids) {
        // Grouping is done before the transaction starts, so each order can fetch its children
        // with a single map lookup.
        Map<Long, List<PendingOrderItem>> pendingOrderUidMapItems = groupItemsByOrderUid(pendingOrderItems);
        Map<Long, List<PendingOrderPayment>> pendingOrderUidMapPayments = groupPaymentsByOrderUid(pendingOrderPayments);

        try {
            db.beginTransaction();
            // In clear-all mode, coupon-cost rows are not cleared here.
            if (isClearAll) {
                PendingOrderDao.getInstance().clearAll();
                PendingOrderItemDao.getInstance().deleteAll();
                PendingOrderPaymentDao.getInstance().deleteAll();
                PendingOrderRefundItemDao.INSTANCE.clearAll();
                if (ListUtil.isNotEmpty(pendingOrders)) {
                    for (PendingOrder pendingOrder : pendingOrders) {
                        long uid = insertOrder(pendingOrder);
                        // insertOrder returns -1 on failure; returning inside the try skips
                        // setTransactionSuccessful, so the clears above are rolled back as well.
                        if (uid <= -1) {
                            return false;
                        }

                        List<PendingOrderItem> items = pendingOrderUidMapItems.get(pendingOrder.getUid());
                        if (items != null) {
                            boolean success = PendingOrderItemDao.getInstance().insertAll(items);
                            if (!success) {
                                return false;
                            }
                        }

                        List<PendingOrderPayment> payments = pendingOrderUidMapPayments.get(pendingOrder.getUid());
                        if (payments != null) {
                            boolean success = PendingOrderPaymentDao.getInstance().insertAll(payments);
                            if (!success) {
                                return false;
                            }
                        }
                    }
                }
            } else {
                // The boolean from deleteByUids is ignored here, so uids that no longer exist do
                // not fail the sync.
                if (ListUtil.isNotEmpty(deletePendingOrderUids)) {
                    deleteByUids(deletePendingOrderUids);
                }

                if (ListUtil.isNotEmpty(deletePendingOrderItemUids)) {
                    String itemUidsStr = DatabaseHelper.joinIds(deletePendingOrderItemUids);
                    PendingOrderItemDao.getInstance().deleteWhere("uid IN (" + itemUidsStr + ")", null);
                }

                if (ListUtil.isNotEmpty(deletePendingOrderPaymentUids)) {
                    String paymentUidsStr = DatabaseHelper.joinIds(deletePendingOrderPaymentUids);
                    PendingOrderPaymentDao.getInstance().delete("uid IN (" + paymentUidsStr + ")", null);
                }

                if (ListUtil.isNotEmpty(pendingOrders)) {
                    for (PendingOrder pendingOrder : pendingOrders) {
                        // saveOrderBasic upserts without touching fullRowVersion on update, so an
                        // order that was already complete can become unfinished once rowVersion
                        // changes.
                        boolean success = saveOrderBasic(pendingOrder);
                        if (!success) {
                            return false;
                        }

                        List<PendingOrderItem> items = pendingOrderUidMapItems.get(pendingOrder.getUid());
                        if (items != null) {
                            success = PendingOrderItemDao.getInstance().saveAll(items);

                            if (!success) {
                                return false;
                            }
                        }

                        List<PendingOrderPayment> payments = pendingOrderUidMapPayments.get(pendingOrder.getUid());
                        if (payments != null) {
                            success = PendingOrderPaymentDao.getInstance().saveAll(payments);

                            if (!success) {
                                return false;
                            }
                        }
                    }
                }
            }

            // The return inside the try still runs the finally block, so endTransaction commits
            // here.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().warn("更新PendingOrder失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }

        // Reached only after an exception has been caught and logged.
        return false;
    }

    /**
     * Buckets items by their order uid and keeps input order within each bucket; for example,
     * items for orders 10, 10, 11 give {10: [first, second], 11: [third]}. A null or empty input
     * returns an empty, modifiable map.
     */
    public Map<Long, List<PendingOrderItem>> groupItemsByOrderUid(List<PendingOrderItem> items) {
        Map<Long, List<PendingOrderItem>> itemsMap = new HashMap<>();
        if (items == null || items.isEmpty()) {
            return itemsMap;
        }

        for (PendingOrderItem item : items) {
            long orderUid = item.getPendingOrderUid();
            List<PendingOrderItem> itemList = itemsMap.get(orderUid);
            if (itemList == null) {
                itemList = new ArrayList<>();
                itemsMap.put(orderUid, itemList);
            }
            itemList.add(item);
        }

        return itemsMap;
    }

    /**
     * Same grouping as groupItemsByOrderUid, applied to payments.
     */
    public Map<Long, List<PendingOrderPayment>> groupPaymentsByOrderUid(List<PendingOrderPayment> payments) {
        Map<Long, List<PendingOrderPayment>> paymentsMap = new HashMap<>();
        if (payments == null || payments.isEmpty()) {
            return paymentsMap;
        }
        for (PendingOrderPayment payment : payments) {
            long orderUid = payment.getPendingOrderUid();
            List<PendingOrderPayment> itemList = paymentsMap.get(orderUid);
            if (itemList == null) {
                itemList = new ArrayList<>();
                paymentsMap.put(orderUid, itemList);
            }
            itemList.add(payment);
        }
        return paymentsMap;
    }

    /**
     * Chooses Ordered only when this table status is its group's head (its uid equals its
     * groupUid) and the group still has pending orders. Every other case gives BookedUp. For
     * example, uid 5 with groupUid 5 and orders left gives Ordered, while uid 6 with groupUid 5
     * gives BookedUp.
     */
    private TableInStatus getTableInStatus(TableStatus tableStatus) {
        TableInStatus inStatus = TableInStatus.BookedUp;
        if(tableStatus.getUid() == tableStatus.getGroupUid()
                && TableStatusDao.getInstance().hasPendingOrders(tableStatus.getGroupUid())) {
            inStatus = TableInStatus.Ordered;
        }

        return inStatus;
    }

    /**
     * The order row is deleted first, and its items, payments, refund items and coupon costs are
     * removed only if that row existed. A missing uid changes nothing and returns false.
     */
    private boolean deleteWithRelated(long orderUid) {
        int count = deleteWhere("uid=?", new String[] { orderUid + "" });

        if (count > 0) {
            PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{orderUid + ""});
            PendingOrderPaymentDao.getInstance().delete("pendingOrderUid=?", new String[]{orderUid + ""});
            PendingOrderRefundItemDao.INSTANCE.deleteByKeywords("pendingOrderUid=?", new String[]{orderUid + ""});

            app.dao.PendingOrderCouponCostDao.INSTANCE.delete("pendingOrderUid=?", new String[]{orderUid + ""});

            return true;
        }

        return false;
    }

    /**
     * Replaces all orders of a table with the given list inside one transaction. An empty or null
     * list simply clears the table's orders and commits. Any saveExtend failure or exception
     * returns false and restores the previous rows.
     */
    public boolean replaceTableOrders(long tableUid, List<PendingOrderExtend> list){
        boolean success;
        try {
            db.beginTransaction();
            deleteByTableUid(tableUid);
            if (ListUtil.isNotEmpty(list)) {
                for (PendingOrderExtend item : list) {
                    // Setting fullRowVersion equal to rowVersion marks the order as complete, so
                    // queryUnfinishedUids will not report it.
                    item.getOrder().setFullRowVersion(item.getOrder().getRowVersion());
                    success=saveExtend(item);
                    if(!success){
                        return false;
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().debug("保存PendingOrder列表失败!",e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves several orders, with their child lists, in one transaction, marking each as complete
     * as replaceTableOrders does. A null list throws inside the try, which is caught and returns
     * false.
     */
    public boolean saveOrders(List<PendingOrderExtend> list) {
        try {
            db.beginTransaction();

            for(PendingOrderExtend item:list){
                boolean success;
                item.getOrder().setFullRowVersion(item.getOrder().getRowVersion());
                success=saveExtend(item);
                if(!success){
                    return false;
                }
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().debug("保存PendingOrder列表失败!",e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upsert by uid: it tries an update first and inserts only when no row matched. Even with
     * setFullRowVersion false, the insert path writes fullRowVersion, because insertOrder always
     * includes it.
     */
    public boolean saveOrder(PendingOrder order, boolean setFullRowVersion) {
        int cnt = updateOrder(order, setFullRowVersion);
        if (cnt <= 0) {//新增
            long userUid = insertOrder(order);
            return userUid > -1;
        }
        return true;
    }

    /**
     * Upsert that never overwrites fullRowVersion on an existing row.
     */
    public boolean saveOrderBasic(PendingOrder order) {
        return saveOrder(order, false);
    }

    /**
     * Removes every pendingOrder row but leaves the related item, payment and refund rows in
     * place.
     */
    public void clearAll() {
        db.delete("pendingOrder", null, null);
    }

    /**
     * Saves the order with fullRowVersion, then hands each non-empty child list, together with the
     * order uid, to its DAO method. A false result from any step stops the method with false.
     * Empty child lists are skipped, so the child rows already stored stay untouched.
     */
    public boolean saveExtend(PendingOrderExtend pendingOrderExtend) {

        if(!saveOrder(pendingOrderExtend.getOrder(), true)){
            return false;
        }
        if (ListUtil.isNotEmpty(pendingOrderExtend.getOrderItems())) {
            if (!PendingOrderItemDao.getInstance().deleteByPendingOrderUid(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getOrderItems())) {
                return false;
            }
        }

        if (ListUtil.isNotEmpty(pendingOrderExtend.getPayments())) {
            if (!PendingOrderPaymentDao.getInstance().deleteByPendingOrderUid(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getPayments())) {
                return false;
            }
        }

        if (ListUtil.isNotEmpty(pendingOrderExtend.getRefundItems())) {
            if (!PendingOrderRefundItemDao.INSTANCE.deleteByOrderUid(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getRefundItems())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null when no order has the uid; if several rows share it, the first returned is
     * used.
     */
    public PendingOrder getByUid(long uid) {
        List<PendingOrder> list = queryOrders("uid=?", new String[] { uid + ""});
        if (list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Never returns null: if the uid is unknown, the returned object has no order set. Only the
     * items are loaded here, not the payments.
     */
    public PendingOrderExtend getExtendByUid(long pendingOrderUid) {
        PendingOrderExtend pendingOrderExtend = new PendingOrderExtend();
        List<PendingOrder> pendingOrders = queryOrders("uid=?", new String[] { pendingOrderUid + "" });

        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[] { pendingOrder.getUid() + "" });
            pendingOrderExtend.setOrder(pendingOrder);
            pendingOrderExtend.setOrderItems(pendingOrderItems);
        }
        return pendingOrderExtend;
    }

    /**
     * Returns 0 when the order does not exist. The limit of "1" stops the read after one row.
     */
    public long getRowVersion(long pendingOrderUid) {
        long rowVersion = 0;
        Cursor cursor = db.query("pendingOrder", new String[] { "rowVersion" },
                "uid=?", new String[] { pendingOrderUid + "" }, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowVersion = cursor.getLong(0);
            }
            cursor.close();
        }
        return rowVersion;
    }

    /**
     * The id is matched against tableStatusUid, and rows whose state is 4 are excluded. With
     * several matches the first row returned is used, and since no ORDER BY is given, SQLite
     * decides which row comes first. Both items and payments are loaded.
     */
    public PendingOrderExtend getExtendByTableStatusUid(long tableUid) {
        PendingOrderExtend pendingOrderExtend = new PendingOrderExtend();
        List<PendingOrder> pendingOrders = queryOrders("tableStatusUid=? AND state!=4", new String[] { tableUid + "" });

        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[] { pendingOrder.getUid() + "" });
            ArrayList<PendingOrderPayment> pendingOrderPayments = PendingOrderPaymentDao.getInstance().query("pendingOrderUid=?", new String[] { pendingOrder.getUid() + "" });
            pendingOrderExtend.setOrder(pendingOrder);
            pendingOrderExtend.setOrderItems(pendingOrderItems);
            pendingOrderExtend.setPayments(pendingOrderPayments);
        }
        return pendingOrderExtend;
    }

    public boolean createTable() {
        // The handle is fetched again so that the DDL and all later calls use the current
        // database.
        db = DatabaseHelper.getDatabase();
        // The order of columns here fixes the positional indices used in queryOrders; a new column
        // must go at the end, or every reading after it must be shifted to match.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                "pendingOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +
                "wipeZero DECIMAL(10,4)," +
                "discount DECIMAL(10,4)," +
                "promotionDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "serviceFee DECIMAL," +
                "totalProfit DECIMAL," +
                "totalAmount DECIMAL," +
                "unpaidAmount DECIMAL," +
                "taxAmount DECIMAL," +
                "originalTotalAmount DECIMAL," +
                "receivedAmount DECIMAL," +
                "peopleCount INT," +
                "remark VARCHAR(250) DEFAULT NULL," +
                "guiders TEXT," +
                "customerUid INTEGER DEFAULT NULL," +
                "cashierUid INTEGER," +
                "tableUid INTEGER DEFAULT NULL," +
                "regionUid INTEGER DEFAULT NULL," +
                "orderTagUids TEXT," +
                "sourceType SMALLINT(6)," +
                "sourceUid INTEGER," +
                "sourceNumber VARCHAR(50)," +
                "state SMALLINT(6)," +
                "createdDateTime DATETIME," +
                "updatedDateTime DATETIME," +
                "lock TINYINT(1)," +
                "tableStatusUid INTEGER," +
                "quantity INTEGER," +
                "rowVersion INTEGER," +
                "deposit DECIMAL," +
                "fullRowVersion INTEGER," +
                "groupUid INTEGER DEFAULT 0," +
                "serviceFeeInfos VARCHAR DEFAULT NULL," +
                "orderNo INT(10)," +
                "additionalInfo VARCHAR DEFAULT NULL," +
                "customerRewardPoint DECIMAL(10,4)," +
                "isFreeDiscount TINYINT(1)," +
                "entirePrice DECIMAL," +
                "isHotpotBase INTEGER," +
                "hotpotType TEXT," +
                "tipFee DECIMAL," +
                "busiCreateDateTime TEXT," +
                "paymentInfo TEXT DEFAULT NULL" +
                ");";
        db.execSQL(sql);

        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so this column is added
        // separately through DatabaseHelper.addColumn.
        DatabaseHelper.addColumn("pendingOrder", "busiCreateDateTime", "TEXT", "NULL");

        // Indexes on uid and tableStatusUid serve the "uid=?" and "tableStatusUid=?" lookups used
        // throughout this class.
        sql = "CREATE INDEX IF NOT EXISTS `pendingOrder_UidIdx` " +
                "ON `pendingOrder` (`uid`);";
        db.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `pendingOrder_TableStatusUidIdx` " +
                "ON `pendingOrder` (`tableStatusUid`);";
        db.execSQL(sql);
        // Always returns true; a failing execSQL throws rather than returning false.
        return true;
    }
}
