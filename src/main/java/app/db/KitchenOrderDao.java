/*
 * Stores kitchen orders in the SQLite table "kitchenOrder" through the WCDB database and links
 * each order to its product rows through KitchenProductDao by the order's uniqueUid. Writes go
 * through fillValues, insertBatch or updateV2States. Nearly every read goes through the
 * four-argument queryOrders, which rebuilds each order from its columns by position, attaches its
 * product items, and deletes any order that has no items. Because of that, lookups such as exists,
 * queryByUniqueUid or existsByUid can remove rows as a side effect. createTable fixes the column
 * order that queryOrders depends on, and getInstance must run before any instance method, since
 * the constructor fills the static database and productDao fields.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import beldavo.AiManager;
import app.prefs.AppSettings;
import app.prefs.KdsRuntimeConfig;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderEditState;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMoExt;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger2;

public class KitchenOrderDao {
    /**
     * Lazily created by the synchronized getInstance; only the private constructor assigns it.
     */
    private static KitchenOrderDao instance;
    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance has run
     * once.
     */
    private static SQLiteDatabase database;
    private static KitchenProductDao productDao;

    /**
     * Takes the shared database and the product DAO singleton once, at first use of getInstance.
     */
    private KitchenOrderDao() {
        database = DatabaseHelper.getDatabase();
        productDao = KitchenProductDao.getInstance();
    }

    /**
     * Orders two strings so that null, empty or whitespace-only values sort after any non-blank
     * value, and compares non-blank values lexicographically. For example, ("A", "  ") gives -1,
     * so "A" comes first, and (null, "") gives 0.
     */
    private int compareNullable(String a, String b) {
        boolean aNull = (a == null || a.trim().length() == 0);
        boolean bNull = (b == null || b.trim().length() == 0);
        if (aNull && bNull) return 0;
        if (aNull) return 1;
        if (bNull) return -1;
        return a.compareTo(b);
    }

    public static synchronized KitchenOrderDao getInstance() {
        if (instance == null) {
            instance = new KitchenOrderDao();
        }
        return instance;
    }

    /**
     * Looks the order up by uniqueUid through queryOrders, so a stored order with no product items
     * is deleted here and reported as absent.
     */
    private boolean exists(KitchenOrderMo orderMo){
        List<KitchenOrderMo> orderMos = queryOrders("uniqueUid=?", new String[]{orderMo.getUniqueUid() + ""});
        return orderMos.size() > 0;
    }

    /**
     * Maps every persisted field except the autoincrement id onto its column and writes the given
     * uniqueUid rather than the order's own value, so insertOrder can supply a freshly generated
     * one. Amounts are stored as strings from AmountUtils.formatDefault and the edit state as Gson
     * JSON. queryOrders reverses both, so the two methods must change together.
     */
    private void fillValues(ContentValues contentValues, KitchenOrderMo orderMo, long uniqueUid) {
        contentValues.put("uniqueUid", uniqueUid);
        contentValues.put("cashierName", orderMo.getCashierName());
        contentValues.put("uid", orderMo.getUid());
        contentValues.put("numberName", orderMo.getNumberName());
        contentValues.put("orderType", orderMo.getOrderType());
        contentValues.put("mealnoticeId", orderMo.getMealnoticeId());
        contentValues.put("datetime", orderMo.getDatetime());
        contentValues.put("orderState", orderMo.getOrderState());
        contentValues.put("markNo", orderMo.getMarkNo());
        contentValues.put("startTime", orderMo.getStartTime());
        contentValues.put("finishTime", orderMo.getFinishTime());
        contentValues.put("CID", orderMo.getCID());
        contentValues.put("edition", orderMo.getEdition());
        contentValues.put("remarks", orderMo.getRemarks());
        contentValues.put("warnMessage", orderMo.getWarnMessage());
        contentValues.put("isCalled", orderMo.getIsCalled());
        contentValues.put("uniqueAppId", orderMo.getUniqueAppId());
        contentValues.put("kdsLocalName", orderMo.getKdsLocalName());
        contentValues.put("orderId", orderMo.getOrderId());
        contentValues.put("reservationTime", orderMo.getReservationTime());
        contentValues.put("orderNo", orderMo.getOrderNo());
        contentValues.put("daySeq", orderMo.getDaySeq());
        contentValues.put("orderSource", orderMo.getOrderSource());
        contentValues.put("orderSn", orderMo.getOrderSn());
        contentValues.put("webOrderNo", orderMo.getWebOrderNo());
        contentValues.put("account", orderMo.getAccount());
        contentValues.put("queuingNumberUid", orderMo.getQueuingNumberUid());
        contentValues.put("crossStorePrintInfoUid", orderMo.getCrossStorePrintInfoUid());
        contentValues.put("crossStoreFromUserId", orderMo.getCrossStoreFromUserId());
        contentValues.put("StoreName", orderMo.getStoreName());
        contentValues.put("pickupStoreName", orderMo.getPickupStoreName());
        contentValues.put("pickerTel", orderMo.getPickerTel());
        contentValues.put("reservationTel", orderMo.getReservationTel());
        contentValues.put("AppointmentUid", orderMo.getAppointmentUid());
        contentValues.put("pickerName", orderMo.getPickerName());
        contentValues.put("operatingStatus", orderMo.getOperatingStatus());
        contentValues.put("AppointmentOrderNO", orderMo.getAppointmentOrderNO());
        contentValues.put("TakeType", orderMo.getTakeType());
        contentValues.put("TakeMsg", orderMo.getTakeMsg());
        contentValues.put("TotalAmount", AmountUtils.formatDefault(orderMo.getTotalAmount()));
        contentValues.put("DiscountAmount",  AmountUtils.formatDefault(orderMo.getDiscountAmount()));
        contentValues.put("RealAmount",  AmountUtils.formatDefault(orderMo.getRealAmount()));
        contentValues.put("StoreTel", orderMo.getStoreTel());
        contentValues.put("StoreAddress", orderMo.getStoreAddress());
        contentValues.put("isEditReservationOrder", orderMo.getIsEditReservationOrder());
        contentValues.put("kitchenOrderEditState", JsonUtil.getGson().toJson(orderMo.getKitchenOrderEditState(), KitchenOrderEditState.class));
        contentValues.put("sysAppointmentNo", orderMo.getSysAppointmentNo());
        contentValues.put("IsDine", orderMo.getIsDine());
        contentValues.put("v2_state", orderMo.getV2_state());
        contentValues.put("deliveryType", orderMo.getDeliveryType());
        contentValues.put("receiptPrintCount", orderMo.getReceiptPrintCount());
        contentValues.put("prepareTvMarkNoStayTime", orderMo.getPrepareTvMarkNoStayTime());
        contentValues.put("waitGetTvMarkNoStayTime", orderMo.getWaitGetTvMarkNoStayTime());
        contentValues.put("deliveryTime", orderMo.getDeliveryTime());
        contentValues.put("tableUid", orderMo.getTableUid());
    }

    /**
     * Sorts in place by datetime string ascending, with blank datetimes and null entries last.
     * Equal datetimes are ordered by uniqueUid, so orders with the same datetime and uniqueUids 9
     * and 5 come out 5 then 9. Lists of size 0 or 1 are returned untouched.
     */
    private void sortByDatetime(List<KitchenOrderMo> orderMos) {
        if (orderMos == null || orderMos.size() <= 1) {
            return;
        }

        Collections.sort(orderMos, new java.util.Comparator<KitchenOrderMo>() {
            @Override
            public int compare(KitchenOrderMo left, KitchenOrderMo right) {
                if (left == right) return 0;
                if (left == null) return 1;
                if (right == null) return -1;

                int dateCompare = compareNullable(left.getDatetime(), right.getDatetime());
                if (dateCompare != 0) {
                    return dateCompare;
                }

                long leftUniqueUid = left.getUniqueUid();
                long rightUniqueUid = right.getUniqueUid();
                if (leftUniqueUid == rightUniqueUid) return 0;
                return leftUniqueUid < rightUniqueUid ? -1 : 1;
            }
        });
    }

    /**
     * Writes only the v2_state column for each entry inside one transaction. If any update throws,
     * endTransaction runs without setTransactionSuccessful and every update in the batch is rolled
     * back.
     */
    public void updateV2States(List<KitchenOrderMoExt> moList) {
        database.beginTransaction();
        try {
            for (KitchenOrderMoExt ext : moList) {
                android.content.ContentValues cv = new android.content.ContentValues();
                cv.put("v2_state", ext.getV2_state());
                // Rows are matched on uid, not uniqueUid, so every stored row that shares that uid
                // receives the new state.
                database.update("kitchenOrder", cv, "uid = ?", new String[]{String.valueOf(ext.getUid())});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts through one compiled statement reused for each order. Only these 15 columns are
     * written, and all other columns keep their defaults. Product items are not inserted here. No
     * transaction is opened in this method, so outside a caller's transaction SQLite commits each
     * insert on its own.
     */
    public void insertBatch(List<KitchenOrderMo> list) {
        if (list == null || list.isEmpty()) return;
        String sql = "INSERT INTO kitchenOrder"
                + " (uniqueUid, uid, numberName, orderType, datetime,"
                + " v2_state, IsDine, remarks, orderNo, webOrderNo,"
                + " daySeq, orderSource, orderId, reservationTime, tableUid)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement stmt = database.compileStatement(sql);
        try {
            for (KitchenOrderMo mo : list) {
                // Clears the previous order's bindings so no value carries over between
                // iterations.
                stmt.clearBindings();
                stmt.bindLong(1, mo.getUniqueUid());
                stmt.bindLong(2, mo.getUid());
                // bindString is given "" in place of null, so absent text fields are stored as
                // empty strings rather than NULL.
                stmt.bindString(3, nullToEmpty(mo.getNumberName()));
                stmt.bindString(4, nullToEmpty(mo.getOrderType()));
                stmt.bindString(5, nullToEmpty(mo.getDatetime()));
                stmt.bindLong(6, mo.getV2_state());
                stmt.bindLong(7, mo.getIsDine());
                stmt.bindString(8, nullToEmpty(mo.getRemarks()));
                stmt.bindString(9, nullToEmpty(mo.getOrderNo()));
                stmt.bindString(10, nullToEmpty(mo.getWebOrderNo()));
                stmt.bindString(11, nullToEmpty(mo.getDaySeq()));
                stmt.bindString(12, nullToEmpty(mo.getOrderSource()));
                stmt.bindLong(13, mo.getOrderId());
                stmt.bindString(14, nullToEmpty(mo.getReservationTime()));
                stmt.bindLong(15, mo.getTableUid());
                stmt.executeInsert();
            }
        } finally {
            // Closing in finally releases the compiled statement even when an insert throws
            // partway through the list.
            stmt.close();
        }
    }

    private String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    /**
     * Removes the order row and, only when a row was actually deleted, each product item whose
     * orderUniqueUid matches. Calling it for an order that is already gone therefore leaves
     * product rows untouched.
     */
    public synchronized void deleteOrder(KitchenOrderMo mo) {
        Logger2.debug("jdoe", "delete order:" + mo.getUid());
        if (database.delete("kitchenOrder", "uniqueUid=?", new String[]{mo.getUniqueUid()+""}) > 0) {
            List<KitchenProductItem> items = KitchenProductDao.getInstance().queryItemList("orderUniqueUid=?", new String[]{mo.getUniqueUid() + ""});
            // 同时删除关联到改订单的产品
            for (KitchenProductItem item : items) {
                KitchenProductDao.getInstance().deleteItem(item);
            }
        }

    }

    /**
     * Updates the order columns only, because isHistory is false, so product items are not
     * written.
     */
    public synchronized void update(KitchenOrderMo orderMo) {
        updateOrder(orderMo, false);
    }

    /**
     * Does nothing for an order that exists() does not find. Otherwise it overwrites every
     * fillValues column of the row with the same uniqueUid. With isHistory set, it also writes
     * back each of the order's product items, so getProductItems must not be null in that case. In
     * host mode the order is also handed to KitchenOrderExtDao.
     */
    public synchronized void updateOrder(KitchenOrderMo orderMo, boolean isHistory) {
        if (!exists(orderMo)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, orderMo, orderMo.getUniqueUid());
        database.update("kitchenOrder", contentValues, "uniqueUid=?", new String[]{orderMo.getUniqueUid() + ""});
        if(isHistory){
            List<KitchenProductItem> items = orderMo.getProductItems();
            for (int i = 0; i < items.size(); i++) {
                KitchenProductItem item = items.get(i);
                KitchenProductDao.getInstance().updateItemInternal(item, false);
            }
        }
        if(KdsRuntimeConfig.isHostMode) {
            KitchenOrderExtDao.INSTANCE.saveOrder(orderMo);
        }
    }

    /**
     * 通过uniqueUid查询相关订单
     */
    public KitchenOrderMo queryByUniqueUid(long uniqueUid) {
        // uniqueUid is UNIQUE in the table, so at most one order comes back, and null is returned
        // when none does.
        List<KitchenOrderMo> orderMos = queryOrders("uniqueUid=?", new String[]{uniqueUid + ""});
        return ListUtil.isNotEmpty(orderMos) ? orderMos.get(0) : null;
    }

    /**
     * 按 v2 状态查询订单，并按时间排序
     */
    public java.util.ArrayList<KitchenOrderMo> queryByV2State(int state) {
        // Station filtering is applied only while AiManager is not active. queryOrders uses it
        // only together with processType 3.
        boolean filterStation = !AiManager.isActive();
        java.util.ArrayList<KitchenOrderMo> result = 
                queryOrders("v2_state=?", new String[]{state + ""}, false, filterStation);
        sortByDatetime(result);
        return result;
    }

    /**
     * Shortcut with no child loading and no station filtering. It still deletes orders that have
     * no product items.
     */
    public java.util.ArrayList<KitchenOrderMo> queryOrders(String selection, String[] args) {
        return queryOrders(selection, args, false, false);
    }

    /**
     * 通过markNo,uid及appId来查询订单
     */
    public KitchenOrderMo queryByMarkOrUid(long markNo, long uid, String appId) {
        // markNo takes precedence: uid is consulted only when markNo is 0. Within the rows that
        // match, the first one in id order whose uniqueAppId equals appId is returned. If both
        // markNo and uid are 0, the result is null.
        if (markNo != 0) {
            List<KitchenOrderMo> orderMos = queryOrders("markNo=?", new String[]{markNo + ""});
            if (ListUtil.isNotEmpty(orderMos)) {
                for (KitchenOrderMo order : orderMos) {
                    if (order.getUniqueAppId().equals(appId)) {
                        return order;
                    }
                }
            }
        } else if (uid != 0) {
            List<KitchenOrderMo> orderMos = queryOrders("uid=?", new String[]{uid + ""});
            if (ListUtil.isNotEmpty(orderMos)) {
                for (KitchenOrderMo order : orderMos) {
                    if (order.getUniqueAppId().equals(appId)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same precedence as queryByMarkOrUid but without the appId check, so it returns the first
     * match in id order.
     */
    public KitchenOrderMo queryByMarkNoOrUid(long markNo, long uid) {
        if (markNo != 0) {
            List<KitchenOrderMo> orderMos = queryOrders("markNo=?", new String[]{markNo + ""});
            if (ListUtil.isNotEmpty(orderMos)) {
                return orderMos.get(0);
            }
        } else if (uid != 0) {
            // The uid branch runs the same query twice, once to test for results and once to take
            // the first.
            if (ListUtil.isNotEmpty(queryOrders("uid=?", new String[]{uid + ""}))) {
                return queryOrders("uid=?", new String[]{uid + ""}).get(0);
            }
        }
        return null;
    }

    /**
     * 批量查询订单的orderSource
     * 
     * @param uniqueUids 订单唯一UID集合
     * @return uniqueUid -> orderSource 的映射
     */
    public Map<Long, String> querySourcesByUniqueUids(Set<Long> uniqueUids) {
        // Reads the columns directly instead of going through queryOrders, so no product items are
        // loaded and no empty orders are deleted. Requested uids with no stored row are simply
        // absent from the map.
        Map<Long, String> result = new HashMap<>();
        if (uniqueUids == null || uniqueUids.isEmpty()) {
            return result;
        }

        // 分批查询，避免 SQL 参数过多
        final int BATCH_SIZE = 900;
        List<Long> uidList = new ArrayList<>(uniqueUids);
        
        for (int start = 0; start < uidList.size(); start += BATCH_SIZE) {
            int end = Math.min(start + BATCH_SIZE, uidList.size());
            int count = end - start;
            
            // 构建 IN 子句的占位符
            StringBuilder placeholders = new StringBuilder();
            String[] args = new String[count];
            // Builds one "?" per uid, joined by commas, alongside the matching string arguments. A
            // batch of 3 gives "uniqueUid IN (?,?,?)".
            for (int i = 0; i < count; i++) {
                if (i > 0) placeholders.append(",");
                placeholders.append("?");
                args[i] = String.valueOf(uidList.get(start + i));
            }
            
            String selection = "uniqueUid IN (" + placeholders + ")";
            Cursor cursor = null;
            try {
                cursor = database.query(
                        "kitchenOrder",
                        new String[]{"uniqueUid", "orderSource"},
                        selection,
                        args,
                        null, null, null
                );
                
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long uniqueUid = cursor.getLong(0);
                        String orderSource = cursor.getString(1);
                        result.put(uniqueUid, orderSource);
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        return result;
    }

    /**
     * 查询订单，没有商品的订单会被删除
     */
    public java.util.ArrayList<KitchenOrderMo> queryOrders(String selection, String[] selectionArgs, boolean loadAllChildren, boolean filterByStationKniti) {
        // Opens a cursor over all rows matching the selection, ordered by id, which is insertion
        // order. Each row becomes a KitchenOrderMo with its product items attached. Orders with no
        // items are deleted and left out of the result, so this read can shrink the table.
        Cursor cursor = null;
        java.util.ArrayList<KitchenOrderMo> orderMos = new java.util.ArrayList<>();
        try {
            // A null projection returns every column in table order, which is what the positional
            // getters below rely on.
            cursor = database.query("kitchenOrder", null, selection, selectionArgs, null, null, "id");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are read by index, so these positions must follow the CREATE TABLE
                    // order exactly. For example, startTime is read at 25 because it is declared
                    // after webOrderNo, even though fillValues writes it earlier.
                    long id = cursor.getLong(0);
                    long uniqueUid = cursor.getLong(1);
                    String cashierName = cursor.getString(2);
                    long uid = cursor.getLong(3);
                    String numberName = cursor.getString(4);
                    String orderType = cursor.getString(5);
                    int mealnoticeId = cursor.getInt(6);
                    String datetime = cursor.getString(7);
                    int orderState = cursor.getInt(8);
                    long markNo = cursor.getLong(9);
                    String finishTime = cursor.getString(10);
                    String CID = cursor.getString(11);
                    String edition = cursor.getString(12);
                    String remarks = cursor.getString(13);
                    String warnMessage = cursor.getString(14);
                    // isCalled is stored as an integer, and any positive value reads back as true.
                    boolean isCalled = cursor.getInt(15) > 0;
                    String uniqueAppId = cursor.getString(16);
                    String kdsLocalName = cursor.getString(17);
                    int orderId = cursor.getInt(18);
                    String reservationTime = cursor.getString(19);
                    String orderNo = cursor.getString(20);
                    String daySeq = cursor.getString(21);
                    String orderSource = cursor.getString(22);
                    String orderSn = cursor.getString(23);
                    String webOrderNo = cursor.getString(24);
                    String startTime = cursor.getString(25);
                    String account = cursor.getString(26);
                    long queuingNumberUid = cursor.getLong(27);
                    long crossStorePrintInfoUid = cursor.getLong(28);
                    long crossStoreFromUserId = cursor.getLong(29);
                    String storeName = cursor.getString(30);
                    String pickupStoreName = cursor.getString(31);
                    String pickerTel = cursor.getString(32);
                    String reservationTel = cursor.getString(33);
                    long appointmentUid = cursor.getLong(34);
                    String pickerName = cursor.getString(35);
                    int operatingStatus = cursor.getInt(36);
                    String appointmentOrderNO = cursor.getString(37);
                    int takeType = cursor.getInt(38);
                    String takeMsg = cursor.getString(39);

                    // Amounts were stored as formatted strings. An unparsable or missing value
                    // becomes zero here, not null.
                    BigDecimal TotalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(40));
                    BigDecimal DiscountAmount = AmountUtils.parseDecimalOrZero(cursor.getString(41));
                    BigDecimal RealAmount = AmountUtils.parseDecimalOrZero(cursor.getString(42));

                    String StoreTel = cursor.getString(43);
                    String StoreAddress = cursor.getString(44);
                    int isEditReservationOrder = cursor.getInt(45);
                    String kitchenOrderEditState = cursor.getString(46);
                    String sysAppointmentNo = cursor.getString(47);
                    int isDine = cursor.getInt(48);
                    int v2_state = cursor.getInt(49);
                    int deliveryType = cursor.getInt(50);
                    int receiptPrintCount = cursor.getInt(51);
                    int prepareTvMarkNoStayTime = cursor.getInt(52);
                    int waitGetTvMarkNoStayTime = cursor.getInt(53);
                    String deliveryTime = cursor.getString(54);
                    long tableUid = cursor.getLong(55);

                    List<KitchenProductItem> productItems = new ArrayList<>();

                    // With loadAllChildren, each top-level item is followed by its children from
                    // parentProductUniqueUid. A parent with children c1 and c2 yields parent, c1,
                    // c2.
                    if (loadAllChildren) {
                        List<KitchenProductItem> nProductItems = productDao.queryItemList("orderUniqueUid=?", new String[]{uniqueUid + ""});
                        for (KitchenProductItem item : nProductItems) {
                            productItems.add(item);
                            if (item.getIsParent() == 1) {
                                List<KitchenProductItem> cProductItems = productDao.queryItemList("parentProductUniqueUid=?", new String[]{item.getUniqueUid() + ""});
                                productItems.addAll(cProductItems);
                            }
                        }
                    } else {
                        List<KitchenProductItem> nProductItems = productDao.queryItemList("orderUniqueUid=?", new String[]{uniqueUid + ""});
                        // 处理类型为3且需要过滤时，父商品由其子商品代替
                        if (filterByStationKniti && KdsRuntimeConfig.processType == 3) {
                            for (KitchenProductItem item : nProductItems) {
                                if (item.getIsParent() == 1) {
                                    List<KitchenProductItem> cProductItems = productDao.queryItemList("parentProductUniqueUid=?", new String[]{item.getUniqueUid() + ""});
                                    productItems.addAll(cProductItems);
                                } else {
                                    productItems.add(item);
                                }
                            }
                        } else {
                            productItems.addAll(nProductItems);
                        }
                    }

                    // The constructor covers the older columns. The remaining ones are applied
                    // through the setters after it, and id is narrowed to int.
                    KitchenOrderMo k = new KitchenOrderMo((int) id, uniqueUid, cashierName, uid, numberName,
                            orderType, mealnoticeId, datetime, orderState, markNo, startTime, finishTime, productItems, CID,
                            edition, remarks, warnMessage, isCalled, uniqueAppId, kdsLocalName, orderId, reservationTime, orderNo, daySeq,
                            orderSource, orderSn, webOrderNo, account, queuingNumberUid, crossStorePrintInfoUid,
                            crossStoreFromUserId, storeName, pickupStoreName, pickerTel, reservationTel, appointmentUid,
                            pickerName, operatingStatus, appointmentOrderNO, takeType, takeMsg, TotalAmount, DiscountAmount,
                            RealAmount, StoreTel, StoreAddress, isEditReservationOrder);

                    // Gson returns null for a null JSON string, so a row with no stored edit state
                    // gets a null edit state.
                    KitchenOrderEditState kitchenOrderEditState1 = JsonUtil.getGson().fromJson(kitchenOrderEditState, KitchenOrderEditState.class);
                    k.setKitchenOrderEditState(kitchenOrderEditState1);
                    k.setSysAppointmentNo(sysAppointmentNo);
                    k.setIsDine(isDine);
                    k.setV2_state(v2_state);
                    k.setDeliveryType(deliveryType);
                    k.setReceiptPrintCount(receiptPrintCount);
                    k.setPrepareTvMarkNoStayTime(prepareTvMarkNoStayTime);
                    k.setWaitGetTvMarkNoStayTime(waitGetTvMarkNoStayTime);
                    k.setDeliveryTime(deliveryTime);
                    k.setTableUid(tableUid);

                    // Deleting here uses the same database while the cursor is open. The deleted
                    // order is never added to the result.
                    if (ListUtil.isNotEmpty(productItems)) {
                        orderMos.add(k);
                    } else {
                        deleteOrder(k);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderMos;
    }

    /**
     * Returns 0 without writing anything if the uniqueUid is already stored. Otherwise it returns
     * the uniqueUid used, which is the order's own value when non-zero, or a new id from
     * AmountUtils.generateLongId.
     */
    public long insertOrder(KitchenOrderMo orderMo) {
        if (exists(orderMo)) return 0;

        long uniqueUid = 0;
        if (orderMo.getUniqueUid() != 0) {
            uniqueUid = orderMo.getUniqueUid();
        } else {
            uniqueUid = AmountUtils.generateLongId();
        }

        ContentValues contentValues = new ContentValues();
        fillValues(contentValues, orderMo, uniqueUid);

        List<KitchenProductItem> productItems = orderMo.getProductItems();
        // Product items are inserted before the order row. Each one is stamped with the order's
        // appId, this device's KDS local name and the order's uniqueUid, so queryOrders can find
        // them later through orderUniqueUid.
        for (KitchenProductItem item : productItems) {
            item.setUniqueAppId(orderMo.getUniqueAppId());
            item.setKdsLocalName(AppSettings.getKdsLocalName());
            // A quantity above one marks the item as a parent: qty 2 sets isParent to 1, while qty
            // 1 leaves isParent as it was.
            if (item.getQty().compareTo(BigDecimal.ONE) > 0) {
                item.setIsParent(1);
            }
            item.setOrderUniqueUid(uniqueUid);
            productDao.insertItem(item);
        }

        database.insert("kitchenOrder", null, contentValues);
        JsonUtil.getGson();
        new TypeToken<KitchenOrderMo>() {
        }.getType();

        return uniqueUid;
    }

    /**
     * 是否存在相同 markNo 或 uid 且 appId 相同的订单
     */
    public boolean hasMatchingOrder(KitchenOrderMo orderMo) {
        // Requires both the identifying number and the same uniqueAppId. markNo is used when it is
        // non-zero, otherwise uid. An order with neither never matches.
        String appId = orderMo.getUniqueAppId();
        if (orderMo.getMarkNo() != 0) {
            return queryOrders("markNo=? and uniqueAppId=?", new String[]{orderMo.getMarkNo() + "", appId}).size() > 0;
        } else if (orderMo.getUid() != 0) {
            return queryOrders("uid=? and uniqueAppId=?", new String[]{orderMo.getUid() + "", appId}).size() > 0;
        }
        return false;
    }

    /**
     * 是否已存在订单
     */
    public boolean existsByMarkOrUid(long markNo, long uid) {
        // Matches on markNo alone when it is non-zero, otherwise on uid, ignoring appId. Because
        // this goes through queryOrders, stored orders without items count as absent and are
        // deleted.
        if (markNo != 0) {
            return queryOrders("markNo=?", new String[]{markNo + ""}).size() > 0;
        } else if (uid != 0) {
            return queryOrders("uid=?", new String[]{uid + ""}).size() > 0;
        } else {
            return false;
        }
    }

    /**
     * A uid of 0 is treated as "no uid" and is never looked up.
     */
    public boolean existsByUid(KitchenOrderMo orderMo) {
        long uid = orderMo.getUid();
        if (uid == 0) return false;
        return queryOrders("uid=?", new String[]{orderMo.getUid() + ""}).size() > 0;
    }

    /**
     * Returns false without querying when the order has no appointment uid or its orderState is
     * -1. Otherwise it returns true if any stored order carries the same AppointmentUid, which can
     * include this order itself.
     */
    public boolean hasAppointment(KitchenOrderMo orderMo) {

        long appointmentUid = orderMo.getAppointmentUid();
        if (appointmentUid == 0 || orderMo.getOrderState() == -1) {
            return false;
        }
        List<KitchenOrderMo> moList = queryOrders("AppointmentUid=?", new String[]{orderMo.getAppointmentUid() + ""});

        if (ListUtil.isNotEmpty(moList)) {
            return true;
        }

        return false;

    }

    /**
     * Column order here defines the indices used in queryOrders. IF NOT EXISTS leaves an existing
     * table unchanged, so columns added to this statement later do not appear in databases that
     * were created earlier. UNIQUE(uniqueUid) makes a second insert with the same uniqueUid fail.
     */
    public boolean createTable() {
        String s = "CREATE TABLE IF NOT EXISTS kitchenOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uniqueUid INTEGER," +
                "cashierName TEXT," +
                "uid INTEGER," +
                "numberName TEXT," +
                "orderType TEXT," +
                "mealnoticeId INTEGER," +
                "datetime TEXT," +
                "orderState INTEGER," +
                "markNo INTEGER," +
                "finishTime TEXT," +
                "CID TEXT," +
                "edition TEXT," +
                "remarks TEXT," +
                "warnMessage TEXT," +
                "isCalled BOOLEAN," +
                "uniqueAppId TEXT," +
                "kdsLocalName TEXT," +
                "orderId INTEGER," +
                "reservationTime TEXT," +
                "orderNo TEXT," +
                "daySeq TEXT," +
                "orderSource TEXT," +
                "orderSn TEXT," +
                "webOrderNo TEXT," +
                "startTime TEXT," +
                "account TEXT," +
                "queuingNumberUid INTEGER," +
                "crossStorePrintInfoUid INTEGER," +
                "crossStoreFromUserId INTEGER," +
                "StoreName TEXT," +
                "pickupStoreName TEXT," +
                "pickerTel TEXT," +
                "reservationTel TEXT," +
                "AppointmentUid INTEGER," +
                "pickerName TEXT," +
                "operatingStatus INTEGER," +
                "AppointmentOrderNO TEXT," +
                "TakeType INTEGER," +
                "TakeMsg TEXT," +
                "TotalAmount decimal(10,5)," +
                "DiscountAmount decimal(10,5)," +
                "RealAmount decimal(10,5)," +
                "StoreTel TEXT," +
                "StoreAddress TEXT," +
                "isEditReservationOrder INTEGER," +
                "kitchenOrderEditState TEXT," +
                "sysAppointmentNo TEXT," +
                "IsDine INTEGER," +
                "v2_state INTEGER," +
                "deliveryType INTEGER," +
                "receiptPrintCount INTEGER," +
                "prepareTvMarkNoStayTime INTEGER," +
                "waitGetTvMarkNoStayTime INTEGER," +
                "deliveryTime TEXT," +
                "tableUid INTEGER," +
                "UNIQUE(uniqueUid));";
        database.execSQL(s);
        return true;
    }

    /**
     * Deletes matching order rows only. Their product items in the product table are not touched.
     */
    public void deleteByV2State(int state) {
        database.delete("kitchenOrder", "v2_state=?", new String[]{state+""});
    }

    /**
     * Looks up by markNo first, then by uid, with no appId check, and returns null when both are
     * 0.
     */
    public KitchenOrderMo findExisting(KitchenOrderMo order) {
        long markNo = order.getMarkNo();
        long uid = order.getUid();
        return queryByMarkNoOrUid(markNo, uid);
    }
}
