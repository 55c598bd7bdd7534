/*
 * Singleton DAO that keeps the local tablestatus table, where each row is one table occupation
 * keyed by uid and userId. Every method runs on the one SQLiteDatabase handle cached in the db
 * field, which createTables refreshes. Rows are written through toContentValues and read back
 * column by column in queryTableStatuses. The batch entry points saveTableStatusList and
 * replaceForTable first delete rows, then upsert each TableStatus through saveOrUpdateExceptStatus
 * inside one transaction. Rows already marked LocalPaid are left alone by those upserts. Other
 * helpers answer lookups joined with restaurantTable, pendingOrder and pendingOrderItem.
 */
package app.dao;

import android.content.ContentValues;

import app.db.DatabaseHelper;
import app.log.AppLogger;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * 餐桌状态数据库操作
 */
public class TableStatusDao {

    /**
     * Lazily created by getInstance and then shared by all callers.
     */
    private static TableStatusDao instance;
    /**
     * Database handle shared by every query in this class; set in the constructor and set again by
     * createTables.
     */
    private SQLiteDatabase db;

    /**
     * Private so instances come only from getInstance.
     */
    private TableStatusDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Maps a TableStatus onto the tablestatus columns used by both insert and update. getStatus()
     * must not be null. sourceType, deposit and dishesStatus are skipped when null. On update
     * those columns then keep their stored values. On insert they take the column default: NULL,
     * or 0 for dishesStatus.
     */
    private ContentValues toContentValues(TableStatus tableStatus) {
        ContentValues values = new ContentValues();
        values.put("userId", tableStatus.getUserId());
        values.put("uid", tableStatus.getUid());
        values.put("regionUid", tableStatus.getRegionUid());
        values.put("tableUid", tableStatus.getTableUid());
        values.put("peopleCount", tableStatus.getPeopleCount());
        values.put("childrenCount", tableStatus.getChildrenCount());
        values.put("status", tableStatus.getStatus().getStatus());
        values.put("pendingOrderUid", tableStatus.getPendingOrderUid());
        values.put("cashierUid", tableStatus.getCashierUid());
        values.put("guiders", tableStatus.getGuiders());
        values.put("markNo", tableStatus.getMarkNo());
        values.put("updatedDateTime", tableStatus.getUpdatedDateTime());
        values.put("createdDateTime", tableStatus.getCreatedDateTime());
        if (tableStatus.getSourceType() != null) {
            values.put("pendingOrderSourceType", tableStatus.getSourceType().getType());
        }
        values.put("customerUid", tableStatus.getCustomerUid());
        values.put("remark", tableStatus.getRemark());
        // The boolean is bound as 1 or 0, which queryTableStatuses reads back by comparing with 1.
        values.put("isPrepare", tableStatus.isPrepare());
        values.put("rowVersion", tableStatus.getRowVersion());
        // Deposit is stored as the text from AmountUtils.formatDefault and parsed back with
        // AmountUtils.parseDecimalOrZero when read.
        if (tableStatus.getDeposit() != null) {
            values.put("deposit", AmountUtils.formatDefault(tableStatus.getDeposit()));
        }
        values.put("sourceUid", tableStatus.getSourceUid());
        values.put("sourceNumber", tableStatus.getSourceNumber());
        if (tableStatus.getDishesStatus() != null) {
            values.put("dishesStatus", tableStatus.getDishesStatus().getStatus());
        }
        values.put("groupUid", tableStatus.getGroupUid());
        values.put("additionalInfo", tableStatus.getAdditionalInfo());
        values.put("sysDateTime", tableStatus.getSysDateTime());
        values.put("openTableCashierUid", tableStatus.getOpenTableCashierUid());
        values.put("customerCategoryUid", tableStatus.getCustomerCategoryUid());
        return values;
    }

