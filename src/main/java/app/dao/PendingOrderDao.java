/*
 * Maps pending orders between PendingOrder objects and rows of the "pendingOrder" table, and keeps
 * their item, payment, refund-item and coupon-cost rows in step through the matching DAO
 * singletons. Reads go through queryOrders, which every lookup method reuses. Writes go through
 * buildContentValues, and tryUpdateOrder turns each write into an update-or-insert keyed on uid.
 * Batch operations wrap their steps in one transaction on the shared database, so any false result
 * or exception rolls back every step. Helpers such as saveExtend, deleteOrdersByTableUid and
 * deleteOrdersByUids open no transaction and rely on the caller for atomicity. Each order carries
 * rowVersion and fullRowVersion, and collectUnsyncedUids finds rows where the two differ.
 */
package app.dao;

import android.content.ContentValues;
import android.text.TextUtils;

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
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;

import app.log.AppLogger;
import app.db.DatabaseHelper;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PendingOrderDao {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one DAO and one
     * database handle.
     */
    private static PendingOrderDao instance;
    /**
     * Captured when the singleton is built. createTables fetches it again, so later calls use
     * whatever handle DatabaseHelper holds at that point.
     */
    private SQLiteDatabase database;

    private PendingOrderDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }

        return instance;
    }

    public boolean createTables() {
        // Refreshes the handle before the schema is built, so queries made after this call use the
        // current database.
        database = DatabaseHelper.getDatabase();
        // The fully qualified name points to a different class of the same simple name in
        // app.pendingorder, not to this singleton; its result is returned unchanged.
        return app.pendingorder.PendingOrderDao.getInstance().createTable();
    }

    /**
     * Returns a new list, which is empty when nothing matches or the cursor is null. Selection and
     * arguments are passed straight to the query, so callers may use placeholders or literal SQL.
     */
    public ArrayList<PendingOrder> queryOrders(String selection, String[] selectionArgs) {
        ArrayList<PendingOrder> result = new ArrayList<>();

        // A null column list returns every column in table order. The positional reads below
        // depend on that order matching the schema exactly.
        Cursor cursor = database.query("pendingOrder", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns 0 to 40 are read by fixed position, so adding or reordering columns
                    // in the table shifts every later read.
                    int _id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    BigDecimal wipeZero = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    BigDecimal promotionDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    BigDecimal manualDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal serviceFee = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(9));
                    BigDecimal unpaidAmount = AmountUtils.parseDecimalOrZero(cursor.getString(10));
                    BigDecimal taxAmount = AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    BigDecimal originalTotalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    BigDecimal receivedAmount = AmountUtils.parseDecimalOrZero(cursor.getString(13));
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
                    String sourceNumber = cursor.getString(24);
                    int state = cursor.getInt(25);
                    String createdDateTime = cursor.getString(26);
                    String updatedDateTime = cursor.getString(27);
                    int lock = cursor.getInt(28);
                    long tableStatusUid = cursor.getLong(29);
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(30));
                    long rowVersion = cursor.getLong(31);
                    // Deposit, reward points and entire price stay null when the column is SQL
                    // NULL. Every other amount is parsed with parseDecimalOrZero even when absent.
                    BigDecimal deposit = cursor.isNull(32) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(32));
                    long fullRowVersion = cursor.getLong(33);
                    long groupUid = cursor.getLong(34);
                    String serviceFeeInfos = cursor.getString(35);
                    int orderNo = cursor.getInt(36);
                    String additionalInfo = cursor.getString(37);
                    BigDecimal customerRewardPoint = cursor.isNull(38) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(38));
                    int isFreeDiscount = cursor.getInt(39);
                    BigDecimal entirePrice = cursor.isNull(40) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(40));

                    PendingOrder pendingOrder = new PendingOrder();


                    // These two columns are looked up by name, so a table that lacks them leaves
                    // the order's defaults untouched instead of failing.
                    int isHotpotBaseIndex = cursor.getColumnIndex("isHotpotBase");
                    if (isHotpotBaseIndex != -1) {
                        boolean islotBaseVal = cursor.getInt(isHotpotBaseIndex) == 1;
                        pendingOrder.setIsHotpotBase(islotBaseVal);
                    }

                    int hotpotTypeIndex = cursor.getColumnIndex("hotpotType");
                    if (hotpotTypeIndex != -1) {
                        String hotpotTypeVal = cursor.getString(hotpotTypeIndex);
                        pendingOrder.setHotpotType(hotpotTypeVal);
                    }

                    // Tip fee is still read by position 43, right after the two named columns, and
                    // stays null when the column is SQL NULL.
                    boolean tipFeeIsNull = cursor.isNull(43);
                    BigDecimal tipFee = null;
                    if (!tipFeeIsNull) {
                        tipFee = AmountUtils.parseDecimalOrZero(cursor.getString(43));
                    }

                    pendingOrder.setId(_id);
                    pendingOrder.setUid(uid);
                    pendingOrder.setUserId(userId);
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
                    // The stored form is the comma-joined list written by buildContentValues. For
                    // example, "12,34" becomes [12, 34]. Every piece must parse as a long.
                    if (orderTagUids != null) {
                        String[] orderTagUidArray = orderTagUids.split(",");
                        List<Long> uids = new ArrayList<>(orderTagUidArray.length);
                        for (String orderTagUidStr : orderTagUidArray) {
                            uids.add(Long.parseLong(orderTagUidStr));
                        }


                        pendingOrder.setOrderTagUids(uids);
                    }
                    // The stored integers are converted back to their enum values through the
                    // enums' own lookup methods.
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

                    if (serviceFeeInfos != null) {
                        // The anonymous TypeToken keeps the generic element type, so Gson builds
                        // ServiceFeeInfo objects instead of maps. For a List target Gson creates
                        // an ArrayList, which the cast relies on.
                        Type type = new TypeToken<List<ServiceFeeInfo>>() {

                        }.getType();
                        pendingOrder.setServiceFeeInfos((ArrayList<ServiceFeeInfo>) JsonUtil.getGson().fromJson(serviceFeeInfos, type));
                    }
                    pendingOrder.setOrderNo(orderNo);
                    if (additionalInfo != null) {
                        // A column holding the text "null", as Gson writes for a null object,
                        // parses back to null here.
                        pendingOrder.setAdditionalInfo(JsonUtil.getGson().fromJson(additionalInfo, PendingOrderAdditionalInfo.class));
                    }
                    pendingOrder.setCustomerRewardPoint(customerRewardPoint);
                    pendingOrder.setFreeDiscount(isFreeDiscount == 1);
                    pendingOrder.setEntirePrice(entirePrice);
                    pendingOrder.setTipFee(tipFee);
                    result.add(pendingOrder);
                    // Advancing inside the loop is what ends it: isAfterLast becomes true after
                    // the last row.
                    cursor.moveToNext();
                }
            }
            // The cursor is closed only after every row has been turned into an object.
            cursor.close();
        }


        return result;
    }

    /**
     * Removes every order row but none of the child rows; replaceOrders clears those tables
     * itself.
     */
    public void deleteAll() {

        database.delete("pendingOrder", null, null);
    }

    /**
     * Returns the number of rows removed, which callers use to tell whether the uid existed.
     */
    public int deleteWhere(String selection, String[] selectionArgs) {

        return database.delete("pendingOrder", selection, selectionArgs);
    }

    public long insertOrder(PendingOrder pendingOrder) {
        // Inserts always include fullRowVersion, so a new row starts with whatever full version
        // the object holds.
        ContentValues contentValues = buildContentValues(pendingOrder, true);
        // Returns the new row id, or -1 when the insert fails, which tryUpdateOrder and
        // replaceOrders test against.
        return database.insert("pendingOrder", null, contentValues);
    }

    /**
     * Matches on uid, not on the local _id, and returns the number of rows changed, which is 0
     * when the uid is not stored yet.
     */
    public int updateOrder(PendingOrder pendingOrder, boolean updateFullRowVersion) {
        ContentValues contentValues = buildContentValues(pendingOrder, updateFullRowVersion);
        return database.update("pendingOrder", contentValues, "uid=?", new String[]{pendingOrder.getUid() + ""});
    }

    /**
     * Builds the column values shared by insert and update. Values that are left out keep their
     * stored value on update and take the column default on insert.
     */
    private ContentValues buildContentValues(PendingOrder pendingOrder, boolean updateFullRowVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", pendingOrder.getUserId());
        contentValues.put("uid", pendingOrder.getUid());
        contentValues.put("wipeZero", AmountUtils.formatDefault(pendingOrder.getWipeZero()));
        contentValues.put("discount", AmountUtils.formatDefault(pendingOrder.getDiscount()));
        contentValues.put("promotionDiscount", AmountUtils.formatDefault(pendingOrder.getPromotionDiscount()));
        contentValues.put("manualDiscount", AmountUtils.formatDefault(pendingOrder.getManualDiscount()));
        contentValues.put("serviceFee", AmountUtils.formatDefault(pendingOrder.getServiceFee()));
        contentValues.put("totalProfit", AmountUtils.formatDefault(pendingOrder.getTotalProfit()));
        contentValues.put("totalAmount", AmountUtils.formatDefault(pendingOrder.getTotalAmount()));
        contentValues.put("unpaidAmount", AmountUtils.formatDefault(pendingOrder.getUnpaidAmount()));
        contentValues.put("taxAmount", AmountUtils.formatDefault(pendingOrder.getTaxAmount()));
        contentValues.put("originalTotalAmount", AmountUtils.formatDefault(pendingOrder.getOriginalTotalAmount()));
        contentValues.put("receivedAmount", AmountUtils.formatDefault(pendingOrder.getReceivedAmount()));
        contentValues.put("peopleCount", pendingOrder.getPeopleCount());
        contentValues.put("remark", pendingOrder.getRemark());
        contentValues.put("customerUid", pendingOrder.getCustomerUid());
        contentValues.put("cashierUid", pendingOrder.getCashierUid());
        contentValues.put("tableUid", pendingOrder.getTableUid());
        contentValues.put("regionUid", pendingOrder.getRegionUid());
        contentValues.put("guiders", pendingOrder.getGuiders());

        // A null or empty tag list writes nothing, so an update keeps the previously stored tags.
        List<Long> orderTagUids = pendingOrder.getOrderTagUids();
        if (ListUtil.isNotEmpty(orderTagUids)) {
            StringBuilder orderTagUidsSb = new StringBuilder();
            for (Long orderTagUid : orderTagUids) {
                // Each id is followed by a comma and the last comma is cut off. For example, [12,
                // 34] gives "12,34," and then "12,34", the form queryOrders splits.
                orderTagUidsSb.append(orderTagUid)
                        .append(",");
            }
            contentValues.put("orderTagUids", orderTagUidsSb.substring(0, orderTagUidsSb.length() - 1));
        }

        if (pendingOrder.getSourceType() != null) {
            contentValues.put("sourceType", pendingOrder.getSourceType().getType());
        }

        contentValues.put("sourceUid", pendingOrder.getSourceUid());
        contentValues.put("sourceNumber", pendingOrder.getSourceNumber());
        // State has no null check, unlike sourceType above, so every saved order must have a
        // state.
        contentValues.put("state", pendingOrder.getState().getState());
        contentValues.put("createdDateTime", pendingOrder.getCreatedDateTime());
        contentValues.put("updatedDateTime", pendingOrder.getUpdatedDateTime());
        contentValues.put("tableStatusUid", pendingOrder.getTableStatusUid());
        contentValues.put("quantity", AmountUtils.formatDefault(pendingOrder.getQuantity()));
        contentValues.put("rowVersion", pendingOrder.getRowVersion());
        // Deposit and reward points are only written when present, so setting them to null does
        // not clear a stored value on update.
        if (pendingOrder.getDeposit() != null) {
            contentValues.put("deposit", AmountUtils.formatDefault(pendingOrder.getDeposit()));
        }

        // When false, the stored fullRowVersion is left as it was, which is how
        // updateOrderKeepFullVersion keeps the last fully synced version.
        if (updateFullRowVersion) {
            contentValues.put("fullRowVersion", pendingOrder.getFullRowVersion());
        }
        contentValues.put("groupUid", pendingOrder.getGroupUid());
        // Both JSON columns are always written. Gson turns a null object into the text "null",
        // which queryOrders reads back as null.
        contentValues.put("serviceFeeInfos", JsonUtil.getGson().toJson(pendingOrder.getServiceFeeInfos()));
        contentValues.put("orderNo", pendingOrder.getOrderNo());
        contentValues.put("additionalInfo", JsonUtil.getGson().toJson(pendingOrder.getAdditionalInfo()));
        if (pendingOrder.getCustomerRewardPoint() != null) {
            contentValues.put("customerRewardPoint", AmountUtils.formatDefault(pendingOrder.getCustomerRewardPoint()));
        }
        contentValues.put("isFreeDiscount", pendingOrder.isFreeDiscount() ? 1 : 0);
        // Unlike deposit, a null entire price is written as an explicit SQL NULL, so an update
        // does clear it.
        if (pendingOrder.getEntirePrice() != null) {
            contentValues.put("entirePrice", AmountUtils.formatDefault(pendingOrder.getEntirePrice()));
        } else {
            contentValues.putNull("entirePrice");
        }
        contentValues.put("isHotpotBase", pendingOrder.getIsHotpotBase() ? 1 : 0);
        contentValues.put("hotpotType", pendingOrder.getHotpotType());
        contentValues.put("tipFee", AmountUtils.formatDefault(pendingOrder.getTipFee()));
        return contentValues;
    }

    /**
     * Takes the first order on the given table status whose state column is not 4, then loads its
     * items and payments. With no match it returns an empty extend whose parts are unset.
     */
    public PendingOrderExtend getExtendByTableStatusUid(long tableStatusUid) {
        PendingOrderExtend result = new PendingOrderExtend();
        List<PendingOrder> pendingOrders = queryOrders("tableStatusUid=? AND state!=4", new String[]{tableStatusUid + ""});
        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});
            ArrayList<PendingOrderPayment> pendingOrderPayments = PendingOrderPaymentDao.getInstance().query("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});

            result.setOrder(pendingOrder);
            result.setOrderItems(pendingOrderItems);
            result.setPayments(pendingOrderPayments);
        }

        return result;
    }

    /**
     * 保存pendingOrder列表
     *
     * @param extends_ 列表
     * @param tableUid tableUid
     * @return 是否成功
     */
    public boolean saveOrderWithExtends(long tableUid, List<PendingOrderExtend> extends_) {
        try {
            // Every delete and save below shares this transaction. Returning before
            // setTransactionSuccessful makes endTransaction roll back, including the deletion.
            database.beginTransaction();

            // Clears every existing order and its items and payments for the table first, so the
            // list given becomes the table's complete set of orders.
            deleteOrdersByTableUid(tableUid);
            if (ListUtil.isNotEmpty(extends_)) {
                for (PendingOrderExtend pendingOrderExtend : extends_) {
                    // Marks each incoming order as fully synced by copying rowVersion into
                    // fullRowVersion, so collectUnsyncedUids will not report it.
                    pendingOrderExtend.getOrder().setFullRowVersion(pendingOrderExtend.getOrder().getRowVersion());
                    if (!saveExtend(pendingOrderExtend)) {
                        // One failed save abandons the whole batch. The finally block then rolls
                        // back the orders already saved and the earlier deletion.
                        return false;
                    }
                }
            }
            // Only reached when every extend saved, so the commit covers the deletion and all
            // saves together.
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("保存PendingOrder列表失败!", e.getMessage());
            // After an exception the transaction is rolled back and false is returned.
            return false;
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Same flow as saveOrderWithExtends without the table-wide deletion, so orders not in the list
     * are kept. A null list throws inside the try and returns false.
     */
    public boolean saveExtends(List<PendingOrderExtend> extendList) {
        try {
            database.beginTransaction();
            for (PendingOrderExtend pendingOrderExtend : extendList) {
                // As in saveOrderWithExtends, the row version is recorded as the full version
                // before saving.
                pendingOrderExtend.getOrder().setFullRowVersion(pendingOrderExtend.getOrder().getRowVersion());
                if (!saveExtend(pendingOrderExtend)) {
                    return false;
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("保存PendingOrder列表失败!", e.getMessage());
            // The exception has already ended the batch, and endTransaction discards every write
            // made so far.
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs without its own transaction; callers such as saveOrderWithExtends supply one.
     */
    public void deleteOrdersByTableUid(long tableUid) {
        // Child rows go first because both subqueries find their orders through pendingOrder.
        // Deleting the orders first would leave the items and payments behind with nothing to
        // match.
        database.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
        database.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
        database.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
    }

    /**
     * Writes one order and its children and stops at the first failure. It opens no transaction,
     * so a caller must wrap it to undo partial writes.
     */
    public boolean saveExtend(PendingOrderExtend pendingOrderExtend) {
        // Update-or-insert that also stores fullRowVersion from the object.
        if (!tryUpdateOrder(pendingOrderExtend.getOrder(), true)) {
            return false;
        }

        // An empty or null item list skips this step, so the items already stored for the order
        // stay as they are.
        if (ListUtil.isNotEmpty(pendingOrderExtend.getOrderItems())) {
            if (!PendingOrderItemDao.getInstance().replaceAllForOrder(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getOrderItems())) {
                return false;
            }
        }


        if (ListUtil.isNotEmpty(pendingOrderExtend.getPayments())) {
            // Called with the order uid and the new payment list, and only when that list is
            // non-empty. A false result aborts the save.
            if (!PendingOrderPaymentDao.getInstance().deleteByPendingOrderUid(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getPayments())) {
                return false;
            }
        }

        // Refund items follow the same rule: they are replaced only when the extend carries some.
        if (ListUtil.isNotEmpty(pendingOrderExtend.getRefundItems())
                && !PendingOrderRefundItemDao.INSTANCE.replaceByPendingOrderUid(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getRefundItems())) {
            return false;
        }

        return true;
    }

    /**
     * Defaults to BookedUp. A status counts as a group head when its uid equals its groupUid, and
     * it becomes Ordered only if TableStatusDao still reports pending orders for that group.
     */
    private TableInStatus resolveTableInStatus(TableStatus tableStatus) {
        TableInStatus state = TableInStatus.BookedUp;
        // For example, uid 7 with groupUid 7 is a head, while uid 8 with groupUid 7 is not and
        // always gets BookedUp.
        boolean isGroup = tableStatus.getUid() == tableStatus.getGroupUid();
        if (isGroup && TableStatusDao.getInstance().hasPendingOrders(tableStatus.getGroupUid())) {
            state = TableInStatus.Ordered;
        }
        return state;
    }

    /**
     * Deletes the order row first and returns false without touching children when no row had that
     * uid.
     */
    private boolean deleteCascadeByUid(long uid) {
        int rows = deleteWhere("uid=?", new String[]{uid + ""});
        if (rows <= 0) {
            return false;
        }

        // Child rows in the four related tables are removed by order uid; their counts are not
        // checked.
        PendingOrderItemDao.getInstance().delete("pendingOrderUid=?", new String[]{uid + ""});
        PendingOrderPaymentDao.getInstance().delete("pendingOrderUid=?", new String[]{uid + ""});
        PendingOrderRefundItemDao.INSTANCE.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
        PendingOrderCouponCostDao.INSTANCE.delete("pendingOrderUid=?", new String[]{uid + ""});
        return true;
    }

    /**
     * Deletes one order with its children and resets its table status, all in one transaction.
     * Exceptions are logged and swallowed, so the caller gets no signal of failure.
     */
    public void removeOrderFromTable(long orderUid, long tableStatusUid, long tableUid) {
        try {
            database.beginTransaction();
            if (!deleteCascadeByUid(orderUid)) {
                // An unknown uid returns without marking success, so the transaction rolls back
                // with nothing changed.
                return;
            }

            // The status is looked up by its own uid. If none is found, the order deletion is
            // still committed.
            List<TableStatus> tss = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{tableStatusUid + ""});
            if (ListUtil.isNotEmpty(tss)) {
                TableStatus tableStatus = tss.get(0);
                if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                    // The stored JSON is parsed, its pre-order-ticket print flag cleared, and
                    // written back onto the object that resetTableStatus receives.
                    TableStatus.TableStatusAdditionalInfo tsa = JsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                    tsa.setPrintPreOrderTicket(false);
                    tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(tsa));
                }

                // Runs after the deletion, so resolveTableInStatus sees the group's remaining
                // orders. A failed reset returns early and also undoes the deletion.
                if (!TableStatusDao.getInstance().resetTableStatus(tableStatusUid, resolveTableInStatus(tableStatus), tableUid, tableStatus.getAdditionalInfo())) {
                    return;
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes a batch of orders and resets several table statuses in one transaction. Any early
     * return before setTransactionSuccessful rolls back every step.
     */
    public void removeTableOrders(List<Long> pendingOrderUids, List<Long> tableUids, HashMap<Long, Long> pendingOrderTableUidMap) {
        try {
            database.beginTransaction();
            // If none of the order rows existed, nothing is committed and the statuses are left
            // alone.
            if (!deleteOrdersByUids(pendingOrderUids)) {
                return;
            }

            // With no tables to reset, the deletion is committed on its own.
            if (!ListUtil.isNotEmpty(tableUids)) {
                database.setTransactionSuccessful();
                return;
            }

            String ids = DatabaseHelper.joinIds(tableUids);
            String selection = "uid IN (" + ids + ")";

            // The uids in tableUids are matched against the status table's uid column, and the
            // loop treats each status uid as the key for the map.
            List<TableStatus> tss = TableStatusDao.getInstance().queryTableStatuses(selection, null);

            for (TableStatus tableStatus : tss) {
                if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                    TableStatus.TableStatusAdditionalInfo tsa = JsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                    tsa.setPrintPreOrderTicket(false);
                    tableStatus.setAdditionalInfo(JsonUtil.getGson().toJson(tsa));
                }

                long tableUid = tableStatus.getUid();

                // The map is keyed by that status uid. A missing key yields null, which is passed
                // on as the bind table uid.
                Long bindTableUid = pendingOrderTableUidMap.get(tableUid);
                // Every status in the batch is reset to BookedUp without checking for other
                // orders, unlike removeOrderFromTable. One failed reset rolls back the whole
                // batch.
                if (!TableStatusDao.getInstance().resetTableStatus(tableUid, TableInStatus.BookedUp, bindTableUid, tableStatus.getAdditionalInfo())) {
                    return;
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("联台删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Updates by uid first and inserts only when no row matched. For example, a new uid changes 0
     * rows, so it is inserted and succeeds when the new row id is 0 or greater.
     */
    public boolean tryUpdateOrder(PendingOrder pendingOrder, boolean updateFullRowVersion) {
        int affectedRows = updateOrder(pendingOrder, updateFullRowVersion);
        return affectedRows > 0 || insertOrder(pendingOrder) > -1;
    }

    /**
     * Loads the order and its items only; payments are left unset here, unlike
     * getExtendByTableStatusUid.
     */
    public PendingOrderExtend getExtendByUid(long uid) {
        PendingOrderExtend result = new PendingOrderExtend();
        List<PendingOrder> pendingOrders = queryOrders("uid=?", new String[]{uid + ""});
        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});


            result.setOrder(pendingOrder);
            result.setOrderItems(pendingOrderItems);
        }
        return result;
    }

    /**
     * Returns the first match, or null when no order has that uid.
     */
    public PendingOrder getOrderByUid(long uid) {
        List<PendingOrder> pendingOrders = queryOrders("uid=?", new String[]{uid + ""});
        if (pendingOrders.size() > 0) {
            return pendingOrders.get(0);
        }

        return null;
    }

    /**
     * The result is false when the transaction rolled back after an exception.
     */
    public boolean deleteTableData(long tableUid) {
        try {
            database.beginTransaction();
            // Same child-first deletion as deleteOrdersByTableUid, followed by the table's status
            // rows, all inside one transaction.
            database.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
            database.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
            database.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
            database.execSQL("DELETE FROM tablestatus WHERE tableUid=" + tableUid);

            database.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();

            AppLogger.getInstance().logError("deletePendingOrderByTableUid失败!", e.getMessage());
            // Returning inside catch still runs the finally block, so the transaction is ended
            // without success before false is returned.
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * Reads only the orderNo column and returns 0 when the uid is not stored.
     */
    public int getOrderNo(long orderUid) {
        int orderNo = 0;
        Cursor cursor = database.query("pendingOrder", new String[]{"orderNo"}, "uid=?", new String[]{orderUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orderNo = cursor.getInt(0);
            }
            cursor.close();
        }

        return orderNo;
    }

    /**
     * Items and payments are deleted before the orders they belong to. The result counts only
     * order rows, so it is false when none of the uids existed, even if children were removed.
     */
    public boolean deleteOrdersByUids(List<Long> pendingOrderUids) {
        // The ids are joined into the SQL text instead of being bound as arguments, so the
        // selection arguments are null.
        String ids = DatabaseHelper.joinIds(pendingOrderUids);
        String selection = "uid IN (" + ids + ")";
        PendingOrderItemDao.getInstance().delete("pendingOrderUid IN (" + ids + ")", null);
        PendingOrderPaymentDao.getInstance().delete("pendingOrderUid IN (" + ids + ")", null);
        int affectedRows = deleteWhere(selection, null);
        return affectedRows > 0;
    }

    /**
     * Adds the stored totals of the listed orders; uids with no row add nothing. For example,
     * "10.50" and "4.25" give 14.75, and no matches give ZERO.
     */
    public BigDecimal sumTotalAmount(List<Long> pendingOrderUids) {
        BigDecimal result = BigDecimal.ZERO;
        String ids = DatabaseHelper.joinIds(pendingOrderUids);
        String selection = "uid IN (" + ids + ")";
        Cursor cursor = database.query("pendingOrder", new String[]{"totalAmount"}, selection, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String totalAmountStr = cursor.getString(0);
                    BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(totalAmountStr);
                    result = result.add(totalAmount);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Limited to one row and returns 0 when the uid is not stored.
     */
    public long getRowVersion2(long uid) {
        long result = 0L;
        Cursor cursor = database.query("pendingOrder", new String[]{"rowVersion"}, "uid=?", new String[]{uid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Applies a batch of order, item and payment changes in one transaction. A full replace wipes
     * all order tables and inserts the batch; otherwise listed uids are deleted and the rest are
     * upserted. Any false step rolls everything back.
     */
    public boolean replaceOrders(boolean fullReplace, List<PendingOrder> insertOrders, List<Long> deletedOrderUids, List<PendingOrderItem> upsertItems, List<Long> deletedItemUids, List<PendingOrderPayment> upsertPayments, List<Long> deletedPaymentUids) {
        // Grouping happens before the transaction, so each order's items and payments can be
        // looked up by its uid in the loops below.
        Map<Long, List<PendingOrderItem>> itemMap = groupItemsByOrderUid(upsertItems);
        Map<Long, List<PendingOrderPayment>> paymentMap = groupPaymentsByOrderUid(upsertPayments);
        try {
            database.beginTransaction();
            if (fullReplace) {
                // Clears the orders, items, payments and refund items. Coupon-cost rows are not
                // cleared here.
                PendingOrderDao.getInstance().deleteAll();
                PendingOrderItemDao.getInstance().deleteAll();
                PendingOrderPaymentDao.getInstance().clear();
                PendingOrderRefundItemDao.INSTANCE.deleteAll();
                if (ListUtil.isNotEmpty(insertOrders)) {
                    for (PendingOrder order : insertOrders) {
                        // Plain inserts are used because the tables were just emptied. Items or
                        // payments whose order uid is not in insertOrders are never written.
                        if (insertOrder(order) <= -1) {
                            return false;
                        }
                        List<PendingOrderItem> items = itemMap.get(order.getUid());
                        if (items != null && !PendingOrderItemDao.getInstance().insertAll(items)) {
                            return false;
                        }
                        List<PendingOrderPayment> payments = paymentMap.get(order.getUid());
                        if (payments != null && !PendingOrderPaymentDao.getInstance().insertAll(payments)) {
                            return false;
                        }
                    }
                }
            } else {
                if (ListUtil.isNotEmpty(deletedOrderUids)) {
                    // The boolean result is ignored, so uids that no longer exist do not stop the
                    // batch.
                    deleteOrdersByUids(deletedOrderUids);
                }
                if (ListUtil.isNotEmpty(deletedItemUids)) {
                    String deletedItemUidsStr = DatabaseHelper.joinIds(deletedItemUids);
                    PendingOrderItemDao.getInstance().delete("uid IN (" + deletedItemUidsStr + ")", null);
                }
                if (ListUtil.isNotEmpty(deletedPaymentUids)) {
                    String deletedPaymentUidsStr = DatabaseHelper.joinIds(deletedPaymentUids);
                    PendingOrderPaymentDao.getInstance().delete("uid IN (" + deletedPaymentUidsStr + ")", null);
                }
                if (ListUtil.isNotEmpty(insertOrders)) {
                    for (PendingOrder order : insertOrders) {
                        // Upserts without touching fullRowVersion, so an order whose rowVersion
                        // changed here can later show up in collectUnsyncedUids.
                        if (!updateOrderKeepFullVersion(order)) {
                            return false;
                        }
                        List<PendingOrderItem> items = itemMap.get(order.getUid());
                        // Items and payments use their DAOs' saving methods because rows for these
                        // uids may already exist.
                        if (items != null && !PendingOrderItemDao.getInstance().saveAll(items)) {
                            return false;
                        }
                        List<PendingOrderPayment> payments = paymentMap.get(order.getUid());
                        if (payments != null && !PendingOrderPaymentDao.getInstance().upsertAll(payments)) {
                            return false;
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().logError("更新PendingOrder失败!", e.getMessage());
            // After an exception everything is rolled back and false is returned.
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns an empty map for null or empty input. Items keep their input order within each
     * group. For example, items for orders 5, 6 and 5 give {5: [first, third], 6: [second]}.
     */
    public Map<Long, List<PendingOrderItem>> groupItemsByOrderUid(List<PendingOrderItem> items) {
        Map<Long, List<PendingOrderItem>> map = new HashMap<>();
        if (items == null || items.isEmpty()) {
            return map;
        }
        for (PendingOrderItem item : items) {
            long uid = item.getPendingOrderUid();
            List<PendingOrderItem> list = map.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                map.put(uid, list);
            }
            list.add(item);
        }
        return map;
    }

    /**
     * Same grouping as groupItemsByOrderUid, applied to payments.
     */
    public Map<Long, List<PendingOrderPayment>> groupPaymentsByOrderUid(List<PendingOrderPayment> payments) {
        Map<Long, List<PendingOrderPayment>> map = new HashMap<>();
        if (payments == null || payments.isEmpty()) {
            return map;
        }
        for (PendingOrderPayment payment : payments) {
            long uid = payment.getPendingOrderUid();
            List<PendingOrderPayment> list = map.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                map.put(uid, list);
            }
            list.add(payment);
        }
        return map;
    }

    /**
     * Used by incremental syncs that must not move the stored full version forward.
     */
    public boolean updateOrderKeepFullVersion(PendingOrder pendingOrder) {
        return tryUpdateOrder(pendingOrder, false);
    }

    /**
     * Appends to the caller's list instead of replacing it, and returns true whenever the list
     * ends up non-empty, even if that is only because of entries it already held.
     */
    public boolean collectUnsyncedUids(List<Long> tableStatusUids, List<Long> outList) {
        String idsStr = DatabaseHelper.joinIds(tableStatusUids);
        // An order is unsynced when fullRowVersion is NULL or differs from rowVersion. For
        // example, rowVersion 7 with fullRowVersion 5 is reported, and 7 with 7 is not.
        String sql = "SELECT p.uid FROM pendingOrder p WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion) AND p.tableStatusUid in (" + idsStr + ")";
        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    outList.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return outList.size() > 0;
    }

    /**
     * Same result as queryOrders, under a second name.
     */
    public ArrayList<PendingOrder> query(String selection, String[] selectionArgs) {
        return queryOrders(selection, selectionArgs);
    }
}