    /**
     * Synchronized so two threads calling at the same time cannot each build an instance.
     */
    public static synchronized TableStatusDao getInstance() {
        if (instance == null) {
            instance = new TableStatusDao();
        }
        return instance;
    }

    /**
     * 建立餐桌状态表
     */
    public boolean createTables() {
        // Takes the handle again so the later DAO calls use the database that DatabaseHelper
        // currently returns.
        db = DatabaseHelper.getDatabase();
        // 餐厅餐桌状态
        String sql = "CREATE TABLE IF NOT EXISTS tablestatus ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userId INT(11),"
            + "uid INTEGER,"
            + "regionUid INTEGER,"
            + "tableUid INTEGER,"
            + "peopleCount INT(11),"
            + "childrenCount INT(11),"
            + "status SMALLINT(6),"
            + "pendingOrderUid INTEGER DEFAULT NULL,"
            + "cashierUid INTEGER,"
            + "guiders TEXT,"
            + "markNo VARCHAR(50) DEFAULT NULL,"
            + "updatedDateTime TEXT,"
            + "createdDateTime TEXT,"
            + "pendingOrderSourceType SMALLINT,"
            + "customerUid INTEGER,"
            + "remark TEXT,"
            + "isPrepare TINYINT(1) DEFAULT 0,"
            + "rowVersion INTEGER, "
            + "deposit DECIMAL(10,4), "
            + "sourceUid INTEGER,"
            + "sourceNumber VARCHAR(50),"
            + "groupUid INTEGER DEFAULT 0,"
            + "dishesStatus TINYINT(1) DEFAULT 0,"
            + "additionalInfo VARCHAR,"
            + "sysDateTime TEXT,"
            + "openTableCashierUid INTEGER,"
            + "customerCategoryUid BIGINT(19) NULL DEFAULT NULL,"
            + "UNIQUE(uid, userId)"
            + ");";
        // queryTableStatuses reads columns by position, so this column order is part of its
        // contract. Index 0 is id and index 27 is customerCategoryUid. A new column must go at the
        // end, or both places must change together. UNIQUE(uid, userId) makes a second insert for
        // the same pair fail.
        db.execSQL(sql);
        // 用于提升性能
        sql = "CREATE INDEX IF NOT EXISTS `groupUidIdx` ON `tablestatus` (`groupUid`);";
        // Speeds up the groupUid filters used by hasPendingOrders and hasToBeClearedByGroup.
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `tableUidIdx` ON `tablestatus` (`tableUid`);";
        // Speeds up the tableUid join in getTablesByMarkNo and the delete in deleteByTableUid.
        db.execSQL(sql);
        return true;
    }

    /**
     * Returns true when the incoming row version is at least the stored one, so callers can skip
     * data older than the stored row.
     */
    public boolean checkRowVersion(TableStatus tableStatus) {
        long rowVersion = 0;
        Cursor cursor = db.query("tablestatus", new String[]{"rowVersion"}, "uid=?", new String[]{tableStatus.getUid() + ""}, null, null, null);
        AppLogger.getInstance().logMessage("checkMetaData" + "  " + "TableStatus rowVersion = " + tableStatus.getRowVersion());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first match is read; with no stored row, rowVersion stays 0 and any
                // non-negative incoming version passes. Example: stored 5, incoming 5 gives true,
                // and incoming 4 gives false.
                rowVersion = cursor.getLong(0);
                AppLogger.getInstance().logMessage("checkMetaData" + "  " + "rowVersion = " + rowVersion);
            }
            cursor.close();
        }
        return tableStatus.getRowVersion() >= rowVersion;
    }

    /**
     * Replaces stored rows inside one transaction. resetMode clears the whole table first.
     * Otherwise only the uids in existUids are deleted. A null or empty orders list then just
     * leaves the table emptied or trimmed.
     */
    public boolean saveTableStatusList(boolean resetMode, List<TableStatus> orders, List<Long> existUids) {
        try {
            db.beginTransaction();
            if (resetMode) {
                deleteAll();
                if (ListUtil.isNotEmpty(orders)) {
                    for (TableStatus tableStatus : orders) {
                        // Rows already in LocalPaid are not overwritten by the update step. See
                        // saveOrUpdateExceptStatus.
                        boolean successful = saveOrUpdateExceptStatus(tableStatus, TableInStatus.LocalPaid.getStatus());
                        if (!successful) {
                            // Returning here skips setTransactionSuccessful, so endTransaction in
                            // the finally block rolls back the deletes and the earlier saves as
                            // well.
                            return false;
                        }
                    }
                }
            } else {
                if (ListUtil.isNotEmpty(existUids)) {
                    deleteByUids(existUids);
                }
                if (ListUtil.isNotEmpty(orders)) {
                    for (TableStatus tableStatus : orders) {
                        boolean successful = saveOrUpdateExceptStatus(tableStatus, TableInStatus.LocalPaid.getStatus());
                        if (!successful) {
                            return false;
                        }
                    }
                }
            }
            // Only reached when every save succeeded; without this call endTransaction would
            // discard all changes.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("保存TableStatus列表失败!", e.getMessage());
        } finally {
            // Runs on every path, including the early returns and exceptions, so the transaction
            // is never left open.
            db.endTransaction();
        }
        return false;
    }

    public void deleteAll() {
        // Null where clause removes every row.
        db.delete("tablestatus", null, null);
    }

    /**
     * Returns true only when at least one row was removed. The id text comes from
     * DatabaseHelper.joinIds and is placed inside IN (...).
     */
    public boolean deleteByUids(List<Long> uids){
        String ids = DatabaseHelper.joinIds(uids);
        return db.delete("tablestatus", "uid IN (" + ids + ")", null) > 0;
    }

    /**
     * Removes every occupation row of one physical table; true when at least one row went.
     */
    public boolean deleteByTableUid(long tableUid){
        return db.delete("tablestatus", "tableUid=?", new String[]{"" + tableUid}) > 0;
    }

    /**
     * Overwrites all mapped columns of the row with the same uid and stamps sysDateTime on the
     * passed object first. Returns the number of rows changed, 0 when no row has that uid.
     */
    public int updateStatus(TableStatus tableStatus) {
        tableStatus.setSysDateTime(DateUtil.getNowDateTime());
        return db.update("tablestatus", toContentValues(tableStatus), "uid=?", new String[]{tableStatus.getUid() + ""});
    }

    /** Sets the row's status, group and additional info by uid; true when a row changed. */
    public boolean updateStatus(long tableStatusUid, TableInStatus status, long groupUid, String additionalInfo) {
        ContentValues values = new ContentValues();
        values.put("status", status.getStatus());
        values.put("groupUid", groupUid);
        values.put("additionalInfo", additionalInfo);
        // Unlike resetTableStatus, this update also refreshes sysDateTime.
        values.put("sysDateTime", DateUtil.getNowDateTime());
        return db.update("tablestatus", values, "uid=?", new String[]{tableStatusUid + ""}) > 0;
    }

    /**
     * Same as updateStatus, but the row is only matched when its status differs from
     * statusToIgnore. A row in that status, or a missing row, gives 0.
     */
    public int updateStatusExceptStatus(TableStatus tableStatus, int statusToIgnore) {
        tableStatus.setSysDateTime(DateUtil.getNowDateTime());
        return db.update("tablestatus", toContentValues(tableStatus), "uid=? and status!=?",
                new String[]{tableStatus.getUid() + "", statusToIgnore + ""});
    }

    /**
     * 将餐桌状态重置
     **/
    public boolean resetTableStatus(long tableStatusUid, TableInStatus status, long rowVersion, String userInfo) {
        // Only the listed columns change. pendingOrderUid is set to 0 to detach the order, and
        // sysDateTime is not touched.
        ContentValues values = new ContentValues();
        values.put("uid", tableStatusUid);
        values.put("status", status.getStatus());
        values.put("rowVersion", rowVersion);
        values.put("pendingOrderUid", 0);
        values.put("additionalInfo", userInfo);
        // Returns true when a row with this uid existed.
        int count = db.update("tablestatus", values, "uid=?", new String[]{"" + tableStatusUid});
        return count > 0;
    }

    /**
     * 根据店内单号markNo查询所有占用的餐桌
     **/
    public List<SdkRestaurantTable> getTablesByMarkNo(String markNo) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        // The status filter keeps only rows whose status number is above the BookedUp value.
        String sql = "tablestatus.markNo=? and tablestatus.status>?";
        // Although the join is a left join, the where clause filters on tablestatus columns, so
        // only tables with a matching status row are returned. A table shows up once for each
        // matching status row.
        Cursor cursor = db.query("restaurantTable left join tablestatus on restaurantTable.uid=tablestatus.tableUid", new String[]{"restaurantTable.uid", "restaurantTable.name"},
            sql, new String[]{markNo, TableInStatus.BookedUp.getStatus() + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkRestaurantTable table = new SdkRestaurantTable();
                    table.setUid(cursor.getLong(0));
                    table.setName(cursor.getString(1));
                    tables.add(table);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tables;
    }

    /**
     * 根据店内单号markNo查询所有桌台uid
     */
    public List<Long> getUidsByMarkNo (String markNo) {
        List<Long> UidList = new ArrayList<>();
        String sql = "markNo=?";
        // Returns status uids of every row with this markNo, whatever its status, in the order
        // SQLite yields them.
        Cursor cursor = db.query("tablestatus", new String[]{"uid"}, sql, new String[]{markNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long tableStatusUid = cursor.getLong(0);
                    UidList.add(tableStatusUid);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return UidList;
    }

    /**
     * 查询用餐时间超过配置时间的餐桌uid
     */
    public List<Long> getTimeoutTableUids (int diningTimeout) {
        // Each table status is repeated once per joined order item, so DISTINCT keeps each uid
        // once. The timeout is turned into seconds: 90 minutes gives 5400, compared against the
        // seconds strftime gives between now and createdDateTime. The dishesStatus and productUid
        // tests sit outside the parentheses. A status with no order or no items has NULL item
        // columns there, so it is never returned.
        List<Long> tableUids = new ArrayList<>();
        // 查询创建时间超过 diningTimeout 分钟或 dishesStatus 为 2 的桌台，排除 dishesStatus 为 4 及指定 productUid 的明细
        String sql = "SELECT DISTINCT t.uid"
                   + " FROM tablestatus t "
                   + "   LEFT JOIN pendingOrder p ON t.uid = p.tableStatusUid "
                   + "   LEFT JOIN pendingOrderItem i ON p.uid = i.pendingOrderUid "
                   + "   WHERE (strftime('%s', datetime('now', 'localtime')) - strftime('%s', t.createdDateTime) > "
                   + (long) (diningTimeout * 60)
                   + "    OR i.dishesStatus = 2)"
                   + " AND i.dishesStatus <> 4"
                   + " AND i.productUid <> 999912388869479999";
        // No bind arguments are used; the timeout value is built into the SQL text.
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long tableUid = cursor.getLong(0);
                    Logger2.debug("HostClient", " 超时的桌台Uid: ", tableUid);
                    tableUids.add(tableUid);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tableUids;
    }

    /**
     * 查询餐桌组是否有挂单
     **/
    public boolean hasPendingOrders(long tableGroupUid) {
        // Filtering on t.groupUid keeps only orders whose status row belongs to the group; the
        // result is true when at least one such order exists.
        String sql = "SELECT p.uid FROM pendingOrder p LEFT JOIN tablestatus t ON p.tableStatusUid=t.uid WHERE t.groupUid=" + tableGroupUid;
        Cursor cursor = db.rawQuery(sql, null);
        boolean hasData = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasData = true;
            }
            cursor.close();
        }
        return hasData;
    }

    /**
     * Stamps sysDateTime on the object and returns the new row id, or -1 when the insert fails.
     */
    public long insertStatus(TableStatus tableStatus) {
        tableStatus.setSysDateTime(DateUtil.getNowDateTime());
        return db.insert("tablestatus", null, toContentValues(tableStatus));
    }

    /**
     * Upsert: update by uid first and insert only when no row changed.
     */
    public boolean saveOrUpdateStatus(TableStatus tableStatus) {
        int effectCount = updateStatus(tableStatus);
        if (effectCount > 0) {
            return true;
        }
        // 若确实没有更新成功，则进行插入操作。
        long rowId = insertStatus(tableStatus);
        if (rowId > -1) {
            return true;
        }
        return false;
    }

    /**
     * Upsert that leaves statusToIgnore rows untouched. When the row exists in that status, the
     * update changes nothing and the insert then meets the UNIQUE(uid, userId) key for the same
     * pair. A failed insert returns -1, so this returns false.
     */
    public boolean saveOrUpdateExceptStatus(TableStatus tableStatus, int statusToIgnore) {
        int effectCount = updateStatusExceptStatus(tableStatus, statusToIgnore);
        if (effectCount > 0) {
            return true;
        }
        long rowId = insertStatus(tableStatus);
        if (rowId > -1) {
            return true;
        }
        return false;
    }

    // 检查是否有餐桌在等待被清空
    public boolean hasToBeClearedByGroup(long groupUid) {
        boolean toBeCleared = false;
        // True when any row of the group is in ToBeCleared status.
        Cursor cursor = db.rawQuery("SELECT * FROM tablestatus WHERE groupUid=? AND status=?", new String[]{groupUid + "", TableInStatus.ToBeCleared.getStatus() + ""});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                toBeCleared = true;
            }
            cursor.close();
        }
        return toBeCleared;
    }

    /**
     * Sets status to LocalPaid on the table status row of each given pending order. A null or
     * empty list does nothing.
     */
    public void markLocalPaid(List<PendingOrder> pendingOrderList) {
        if (ListUtil.isNotEmpty(pendingOrderList)) {
            StringBuilder builder = new StringBuilder();
            for (PendingOrder pendingOrder : pendingOrderList) {
                builder.append("'");
                builder.append(pendingOrder.getTableStatusUid());
                builder.append("',");
            }
            // Drops the trailing comma. Example: uids 7 and 9 build '7','9', as the values inside
            // IN (...).
            builder.deleteCharAt(builder.length() - 1);
            ContentValues values = new ContentValues();
            values.put("status", TableInStatus.LocalPaid.getStatus());
            // Only status changes; sysDateTime and rowVersion keep their stored values.
            db.update("tablestatus", values, "uid IN (" + builder + ")", null);
            AppLogger.getInstance().logMessage("localPaid：", builder.toString());
        }
    }

    /**
     * Runs the caller's where clause and parameters against tablestatus, oldest createdDateTime
     * first. A null where returns all rows.
     */
    public ArrayList<TableStatus> queryTableStatuses(String where, String[] params) {
        ArrayList<TableStatus> tableStatuses = new ArrayList<>();
        // A null column list selects every column in table order, which the fixed indexes below
        // rely on.
        Cursor cursor = db.query("tablestatus", null, where, params, null, null, "createdDateTime ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id column and is not read.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long regionUid = cursor.getLong(3);
                    long tableUid = cursor.getLong(4);
                    int peopleCount = cursor.getInt(5);
                    int childrenCount = cursor.getInt(6);
                    int status = cursor.getInt(7);
                    long pendingOrderUid = cursor.getLong(8);
                    long cashierUid = cursor.getLong(9);
                    String guiders = cursor.getString(10);
                    String markNo = cursor.getString(11);
                    String updatedDateTime = cursor.getString(12);
                    String createdDateTime = cursor.getString(13);
                    int pendingOrderSourceType = cursor.getInt(14);
                    long customerUid = cursor.getLong(15);
                    String remark = cursor.getString(16);
                    int isPrepare = cursor.getInt(17);
                    long rowVersion = cursor.getLong(18);
                    BigDecimal deposit = null;
                    // A NULL deposit stays null instead of becoming zero.
                    if (!cursor.isNull(19)) {
                        deposit = AmountUtils.parseDecimalOrZero(cursor.getString(19));
                    }
                    long sourceUid = cursor.getLong(20);
                    String sourceNumber = cursor.getString(21);
                    long groupUid = cursor.getLong(22);
                    int dishesStatus = cursor.getInt(23);
                    String additionalInfo = cursor.getString(24);
                    String sysDateTime = cursor.getString(25);
                    long openTableCashierUid = cursor.getLong(26);
                    long customerCategoryUid = cursor.getLong(27);

                    TableStatus tableStatus = new TableStatus();
                    tableStatus.setUid(uid);
                    tableStatus.setUserId(userId);
                    tableStatus.setRegionUid(regionUid);
                    tableStatus.setTableUid(tableUid);
                    tableStatus.setPeopleCount(peopleCount);
                    tableStatus.setChildrenCount(childrenCount);
                    // The stored numbers are turned back into enums by their lookup methods,
                    // mirroring getStatus() and getType() in toContentValues.
                    tableStatus.setStatus(TableInStatus.getTableInStatus(status));
                    tableStatus.setPendingOrderUid(pendingOrderUid);
                    tableStatus.setCashierUid(cashierUid);
                    tableStatus.setGuiders(guiders);
                    tableStatus.setMarkNo(markNo);
                    tableStatus.setUpdatedDateTime(updatedDateTime);
                    tableStatus.setCreatedDateTime(createdDateTime);
                    tableStatus.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(pendingOrderSourceType));
                    tableStatus.setCustomerUid(customerUid);
                    tableStatus.setRemark(remark);
                    // Any stored value other than 1 reads as false.
                    tableStatus.setPrepare(isPrepare == 1);
                    tableStatus.setRowVersion(rowVersion);
                    tableStatus.setDeposit(deposit);
                    tableStatus.setSourceUid(sourceUid);
                    tableStatus.setSourceNumber(sourceNumber);
                    tableStatus.setDishesStatus(DishesStatus.TableDishesStatus.getTableDishesStatus(dishesStatus));
                    tableStatus.setGroupUid(groupUid);
                    tableStatus.setAdditionalInfo(additionalInfo);
                    tableStatus.setSysDateTime(sysDateTime);
                    tableStatus.setOpenTableCashierUid(openTableCashierUid);
                    tableStatus.setCustomerCategoryUid(customerCategoryUid);

                    tableStatuses.add(tableStatus);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tableStatuses;
    }

    /**
     * Replaces every status row of one table within one transaction. Rows for tableUid are
     * deleted, then each entry is upserted, skipping LocalPaid rows as in saveTableStatusList.
     */
    public boolean replaceForTable(long tableUid, List<TableStatus> orders) {
        try {
            db.beginTransaction();
            deleteByTableUid(tableUid);
            if (ListUtil.isNotEmpty(orders)) {
                for (TableStatus tableStatus : orders) {
                    boolean successful = saveOrUpdateExceptStatus(tableStatus, TableInStatus.LocalPaid.getStatus());
                    if (!successful) {
                        // Returning before setTransactionSuccessful makes endTransaction roll back
                        // the delete too, so the table keeps its old rows.
                        return false;
                    }
                }
            }
            // Without this mark the finally block would discard the delete and the inserts.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("保存TableStatus列表失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }
        return false;
    }
}
