/*
 * Stores web and takeout orders in the `takeoutorder` table and rebuilds them as
 * ProductOrderAndItems objects. toContentValues flattens an order into column values, and
 * readOrder reverses that by column position for the core columns and by column name for the later
 * ones. readOrder also pulls related rows: items and sub-items when the orderItems JSON column is
 * empty, pay infos, and delivery downgrade history. The query methods and saveOrder build on those
 * two helpers: saveOrder inserts a new order or merges state and refund data into a stored one.
 * All callers share the single instance and its database handle, and the writing methods serialize
 * on that instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.text.TextUtils;

import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.ProductorderExtraFee;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import config.AppSettings;
import app.log.AppLogger;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton DAO over the `takeoutorder` table. Mutating methods are synchronized on the instance;
 * readers, deleteExpired and increaseRemindCount are not, so they can run alongside a write.
 */
public class TakeoutOrderDao {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TakeoutOrderDao instance;
    /**
     * Taken from DatabaseHelper when the singleton is built and replaced in createTables.
     * queryOrdersWithRefundRequests and countByState instead fetch their own handle each call.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    /**
     * Private so getInstance remains the only way to get an instance.
     */
    private TakeoutOrderDao() {
    }

    /**
     * Flattens an order into one row. Dates become epoch milliseconds, with 0 standing for null.
     * Decimals are stored as text through AmountUtils.formatQuantity, and nested lists as Gson
     * JSON. orderItems and orderRemindCount are never written here, so an update through these
     * values leaves those columns as stored.
     */
    private ContentValues toContentValues(ProductOrderAndItems order) {
        ContentValues cv = new ContentValues();
        cv.put("id", order.getId());
        // readOrder turns 0 back into null, so a date that really falls at epoch 0 would read back
        // as null.
        cv.put("datetime", order.getDatetime() == null ? 0 : order.getDatetime().getTime());
        cv.put("totalQuantity", AmountUtils.formatQuantity(order.getTotalQuantity()));
        // The `time` column is written as an empty string and skipped on read, so nothing depends
        // on its value.
        cv.put("time", "");
        cv.put("millisecond", order.getMillisecond());
        cv.put("state", order.getState());
        cv.put("storeId", order.getStoreId());
        cv.put("customerAddress", order.getCustomerAddress());
        cv.put("customerTel", order.getCustomerTel());
        cv.put("customerName", order.getCustomerName());
        cv.put("customerId", order.getCustomerId());
        cv.put("customerNumber", order.getCustomerNumber());
        cv.put("orderNo", order.getOrderNo());
        cv.put("comment", order.getComment());
        cv.put("paymentMethod", order.getPaymentMethod());
        cv.put("isOnlinePaymentCompleted", order.getIsOnlinePaymentCompleted());
        cv.put("deliveryType", order.getDeliveryType());
        cv.put("totalAmount", AmountUtils.formatQuantity(order.getTotalAmount()));
        cv.put("reservationTime", order.getReservationTime() == null ? 0 : order.getReservationTime().getTime());
        cv.put("syncUid", order.getSyncUid());
        cv.put("taxFee", AmountUtils.formatQuantity(order.getTaxFee()));
        cv.put("serviceFee", AmountUtils.formatQuantity(order.getServiceFee()));
        cv.put("shippingFee", AmountUtils.formatQuantity(order.getShippingFee()));
        cv.put("orderSource", order.getOrderSource());
        cv.put("orderSourceKey", order.getOrderSourceKey());
        cv.put("orderSourceSn", order.getOrderSourceSn());
        cv.put("originalPrice", AmountUtils.formatQuantity(order.getOriginalPrice()));
        cv.put("refundStauts", order.getRefundStauts());
        cv.put("hasInvoiced", order.getHasInvoiced());
        cv.put("invoiceTitle", order.getInvoiceTitle());
        cv.put("deliveryTime", order.getDeliveryTime() == null ? 0 : order.getDeliveryTime().getTime());
        cv.put("payType", order.getPayType());
        cv.put("updateTime", order.getUpdateTime() != null ? order.getUpdateTime().getTime() : 0);
        // A missing packageFee is derived from the order's packages. For example, packages with
        // productTotalAmount 2.00 and 3.50 give 5.50. When there are no packages, the null value
        // is handed to formatQuantity unchanged.
        BigDecimal packageFee = order.getPackageFee();
        if (packageFee == null) {
            if (ListUtil.isNotEmpty(order.getOrderPackages())) {
                packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage orderPackage : order.getOrderPackages()) {
                    packageFee = packageFee.add(orderPackage.getProductTotalAmount());
                }
            }
        }
        cv.put("packageFee", AmountUtils.formatQuantity(packageFee));
        cv.put("totalProfit", AmountUtils.formatQuantity(order.getTotalProfit()));
        cv.put("discount", AmountUtils.formatQuantity(order.getDiscount()));
        cv.put("customerMoneyAfterPayment", AmountUtils.formatQuantity(order.getCustomerMoneyAfterPayment()));
        cv.put("usedPoint", AmountUtils.formatQuantity(order.getUsedPoint()));
        cv.put("pointAfterUsed", AmountUtils.formatQuantity(order.getPointAfterUsed()));
        cv.put("pointToMoney", AmountUtils.formatQuantity(order.getPointToMoney()));
        cv.put("poiReceive", AmountUtils.formatQuantity(order.getPoiReceive()));
        cv.put("guiderUid", order.getGuiderUid());
        cv.put("daySeq", order.getDaySeq());
        // Stored as JSON text. readOrder parses it back with a TypeToken for
        // List<ProductorderExtraFee>.
        cv.put("extraFees", JsonUtil.getGson().toJson(order.getExtraFees()));
        cv.put("cancelReason", order.getCancelReason());
        cv.put("refundReason", order.getRefundReason());
        cv.put("restaurantAreaName", order.getRestaurantAreaName());
        cv.put("restaurantTableName", order.getRestaurantTableName());
        cv.put("logisticsOrderUid", order.getLogisticsOrderUid());
        cv.put("logisticsPlatform", order.getLogisticsPlatform());
        cv.put("logisticsOrderType", order.getLogisticsOrderType());
        cv.put("webOrderNo", order.getWebOrderNo());
        cv.put("subscribeHangReceipt", order.getSubscribeHangReceipt());
        cv.put("subscribeKdsPrint", order.getSubscribeKdsPrint());

        cv.put("taxpayerId", order.getTaxpayerId());
        cv.put("activityFeeShopPart", AmountUtils.formatQuantity(order.getActivityFeeShopPart()));
        cv.put("activityFeePlatFormPart", AmountUtils.formatQuantity(order.getActivityFeePlatFormPart()));

        cv.put("productOrderPayInfoRefundLogList", JsonUtil.getGson().toJson(order.getProductOrderPayInfoRefundLogList()));

        cv.put("sourceType", order.getSourceType());
        cv.put("businessType", order.getBusinessType());
        cv.put("discountInfo", order.getDiscountInfo());
        cv.put("downgraded", order.getDowngraded());
        // Only written when present. On an update, a null rewardPoint therefore keeps the stored
        // value instead of clearing it. The same holds for weightRefundRequest and takeAwayInfo
        // below.
        if (order.getRewardPoint() != null) {
            cv.put("rewardPoint", AmountUtils.formatDefault(order.getRewardPoint()));
        }
        cv.put("shippingtemplateUid", order.getShippingtemplateUid());
        cv.put("sendWord", order.getSendWord());

        cv.put("payMethodCode", order.getPayMethodCode());
        cv.put("isPickUpNotice", order.isPickUpNotice());

        cv.put("productOrderPayInfoWeightRefundLogList", JsonUtil.getGson().toJson(order.getProductOrderPayInfoWeightRefundLogList()));
        cv.put("productOrderWeightRefundRequestItemList", JsonUtil.getGson().toJson(order.getProductOrderWeightRefundRequestItemList()));
        if (order.getWeightRefundRequest() != null) {
            cv.put("weightRefundRequest", JsonUtil.getGson().toJson(order.getWeightRefundRequest()));
        }
        cv.put("selfTakelocationUid", order.getSelfTakelocationUid());

        if (order.getTakeAwayInfo() != null) {
            cv.put("takeAwayInfo", JsonUtil.getGson().toJson(order.getTakeAwayInfo()));
        }

        return cv;
    }

    /**
     * Builds an order from the current cursor row. The core columns are read by fixed position, so
     * the cursor must start with takeoutorder's columns in createTables order. The later columns
     * are looked up by name and are skipped when absent. Each call also runs sub-queries for items
     * when needed, pay infos, and Eleme downgrade history, so reading N rows issues at least N
     * extra queries.
     */
    private ProductOrderAndItems readOrder(Cursor cursor) {
        ProductOrderAndItems order = new ProductOrderAndItems();
        long id, datetime, customerId, reservationTime, guiderUid, syncUid, updateTime, deliveryTime, logisticsOrderUid;
        int millisecond, state, storeId, logisticsOrderType, deliveryType, subscribeHangReceipt, subscribeKdsPrint;
        String customerAddress, customerTel, customerName, customerNumber, totalQuantity,
                orderNo, comment, paymentMethod, daySeq, orderSource, orderSourceKey,
                orderSourceSn, invoiceTitle, refundReason, restaurantAreaName, restaurantTableName,
                taxpayerId, logisticsPlatform, webOrderNo;
        int isOnlinePaymentCompleted, refundStauts, payType, isPickUpNotice, downgraded;
        int hasInvoiced, orderRemindCount, sourceType, businessType;
        String cancelReason;
        BigDecimal activityFeeShopPart, activityFeePlatFormPart;
        BigDecimal totalAmount, taxFee, serviceFee, shippingFee, originalPrice, packageFee, totalProfit,
                discount, customerMoneyAfterPayment, usedPoint, pointAfterUsed, pointToMoney, poiReceive;
        BigDecimal rewardPoint;
        String discountInfo;
        long shippingtemplateUid;
        String sendWord;
        Integer payMethodCode;
        // Reused as the result of each getColumnIndex lookup further down; -1 means the cursor has
        // no such column.
        int colume;
        Long selfTakelocationUid = null;

        // Positions 0 to 67 match the column order in createTables. Adding a column anywhere
        // except at the end would shift every later index.
        id = cursor.getLong(0);
        datetime = cursor.getLong(1);
        totalQuantity = cursor.getString(2);
        // Position 3 is the unused `time` column. It is read only to keep the positional walk
        // aligned.
        cursor.getLong(3);
        millisecond = cursor.getInt(4);
        state = cursor.getInt(5);
        storeId = cursor.getInt(6);
        customerAddress = cursor.getString(7);
        customerTel = cursor.getString(8);
        customerName = cursor.getString(9);
        customerId = cursor.getLong(10);
        customerNumber = cursor.getString(11);
        orderNo = cursor.getString(12);
        comment = cursor.getString(13);
        paymentMethod = cursor.getString(14);
        isOnlinePaymentCompleted = cursor.getInt(15);
        deliveryType = cursor.getInt(16);
        // These decimal columns are parsed with new BigDecimal, so each must hold numeric text
        // such as "12.50000". The write path fills them through formatQuantity.
        totalAmount = new BigDecimal(cursor.getString(17));
        reservationTime = cursor.getLong(18);
        syncUid = cursor.getLong(19);
        taxFee = new BigDecimal(cursor.getString(20));
        serviceFee = new BigDecimal(cursor.getString(21));
        shippingFee = new BigDecimal(cursor.getString(22));
        orderSource = cursor.getString(23);
        orderSourceKey = cursor.getString(24);
        orderSourceSn = cursor.getString(25);
        originalPrice = new BigDecimal(cursor.getString(26));
        refundStauts = cursor.getInt(27);
        hasInvoiced = cursor.getInt(28);
        invoiceTitle = cursor.getString(29);
        deliveryTime = cursor.getLong(30);
        payType = cursor.getInt(31);
        updateTime = cursor.getLong(32);
        packageFee = new BigDecimal(cursor.getString(33));
        totalProfit = new BigDecimal(cursor.getString(34));
        discount = new BigDecimal(cursor.getString(35));
        customerMoneyAfterPayment = new BigDecimal(cursor.getString(36));
        usedPoint = new BigDecimal(cursor.getString(37));
        pointAfterUsed = new BigDecimal(cursor.getString(38));
        pointToMoney = new BigDecimal(cursor.getString(39));
        poiReceive = new BigDecimal(cursor.getString(40));
        guiderUid = cursor.getLong(41);
        daySeq = cursor.getString(42);
        // Position 43 is orderItems, which defaults to '[]'. toContentValues never fills it, so
        // usually only updateRefundInfo puts JSON here.
        String item = cursor.getString(43);
        Type classType = (new TypeToken<List<Item>>() {
        }).getType();
        // A non-empty JSON list here takes priority: the item tables are then not consulted at
        // all.
        List<Item> productSdkCustomerAttributeDatas = JsonUtil.getGson().fromJson(item, classType);
        String extraFeesJson = cursor.getString(44);
        Type klass = new TypeToken<List<ProductorderExtraFee>>() {
        }.getType();
        List<ProductorderExtraFee> extraFees = JsonUtil.getGson().fromJson(extraFeesJson, klass);

        cancelReason = cursor.getString(45);
        refundReason = cursor.getString(46);
        restaurantAreaName = cursor.getString(47);
        restaurantTableName = cursor.getString(48);
        logisticsOrderUid = cursor.getLong(49);
        logisticsPlatform = cursor.getString(50);
        logisticsOrderType = cursor.getInt(51);
        webOrderNo = cursor.getString(52);
        subscribeHangReceipt = cursor.getInt(53);
        subscribeKdsPrint = cursor.getInt(54);
        taxpayerId = cursor.getString(55);
        activityFeeShopPart = new BigDecimal(cursor.getString(56));
        activityFeePlatFormPart = new BigDecimal(cursor.getString(57));

        List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogs = (List<ProductOrderPayInfoRefundLog>) JsonUtil.getGson()
                .fromJson(cursor.getString(58), new TypeToken<List<ProductOrderPayInfoRefundLog>>() {
                }.getType());

        sourceType = cursor.getInt(59);
        businessType = cursor.getInt(60);
        discountInfo = cursor.getString(61);
        downgraded = cursor.getInt(62);
        // A SQL NULL stays null. Any stored text goes through parseDecimalOrZero, so unparseable
        // text reads as zero rather than throwing.
        rewardPoint = cursor.isNull(63) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(63));

        // Filled only by increaseRemindCount. A NULL reads as 0 through getInt.
        orderRemindCount = cursor.getInt(64);
        shippingtemplateUid = cursor.getLong(65);
        sendWord = cursor.getString(66);
        // getInt on NULL would give 0, so isNull is checked first to keep "no pay method code"
        // distinct from code 0.
        payMethodCode = cursor.isNull(67) ? null : cursor.getInt(67);

        // Fallback when no item JSON was stored. Items come from TakeoutOrderItemTable by order
        // id. Each item then gets its takeaway sub-items, matched on both order id and item id.
        if (ListUtil.isEmpty(productSdkCustomerAttributeDatas)) {
            productSdkCustomerAttributeDatas = TakeoutOrderItemTable.INSTANCE.queryItems("orderId=?", new String[]{id + ""});

            for (Item item1 : productSdkCustomerAttributeDatas) {
                List<ProductOrderItemTakeawaySubItem> ps = TakeawaySubItemTable.INSTANCE.queryItems("productOrderId=? and productOrderItemId=?", new String[]{item1.getOrderId() + "", item1.getId() + ""});
                item1.setOrderItemTakeawaySubItems(ps);
            }
        }

        // Looked up by name so a cursor without this column still reads, defaulting to 0.
        colume = cursor.getColumnIndex("isPickUpNotice");
        isPickUpNotice = colume == -1 ? 0 : cursor.getInt(colume);

        // Either a missing column or a NULL value gives null.
        colume = cursor.getColumnIndex("selfTakelocationUid");
        selfTakelocationUid = colume == -1 || cursor.isNull(colume) ? null : cursor.getLong(colume);

        order.setId(id);
        order.setDatetime(datetime == 0 ? null : new Date(datetime));
        order.setTotalQuantity(new BigDecimal(totalQuantity));
        order.setMillisecond(millisecond);
        order.setState(state);
        order.setStoreId(storeId);
        order.setCustomerAddress(customerAddress);
        order.setCustomerTel(customerTel);
        order.setCustomerName(customerName);
        order.setCustomerId(customerId);
        order.setCustomerNumber(customerNumber);
        order.setOrderNo(orderNo);
        order.setComment(comment);
        order.setPaymentMethod(paymentMethod);
        order.setIsOnlinePaymentCompleted(isOnlinePaymentCompleted);
        order.setDeliveryType(deliveryType);
        order.setTotalAmount(totalAmount);
        order.setReservationTime(reservationTime == 0 ? null : new Date(reservationTime));
        order.setSyncUid(syncUid);
        order.setTaxFee(taxFee);
        order.setServiceFee(serviceFee);
        order.setShippingFee(shippingFee);
        order.setOrderSource(orderSource);
        order.setOrderSourceKey(orderSourceKey);
        order.setOrderSourceSn(orderSourceSn);
        order.setOriginalPrice(originalPrice);
        order.setRefundStauts(refundStauts);
        order.setHasInvoiced(hasInvoiced);
        order.setInvoiceTitle(invoiceTitle);
        order.setDeliveryType(deliveryType);
        order.setDeliveryTime(deliveryTime == 0 ? null : new Date(deliveryTime));
        order.setPayType(payType);
        order.setUpdateTime(updateTime == 0 ? null : new Date(updateTime));
        order.setPackageFee(packageFee);
        order.setTotalProfit(totalProfit);
        order.setDiscount(discount);
        order.setCustomerMoneyAfterPayment(customerMoneyAfterPayment);
        order.setUsedPoint(usedPoint);
        order.setPointAfterUsed(pointAfterUsed);
        order.setPointToMoney(pointToMoney);
        order.setPoiReceive(poiReceive);
        order.setGuiderUid(guiderUid);
        order.setDaySeq(daySeq);
        order.setOrderItems(productSdkCustomerAttributeDatas);
        order.setExtraFees(extraFees);

        order.setCancelReason(cancelReason);
        order.setRefundReason(refundReason);

        order.setRestaurantAreaName(restaurantAreaName);
        order.setRestaurantTableName(restaurantTableName);

        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsPlatform(logisticsPlatform);
        order.setLogisticsOrderType(logisticsOrderType);
        order.setWebOrderNo(webOrderNo);
        order.setSubscribeHangReceipt(subscribeHangReceipt);
        order.setSubscribeKdsPrint(subscribeKdsPrint);

        order.setTaxpayerId(taxpayerId);
        order.setActivityFeeShopPart(activityFeeShopPart);
        order.setActivityFeePlatFormPart(activityFeePlatFormPart);

        // Pay infos always come from OrderPayInfoDao by order id; nothing about them is stored in
        // this table.
        List<OrderPayInfo> orderPayInfos = OrderPayInfoDao.getInstance().query("productOrderId=?", new String[]{String.valueOf(order.getId())});
        order.setOrderPayinfos(orderPayInfos);
        order.setProductOrderPayInfoRefundLogList(productOrderPayInfoRefundLogs);

        order.setSourceType(sourceType);
        order.setBusinessType(businessType);
        order.setDiscountInfo(discountInfo);
        order.setDowngraded(downgraded);
        order.setRewardPoint(rewardPoint);
        order.setOrderRemindCount(orderRemindCount);
        order.setShippingtemplateUid(shippingtemplateUid);
        order.setSendWord(sendWord);
        order.setPayMethodCode(payMethodCode);
        order.setPickUpNotice(isPickUpNotice);

        // The three weight-refund columns are JSON. Gson turns a stored "null" back into null. The
        // columns are only read when the cursor has them.
        colume = cursor.getColumnIndex("productOrderPayInfoWeightRefundLogList");
        if (colume != -1) {
            String data = cursor.getString(colume);
            List<ProductOrderPayInfoWeightRefundLogList> pProductOrderPayInfoWeightRefundLogLists = (List<ProductOrderPayInfoWeightRefundLogList>) JsonUtil.getGson().fromJson(data, new TypeToken<List<ProductOrderPayInfoWeightRefundLogList>>() {
            }.getType());
            order.setProductOrderPayInfoWeightRefundLogList(pProductOrderPayInfoWeightRefundLogLists);
        }

        colume = cursor.getColumnIndex("productOrderWeightRefundRequestItemList");
        if (colume != -1) {
            String data = cursor.getString(colume);
            List<ProductOrderWeightRefundRequestItemList> pProductOrderWeightRefundRequestItemLists = (List<ProductOrderWeightRefundRequestItemList>) JsonUtil.getGson().fromJson(data, new TypeToken<List<ProductOrderWeightRefundRequestItemList>>() {
            }.getType());
            order.setProductOrderWeightRefundRequestItemList(pProductOrderWeightRefundRequestItemLists);
        }

        colume = cursor.getColumnIndex("weightRefundRequest");
        if (colume != -1) {
            String data = cursor.getString(colume);
            WeightRefundRequest weightRefundRequest = JsonUtil.getGson().fromJson(data, WeightRefundRequest.class);
            order.setWeightRefundRequest(weightRefundRequest);
        }

        order.setSelfTakelocationUid(selfTakelocationUid);

        colume = cursor.getColumnIndex("takeAwayInfo");
        if (colume != -1) {
            String data = cursor.getString(colume);
            ProductOrderTakeAwayInfo takeAwayInfo = JsonUtil.getGson().fromJson(data, ProductOrderTakeAwayInfo.class);
            order.setTakeAwayInfo(takeAwayInfo);
        }

        // Only orders whose source is exactly "ELEME_WAIMAI" get their downgrade history, looked
        // up by orderNo.
        if ("ELEME_WAIMAI".equals(orderSource)) {
            order.setDeliveryDowngradeHistory(OrderDeliveryDowngradeHistoryDao.INSTANCE.findByOrderNo(orderNo));
        }

        return order;
    }

    /**
     * Lazy singleton. It is synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized TakeoutOrderDao getInstance() {
        if (instance == null) {
            instance = new TakeoutOrderDao();
        }
        return instance;
    }

    //通过 searchKeywords 和 searchArgs 来查询出相应条件的订单
    public List<ProductOrderAndItems> queryOrdersWithLimit(String searchKeywords, String[] searchArgs, int limit, boolean reverse) {
        // An empty orderby string means the default ordering rules in queryOrders apply.
        return queryOrders(searchKeywords, searchArgs, limit, reverse, "");
    }

    /**
     * Newest-first limited query without the item join, unless web-order sorting mode changes the
     * order.
     */
    public List<ProductOrderAndItems> queryOrdersLimit(String searchKeywords, String[] searchArgs, int limit) {
        return queryOrdersWithLimit(searchKeywords, searchArgs, limit, false);
    }

    /**
     * Runs one query and maps each row through readOrder. The ordering text goes into the orderBy
     * argument with LIMIT appended to it, because this query call has no separate limit argument.
     * Precedence: the default id-descending order when limit > 0, then deliveryTime ascending in
     * sorting mode, then a caller-supplied orderby. With limit <= 0 and no other rule there is no
     * ORDER BY and no LIMIT.
     */
    public List<ProductOrderAndItems> queryOrders(String searchKeywords, String[] searchArgs, int limit, boolean reverse, String orderby) {
        List<ProductOrderAndItems> result = new LinkedList<ProductOrderAndItems>();

        String table = "takeoutorder";
        String groupBy = "";
        String keyWords = null;
        // Example: limit 20 gives "(takeoutorder.id) DESC LIMIT 20", so the query returns the 20
        // highest ids.
        if (limit > 0) {
            keyWords = "(takeoutorder.id) DESC" + " LIMIT " + limit;
        }
        // The LEFT JOIN lets searchKeywords filter on item columns, and grouping by order id
        // collapses the one-row-per-item output back to one row per order. Only takeoutorder.* is
        // selected, so readOrder's positions still line up.
        if (reverse) {
            table += " LEFT JOIN takeoutorderItem ON takeoutorder.id=takeoutorderItem.orderId";
            groupBy = "takeoutorder.id";
        }
        String orderKey = "takeoutorder.*";
        // Sorting mode replaces the table expression, which drops the item join. groupBy is still
        // set when reverse is true. The allocation task columns come after takeoutorder.*, so
        // readOrder's positional reads are unaffected.
        if (AppSettings.isWebOrderSortingMode()) {
            table = "takeoutorder LEFT JOIN productorderallocationtask ON takeoutorder.orderNo=productorderallocationtask.productOrderNo";
            orderKey = "takeoutorder.*,productorderallocationtask.*";
            //分配单按配送时间排序
            if (limit > 0) {
                keyWords = "(takeoutorder.deliveryTime) ASC LIMIT " + limit;
            } else {
                keyWords = "(takeoutorder.deliveryTime) ASC ";
            }
        }

        // A caller-supplied orderby overrides both earlier choices. LIMIT is appended with no
        // space, so the text must end with a space, e.g. "datetime DESC " with limit 5 gives
        // "datetime DESC LIMIT 5".
        if (!TextUtils.isEmpty(orderby)) {
            if (limit > 0) {
                keyWords = orderby + "LIMIT " + limit;
            } else {
                keyWords = orderby;
            }
        }

        // When the cursor has more than one selected column, columns are returned in the order
        // they are listed.
        Cursor cursor = db.query(table, new String[]{orderKey}, searchKeywords, searchArgs, groupBy, null, keyWords);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ProductOrderAndItems order = readOrder(cursor);
                    // The uid, status and remarks columns come from the joined allocation task.
                    // They are all NULL when no task matches the orderNo.
                    if (AppSettings.isWebOrderSortingMode()) {
                        //分配单列相关
                        int columnIndex = cursor.getColumnIndex("uid");
                        Long uid = cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);

                        columnIndex = cursor.getColumnIndex("status");
                        Short status = cursor.isNull(columnIndex) ? null : cursor.getShort(columnIndex);

                        columnIndex = cursor.getColumnIndex("remarks");
                        String remarks = cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);

                        // An allocation task is attached only when the join matched. An order
                        // without a task keeps a null allocation task.
                        if (uid != null) {
                            ProductorderAllocationTask task = new ProductorderAllocationTask();
                            task.setUid(uid);
                            task.setStatus(status);
                            task.setRemarks(remarks);
                            order.setAllocationTask(task);
                        }

                        List<Item> orderItems = order.getOrderItems();
                        if (ListUtil.isNotEmpty(orderItems)) {
                            for (Item kds : orderItems) {
                                if (uid != null) {
                                    // One query per order item, matched by task uid and item id.
                                    // Only the first matching task item is attached.
                                    List<ProductorderAllocationTaskItem> taskItems = ProductOrderAllocationTaskItemTable.INSTANCE.queryByKeywords("productorderallocationtaskUid=? AND productOrderItemId=?", new String[]{uid.toString(), kds.getId().toString()});
                                    if (ListUtil.isNotEmpty(taskItems)) {
                                        kds.setTaskItem(taskItems.get(0));
                                    }
                                }
                            }
                        }
                    }
                    result.add(order);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Counts matching rows by loading their ids and taking the cursor size. It returns 0 without
     * querying when the database is closed.
     */
    public int countOrders(String searchKeywords, String[] searchArgs) {
        if (!db.isOpen()) {
            return 0;
        }
        log.Logger2.debug("chl", "takeout search!!!!!!!!!!!!!! searchKeywords:" + searchKeywords);

        Cursor cursor = db.query("takeoutorder", new String[]{"id"}, searchKeywords, searchArgs, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Returns orders joined to their refund requests, newest id first. whereSql is concatenated
     * straight into the SQL, so it must be a complete clause starting with "where", or empty. The
     * join is INNER, so only orders with a refund request appear, and an order with several
     * requests comes back once per request.
     */
    private List<ProductOrderAndItems> queryOrdersWithRefundRequests(String whereSql) {
        List<ProductOrderAndItems> result = new ArrayList<ProductOrderAndItems>();
        // too.* comes first so readOrder's positional reads work. The refund request columns get a
        // p prefix because takeoutorder already has columns named state and comment.
        String sql = "select too.*, porr.uid puid, porr.productOrderId pproductOrderId, porr.productOrderUserId pproductOrderUserId," +
                "porr.state pstate, porr.comment pcomment, porr.createDateTime pcreateDateTime, porr.updateDateTime pupdateDateTime " +
                "from takeoutorder too INNER JOIN productOrderRefundRequest porr ON too.id=porr.productOrderId " +
                whereSql + " order by too.id DESC";

        SQLiteDatabase db = DatabaseHelper.getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ProductOrderAndItems order = readOrder(cursor);
                    // getColumnIndex is used on the aliased names, which are unique in this result
                    // set.
                    long puid = cursor.getLong(cursor.getColumnIndex("puid"));
                    long pproductOrderId = cursor.getLong(cursor.getColumnIndex("pproductOrderId"));
                    long pproductOrderUserId = cursor.getLong(cursor.getColumnIndex("pproductOrderUserId"));
                    int pstate = cursor.getInt(cursor.getColumnIndex("pstate"));
                    String pcomment = cursor.getString(cursor.getColumnIndex("pcomment"));
                    String pcreateDateTime = cursor.getString(cursor.getColumnIndex("pcreateDateTime"));
                    String pupdateDateTime = cursor.getString(cursor.getColumnIndex("pupdateDateTime"));

                    SyncProductOrderRefundRequest r = new SyncProductOrderRefundRequest();
                    r.setUid(puid);
                    r.setProductOrderId(pproductOrderId);
                    r.setProductOrderUserId(pproductOrderUserId);
                    r.setState(pstate);
                    r.setComment(pcomment);
                    r.setCreateDateTime(pcreateDateTime);
                    r.setUpdateDateTime(pupdateDateTime);
                    order.setProductOrderRefundRequest(r);

                    result.add(order);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Builds an OR filter over refund request states, for example states [1, 2] give "where
     * porr.state=1 or porr.state=2". A null orderState means no filter, so every order that has a
     * refund request is returned.
     */
    public List<ProductOrderAndItems> queryByState(OrderState orderState) {
        Iterator<Integer> states;
        String whereSql = "";
        if (orderState != null) {
            int count = 0;
            List<Integer> stateList = orderState.getOrderState();
            int statsCount = stateList.size();
            StringBuilder stringBuilder = new StringBuilder();
            // The iterator and counter advance together in the loop header. The counter detects
            // the last state so no trailing " or " is added.
            for (states = stateList.iterator(); states.hasNext(); count++) {
                int state = states.next();
                if (count == statsCount - 1) {
                    stringBuilder.append("porr.state=" + state);
                } else {
                    stringBuilder.append("porr.state=" + state + " or ");
                }
            }
            // The states are plain integers from the list and are written into the SQL directly,
            // without bind arguments.
            whereSql = "where " + stringBuilder;
        }


        return this.queryOrdersWithRefundRequests(whereSql);
    }

    /**
     * Same state filter as queryByState, but only order ids are selected and only the number of
     * rows is returned.
     */
    public int countByState(OrderState orderState) {
        String whereSql = "";
        if (orderState != null) {
            int count = 0;
            List<Integer> stateList = orderState.getOrderState();
            int statsCount = stateList.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int state : stateList) {
                if (count == statsCount - 1) {
                    stringBuilder.append("porr.state=" + state);
                } else {
                    stringBuilder.append("porr.state=" + state + " or ");
                }
                count++;
            }
            whereSql = "where " + stringBuilder;
        }
        // Like queryOrdersWithRefundRequests, the count includes one row per refund request, not
        // one per order.
        String sql = "select too.id " +
                "from takeoutorder too INNER JOIN productOrderRefundRequest porr ON too.id=porr.productOrderId " +
                whereSql + " order by too.id DESC";

        SQLiteDatabase db = DatabaseHelper.getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        return result;
    }

    /**
     * Always returns an object. When no row has this orderNo, deliveryType, orderSource and daySeq
     * stay at the defaults of a new ProductOrderAndItems.
     */
    public ProductOrderAndItems getBasicByOrderNo(String orderNo) {
        ProductOrderAndItems order = new ProductOrderAndItems();
        // With duplicate orderNo values, the first row the cursor returns is used; no ORDER BY
        // fixes which one that is.
        Cursor cursor = db.query("takeoutorder", new String[]{"deliveryType", "orderSource", "daySeq"}, "orderNo=?", new String[]{orderNo}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int deliveryType = cursor.getInt(0);
                String orderSource = cursor.getString(1);
                String daySeq = cursor.getString(2);
                order.setDeliveryType(deliveryType);
                order.setOrderSource(orderSource);
                order.setDaySeq(daySeq);
            }
            cursor.close();
        }

        return order;
    }

    /**
     * Unlike getBasicByOrderNo, this returns null both for an empty orderNo and when no row
     * matches, and it fills only deliveryType and orderSource.
     */
    public ProductOrderAndItems findSummaryByOrderNo(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            Cursor cursor = db.query("takeoutorder", new String[]{"deliveryType", "orderSource"}, "orderNo=?", new String[]{orderNo}, null, null, null);
            ProductOrderAndItems order = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int deliveryType = cursor.getInt(0);
                    String orderSource = cursor.getString(1);
                    order = new ProductOrderAndItems();
                    order.setDeliveryType(deliveryType);
                    order.setOrderSource(orderSource);
                }
                cursor.close();
            }
            return order;
        }
        return null;
    }

    /**
     * Removes every order row. The item, sub-item, package and pay info tables written by
     * insertOrder are not touched here.
     */
    public synchronized void clear() {
        db.delete("takeoutorder", null, null);
    }

    /**
     * Deletes rows whose datetime is below the start-of-day cutoff that
     * DateUtil.getDayStartMillis(-15) returns. A row stored with a null datetime holds 0, which is
     * below any such cutoff, so it is deleted too.
     */
    public void deleteExpired() {
        long datetimeBeforeWeek = DateUtil.getDayStartMillis(-15);
        log.Logger2.debug("datetimeBeforeWeek===", datetimeBeforeWeek);
        db.delete("takeoutorder", "datetime<?", new String[]{datetimeBeforeWeek + ""});
    }

    /**
     * Creates the table and its indexes if missing and returns true whenever no statement throws.
     * It also refreshes the shared db handle. IF NOT EXISTS leaves an existing table's columns
     * unchanged.
     */
    public boolean createTables() {
        db = DatabaseHelper.getDatabase();
        // The column order here defines the positions readOrder uses for indices 0 to 67. New
        // columns belong at the end and should be read by name.
        String sql = "CREATE TABLE IF NOT EXISTS takeoutorder( "
                + "id INTEGER NOT NULL PRIMARY KEY,"
                + "datetime INTEGER,"
                + "totalQuantity decimal(10,5),"
                + "time INTEGER,"
                + "millisecond INTEGER,"
                + "state INTEGER,"
                + "storeId INTEGER,"
                + "customerAddress TEXT,"
                + "customerTel TEXT,"
                + "customerName TEXT,"
                + "customerId INTEGER,"
                + "customerNumber TEXT,"
                + "orderNo TEXT,"
                + "comment TEXT,"
                + "paymentMethod TEXT,"
                + "isOnlinePaymentCompleted INTEGER,"
                + "deliveryType INTEGER,"
                + "totalAmount decimal(10,5),"
                + "reservationTime INTEGER,"
                + "syncUid INT(19),"
                + "taxFee decimal(10,5),"
                + "serviceFee decimal(10,5),"
                + "shippingFee decimal(10,5),"
                + "orderSource TEXT,"
                + "orderSourceKey TEXT,"
                + "orderSourceSn TEXT,"
                + "originalPrice decimal(10,5),"
                + "refundStauts INTEGER,"
                + "hasInvoiced INTEGER,"
                + "invoiceTitle TEXT,"
                + "deliveryTime INTEGER,"
                + "payType INTEGER,"
                + "updateTime INTEGER,"
                + "packageFee decimal(10,5),"
                + "totalProfit decimal(10,5),"
                + "discount decimal(10,5),"
                + "customerMoneyAfterPayment decimal(10,5),"
                + "usedPoint decimal(10,5),"
                + "pointAfterUsed decimal(10,5),"
                + "pointToMoney decimal(10,5),"
                + "poiReceive decimal(10,5),"
                + "guiderUid INT(19),"
                + "daySeq TEXT,"
                + "orderItems TEXT DEFAULT '[]',"
                + "extraFees TEXT DEFAULT '[]',"
                + "cancelReason TEXT,"
                + "refundReason TEXT,"
                + "restaurantAreaName TEXT,"
                + "restaurantTableName TEXT,"
                + "logisticsOrderUid INTEGER,"
                + "logisticsPlatform TEXT,"
                + "logisticsOrderType INTEGER,"
                + "webOrderNo TEXT,"
                + "subscribeHangReceipt INT,"
                + "subscribeKdsPrint INT,"
                + "taxpayerId VARCHAR(64),"
                + "activityFeeShopPart decimal(10,2),"
                + "activityFeePlatFormPart decimal(10,2),"
                + "productOrderPayInfoRefundLogList TEXT DEFAULT '[]',"
                + "sourceType INT,"
                + "businessType INT,"
                + "discountInfo TEXT,"
                + "downgraded SMALLINT(2) DEFAULT 0,"
                + "rewardPoint decimal(10,5),"
                + "orderRemindCount TINYINT(2),"
                + "shippingtemplateUid INTEGER,"
                + "sendWord TEXT,"
                + "payMethodCode INTEGER DEFAULT NULL,"
                + "isPickUpNotice INT(2),"
                + "productOrderPayInfoWeightRefundLogList TEXT DEFAULT '[]',"
                + "productOrderWeightRefundRequestItemList TEXT DEFAULT '[]',"
                + "weightRefundRequest TEXT DEFAULT NULL,"
                + "selfTakelocationUid BIGINT(19) NULL DEFAULT NULL,"
                + "takeAwayInfo TEXT DEFAULT NULL"
                + ");";
        db.execSQL(sql);
        // Each index is created separately with IF NOT EXISTS, so calling this again is harmless.
        String idsIndex = "CREATE INDEX IF NOT EXISTS `takeoutOrderIdIds` ON `takeoutorder` (`id`);";
        db.execSQL(idsIndex);
        String orderNoIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderOrderNoIds` ON `takeoutorder` (`orderNo`);";
        db.execSQL(orderNoIds);
        String datetimeIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderDatetimeIds` ON `takeoutorder` (`datetime`);";
        db.execSQL(datetimeIds);
        String reservationTimeIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderReservationTimeIds` ON `takeoutorder` (`reservationTime`);";
        db.execSQL(reservationTimeIds);
        String stateIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderStateIds` ON `takeoutorder` (`state`);";
        db.execSQL(stateIds);
        String orderSourceIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderOrderSourceIds` ON `takeoutorder` (`orderSource`);";
        db.execSQL(orderSourceIds);
        String orderSourceKeyIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderOrderSourceKeyIds` ON `takeoutorder` (`orderSourceKey`);";
        db.execSQL(orderSourceKeyIds);
        String deliveryTypeIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderDeliveryTypeIds` ON `takeoutorder` (`deliveryType`);";
        db.execSQL(deliveryTypeIds);
        String customerTelIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderCustomerTelIds` ON `takeoutorder` (`customerTel`);";
        db.execSQL(customerTelIds);
        String subscribeHangReceiptIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderSubscribeHangReceiptIds` ON `takeoutorder` (`subscribeHangReceipt`);";
        db.execSQL(subscribeHangReceiptIds);
        String selfTakelocationUidIds = "CREATE INDEX IF NOT EXISTS `takeoutOrderSelfTakelocationUidIds` ON `takeoutorder` (`selfTakelocationUid`);";
        db.execSQL(selfTakelocationUidIds);
        return true;
    }

    /**
     * No-op when no row has the orderNo; otherwise every row with that orderNo is deleted.
     */
    public synchronized void deleteByOrderNo(String orderNo) {
        if (!existsByOrderNo(orderNo)) {
            return;
        }

        db.delete("takeoutorder", "orderNo=?", new String[]{orderNo});
    }

    /**
     * Changes only the state column. It returns false when the id is unknown or no row changed.
     */
    public synchronized boolean updateStateById(long id, int state) {
        log.Logger2.debug("chl", "QQQQQQQ TablePrinterImage editData = ");
        if (!existsById(id)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("state", state);
        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + id};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        log.Logger2.debug("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Same existence check and result rules as updateStateById, applied to the comment column.
     */
    public synchronized boolean updateCommentById(long id, String comment) {
        if (!existsById(id)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("comment", comment);
        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + id};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        log.Logger2.debug("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Rewrites every column that toContentValues produces. Columns it leaves out keep their stored
     * values: orderItems, orderRemindCount, and rewardPoint, weightRefundRequest and takeAwayInfo
     * when those are null. Child tables such as items and pay infos are not updated here.
     */
    public synchronized boolean updateOrder(ProductOrderAndItems order) {
        log.Logger2.debug("chl", "QQQQQQQ TablePrinterImage editData = ");
        if (!existsById(order.getId())) {
            return false;
        }

        ContentValues cv = toContentValues(order);
        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + order.getId()};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        log.Logger2.debug("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Keyed by orderNo, so every row sharing that orderNo gets the new state.
     */
    public synchronized boolean updateStateByOrderNo(String orderNo, int state) {
        if (!existsByOrderNo(orderNo)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("state", state);
        String whereClause = "orderNo=?";
        String[] whereArgs = new String[]{orderNo};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        return rowsNum > 0;
    }

    /**
     * Updates only delivery type and the customer's address, name and phone. All other columns are
     * left unchanged.
     */
    public synchronized boolean updateDeliveryInfo(ProductOrderAndItems order) {
        Long id = order.getId();
        if (!existsById(id)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("deliveryType", order.getDeliveryType());
        cv.put("customerAddress", order.getCustomerAddress());
        cv.put("customerName", order.getCustomerName());
        cv.put("customerTel", order.getCustomerTel());
        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + id};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        return rowsNum > 0;
    }

    /**
     * orderUid is matched against the id column, the same key the other update methods use.
     */
    public synchronized boolean updatePickUpNotice(long orderUid, int isPickUp) {
        log.Logger2.debug("chl", "QQQQQQQ TablePrinterImage editData = ");
        if (!existsById(orderUid)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("isPickUpNotice", isPickUp);
        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + orderUid};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        log.Logger2.debug("chl", "rowsNum === " + rowsNum);
        return rowsNum > 0;
    }

    /**
     * Writes state and refundStauts in a single update so the two cannot be seen half-applied.
     */
    public synchronized boolean updateStateAndRefund(long id, int state, int refundStauts) {
        if (!existsById(id)) {
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("refundStauts", refundStauts);
        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + id};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        return rowsNum > 0;
    }

    /**
     * Writes the order's child rows first, then the order row itself. It returns false when the id
     * already exists, when orderItems is null, or when the final insert fails. The writes do not
     * run in a transaction, so a failed order insert leaves the child rows already written.
     */
    public synchronized boolean insertOrder(ProductOrderAndItems order) {
        if (existsById(order.getId())) {
            return false;
        }
        // A null item list is rejected, but an empty list is accepted and stores an order with no
        // item rows.
        if (order.getOrderItems() == null) {
            AppLogger.getInstance().logMessage("网单插入失败：id: ", order.getId(), ", OrderItems是NULL");
            return false;
        }
        // Only pay infos with a positive payAmount are saved, so zero and negative amounts are
        // skipped. payAmount must not be null for compareTo.
        List<OrderPayInfo> orderPayinfos = order.getOrderPayinfos();
        if (ListUtil.isNotEmpty(orderPayinfos)) {
            for (OrderPayInfo orderPayInfo : orderPayinfos) {
                if (orderPayInfo.getPayAmount().compareTo(BigDecimal.ZERO) > 0) {
                    OrderPayInfoDao.getInstance().save(orderPayInfo);
                }
            }
        }
        // Each item is written to TakeoutOrderItemTable. That is where readOrder finds items,
        // because this row's orderItems column stays at its '[]' default.
        for (Item item : order.getOrderItems()) {
            TakeoutOrderItemTable.INSTANCE.insertItem(item);
            List<ProductOrderItemTakeawaySubItem> takeawaySubItems = item.getOrderItemTakeawaySubItems();
            if (ListUtil.isNotEmpty(takeawaySubItems)) {
                for (ProductOrderItemTakeawaySubItem takeawaySubItem : takeawaySubItems) {
                    List<ItemAttribute> attributes = takeawaySubItem.getAttributes();
                    if (ListUtil.isNotEmpty(attributes)) {
                        for (ItemAttribute att : attributes) {
                            // Each attribute's uid is copied from its productAttributeUid before
                            // the sub-item row is written.
                            att.setUid(att.getProductAttributeUid());
                        }
                    }
                    TakeawaySubItemTable.INSTANCE.insertItem(takeawaySubItem);
                }
            }
        }
        //组合商品的子项
        if (ListUtil.isNotEmpty(order.getOrderPackages())) {
            // Package rows are stored as they are; toContentValues separately sums them into
            // packageFee when that is null.
            for (SdkProductOrderPackage pr : order.getOrderPackages()) {
                ProductOrderPackageTable.INSTANCE.insertItem(pr);
            }
        }
        String tb = "takeoutorder";
        ContentValues values = toContentValues(order);
        // db.insert returns -1 on failure, which is logged along with the order id.
        long result = db.insert(tb, null, values);
        if (result == -1) {
            AppLogger.getInstance().logMessage("网单插入数据库失败：id: ", order.getId());
        }

        return result != -1;
    }

    /**
     * Returns 1 when the order was newly inserted, 0 when an existing row was updated, and -1
     * otherwise. -1 covers a failed insert, an unchanged order, a protected state with no
     * downgrade change, and an update that touched no rows.
     */
    public synchronized int saveOrder(ProductOrderAndItems order) {
        // The existing row is found by id through the regular query path, so it is fully rebuilt,
        // including its sub-queries.
        List<ProductOrderAndItems> productOrders = queryOrdersLimit("takeoutorder.id=?", new String[]{"" + order.getId()}, 1);
        if (productOrders.size() == 0) {
            if (insertOrder(order)) {
                return 1;
            }
        } else {
            ProductOrderAndItems entity = productOrders.get(0);
            Integer entityState = entity.getState();
            Integer dataState = order.getState();
            // The order counts as unchanged when refund status, state and the downgraded flag all
            // match. It is then left alone and -1 is returned.
            if (entity.getRefundStauts().equals(order.getRefundStauts()) && entityState.equals(dataState) && entity.getDowngraded() == order.getDowngraded()) {
                log.Logger2.debug("chl", "已经存在了");
            } else {
                //这些状态下不覆盖订单状态和退款信息
                boolean keepState = ((entityState.equals(100) || entityState.equals(101) || entityState.equals(-1))
                        && (dataState.equals(8) || dataState.equals(5)))
                        || (entityState.equals(4) && !dataState.equals(3))
                        || entityState.equals(3);
                // Example: a stored state of 4 with an incoming state of 2 is protected, while an
                // incoming state of 3 overwrites it. A stored state of 3 is never overwritten
                // here. Stored 100, 101 or -1 resists only incoming states 8 and 5.
                if (!keepState) {
                    // A change in the downgraded flag means a full rewrite. Otherwise only the
                    // four state and refund columns are written.
                    if (entity.getDowngraded() != order.getDowngraded()) {
                        return updateOrder(order) ? 0 : -1;
                    }
                    // The same four columns that the protected branch below strips out of the full
                    // rewrite.
                    ContentValues values = new ContentValues();
                    values.put("state", order.getState());
                    values.put("refundStauts", order.getRefundStauts());
                    values.put("cancelReason", order.getCancelReason());
                    values.put("refundReason", order.getRefundReason());
                    String whereClause = "takeoutorder.id=?";
                    String[] whereArgs = new String[]{"" + order.getId()};
                    int rowsNum = db.update("takeoutorder", values, whereClause, whereArgs);
                    log.Logger2.debug("chl", "rowsNum === " + rowsNum);
                    return (rowsNum > 0) ? 0 : -1;
                }
                // Protected state but a changed downgraded flag: every other column is refreshed
                // while the stored state, refund status and reasons are kept.
                if (entity.getDowngraded() != order.getDowngraded()) {
                    ContentValues values = toContentValues(order);
                    values.remove("state");
                    values.remove("refundStauts");
                    values.remove("cancelReason");
                    values.remove("refundReason");
                    String tb = "takeoutorder";
                    String whereClause = "takeoutorder.id=?";
                    String[] whereArgs = new String[]{"" + order.getId()};
                    int rowsNum = db.update(tb, values, whereClause, whereArgs);
                    return (rowsNum > 0) ? 0 : -1;
                }
                // Protected state with the same downgraded flag: nothing is written.
                return -1;
            }
        }

        // Reached only when insertOrder failed for a new id.
        return -1;
    }

    /**
     * True when DatabaseHelper.countRows reports at least one row for this id. The LIMIT 1 is part
     * of the selection text passed in.
     */
    public boolean existsById(long id) {
        String keywords = "takeoutorder.id=? LIMIT 1";
        String[] args = new String[]{String.valueOf(id)};
        long rows = DatabaseHelper.countRows("takeoutorder", keywords, args);

        return rows > 0;
    }

    /**
     * Same as existsById, matched on orderNo.
     */
    public boolean existsByOrderNo(String orderNo) {
        String keywords = "orderNo=? LIMIT 1";
        String[] args = new String[]{orderNo};
        long rows = DatabaseHelper.countRows("takeoutorder", keywords, args);

        return rows > 0;
    }

    /**
     * The new count is the in-memory order's count plus one, not the stored value plus one, so a
     * stale order object can overwrite a higher stored count. For example, an order loaded with 0
     * writes 1. A count other than 0 removes the order from queryDueOrders.
     */
    public void increaseRemindCount(ProductOrderAndItems order) {
        ContentValues cv = new ContentValues();
        cv.put("orderRemindCount", order.getOrderRemindCount() + 1);

        String whereClause = "orderNo=?";
        String[] whereArgs = new String[]{order.getOrderNo()};
        db.update("takeoutorder", cv, whereClause, whereArgs);
    }

    /**
     * Stores refund results for an order: items first, then the refund logs, the package fee and
     * the weight-refund data on the order row. It returns false when the id is unknown or the row
     * update changes nothing.
     */
    public synchronized boolean updateRefundInfo(long id, List<Item> items, List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList, BigDecimal packageFee,
                                                 WeightRefundRequest weightRefundRequest, List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList,
                                                 List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList) {
        if (!existsById(id)) {
            return false;
        }

        //只要有一个明细在明细表中更新成功，就不再写入 orderItems 列
        boolean handled = false;
        // Every item is attempted, even after one update succeeds. One success is enough to mark
        // the items as handled.
        for (Item item : items) {
            if (TakeoutOrderItemTable.INSTANCE.updateItem(item)) {
                handled = true;
            }
        }

        ContentValues cv = new ContentValues();
        // When no item row was updated, the items go into the orderItems JSON column instead.
        // readOrder then prefers that JSON over the item table. An empty items list writes "[]",
        // which readOrder treats as empty, so the item table is read again.
        if (!handled) {
            cv.put("orderItems", JsonUtil.getGson().toJson(items));
        }

        cv.put("productOrderPayInfoRefundLogList", JsonUtil.getGson().toJson(productOrderPayInfoRefundLogList));
        cv.put("packageFee", AmountUtils.formatQuantity(packageFee));

        // These values are always written, even when null. Gson writes null as the text "null",
        // which readOrder parses back to null.
        cv.put("weightRefundRequest", JsonUtil.getGson().toJson(weightRefundRequest));
        cv.put("productOrderWeightRefundRequestItemList", JsonUtil.getGson().toJson(productOrderWeightRefundRequestItemList));
        cv.put("productOrderPayInfoWeightRefundLogList", JsonUtil.getGson().toJson(productOrderPayInfoWeightRefundLogList));

        String whereClause = "takeoutorder.id=?";
        String[] whereArgs = new String[]{"" + id};
        int rowsNum = db.update("takeoutorder", cv, whereClause, whereArgs);
        return rowsNum > 0;
    }

    /**
     * Copies every order from SocketOrderDao into this table, mapping the fields, state codes and
     * item rows of each. Orders whose id is already stored are skipped by insertOrder, whose
     * result is ignored. If the socket query throws SQLException, the list stays null and nothing
     * is copied.
     */
    public void syncFromSocketOrders() {
        SocketOrderDao socketOrderDao = SocketOrderDao.getInstance();
        List<SocketOrder> socketList = null;
        try {
            socketList = socketOrderDao.queryOrders(null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (ListUtil.isNotEmpty(socketList)) {
            // One formatter is shared by the loop. Both date strings must match "yyyy-MM-dd
            // HH:mm:ss".
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (SocketOrder sOrder : socketList) {
                SdkSocketOrder socketSdkOrder = sOrder.getSdkSocketOrder();
                ProductOrderAndItems order = new ProductOrderAndItems();
                order.setId(socketSdkOrder.getId());
                // Both parses share a try block, so a bad datetime also skips reservationTime and
                // leaves both dates null.
                try {
                    if (!TextUtils.isEmpty(socketSdkOrder.getDatetime())) {
                        order.setDatetime(fmt.parse(socketSdkOrder.getDatetime()));
                    }
                    if (!TextUtils.isEmpty(socketSdkOrder.getReservationTime())) {
                        order.setReservationTime(fmt.parse(socketSdkOrder.getReservationTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                order.setCustomerName(socketSdkOrder.getCustomerName());
                order.setCustomerNumber(socketSdkOrder.getCustomerNumber());
                if (socketSdkOrder.getCustomerUid() != null) {
                    order.setCustomerId(socketSdkOrder.getCustomerUid());
                }
                order.setCustomerTel(socketSdkOrder.getCustomerTel());
                order.setCustomerAddress(socketSdkOrder.getCustomerAddress());
                order.setDiscount(AmountUtils.parseDecimalOrZero(socketSdkOrder.getDiscount()));
                order.setTotalAmount(AmountUtils.parseDecimalOrZero(socketSdkOrder.getTotalAmount()));
                order.setTotalProfit(AmountUtils.parseDecimalOrZero(socketSdkOrder.getTotalProfit()));
                order.setTotalQuantity(AmountUtils.parseDecimalOrZero(socketSdkOrder.getTotalQuantity()));
                order.setOrderNo(socketSdkOrder.getOrderNo());
                order.setPaymentMethod(socketSdkOrder.getPaymentMethod());
                order.setComment(socketSdkOrder.getComment());
                order.setDeliveryType(socketSdkOrder.getDeliveryType());
                // Socket states map as follows: 0 to 1, 1 and 4 to 2, 3 to 4, and anything else to
                // 3. For example, socket state 2 becomes 3, which saveOrder then protects from
                // overwrites.
                int state = sOrder.getState();
                //本地订单状态转换为网单状态
                int orderState;
                switch (state) {
                    case 0:
                        orderState = 1;
                        break;
                    case 1:
                    case 4:
                        orderState = 2;
                        break;
                    case 3:
                        orderState = 4;
                        break;
                    default:
                        orderState = 3;
                        break;
                }

                order.setState(orderState);
                // The order object is freshly built and orderSource is never copied from the
                // socket order, so the source is "ZIYING_WAIMAI" whenever the new object starts
                // with an empty source.
                if (TextUtils.isEmpty(order.getOrderSource())) {
                    order.setOrderSource("ZIYING_WAIMAI");
                }
                // Only the exact text "Cash" gives payType 1; every other payment method,
                // including null, gives 2.
                if ("Cash".equals(socketSdkOrder.getPaymentMethod())) {
                    order.setPayType(1);
                } else {
                    order.setPayType(2);
                }
                order.setDaySeq(socketSdkOrder.getDaySeq());
                SocketOrderItemDao socketOrderItemDao = SocketOrderItemDao.getInstance();
                // Items are looked up by the socket order id with the lowercase column name
                // orderid.
                List<SdkSocketOrderItem> socketOrderItemList = socketOrderItemDao.query("orderid=?", new String[]{socketSdkOrder.getId() + ""});
                // Without socket items, setOrderItems is not called, so insertOrder's null check
                // decides whether the order is stored.
                if (ListUtil.isNotEmpty(socketOrderItemList)) {
                    List<Item> orderItems = new ArrayList<Item>();
                    for (SdkSocketOrderItem orderItem : socketOrderItemList) {
                        Item productSdkCustomerAttributeData = new Item();
                        productSdkCustomerAttributeData.setProductName(orderItem.getProductName());
                        productSdkCustomerAttributeData.setProductBarcode(orderItem.getProductBarcode());
                        productSdkCustomerAttributeData.setProductUid(orderItem.getProductUid());
                        productSdkCustomerAttributeData.setProductPrice(AmountUtils.parseDecimalOrZero(orderItem.getProductPrice()));
                        productSdkCustomerAttributeData.setProductSellPrice(AmountUtils.parseDecimalOrZero(orderItem.getProductPrice()));
                        productSdkCustomerAttributeData.setProductQuantity(AmountUtils.parseDecimalOrZero(orderItem.getProductQuantity()));
                        productSdkCustomerAttributeData.setProductDiscount(AmountUtils.parseDecimalOrZero(orderItem.getProductDiscount()));
                        productSdkCustomerAttributeData.setManualDiscount(AmountUtils.parseDecimalOrZero(orderItem.getProductDiscount()));
                        productSdkCustomerAttributeData.setProductTotalAmount(AmountUtils.parseDecimalOrZero(orderItem.getProductTotalAmount()));
                        productSdkCustomerAttributeData.setProductTotalProfit(AmountUtils.parseDecimalOrZero(orderItem.getProductTotalProfit()));
                        productSdkCustomerAttributeData.setIsCustomerDiscount(orderItem.getIsCustomerDiscount());
                        productSdkCustomerAttributeData.setCustomerDiscount(orderItem.getCustomerDiscount());
                        productSdkCustomerAttributeData.setCustomerPrice(orderItem.getCustomerPrice());
                        productSdkCustomerAttributeData.setPromotionRuleUid(orderItem.getPromotionRuleUid());
                        productSdkCustomerAttributeData.setCustomerPoint(orderItem.getIsCustomerPoint());
                        // Non-empty attribute names are joined with commas, e.g. "Large", "" and
                        // "Spicy" give "Large,Spicy". The comment is set only when the attribute
                        // list is not empty.
                        List<SdkProductAttribute> socketProductAttributeList = orderItem.getSdkProductAttributes();
                        StringBuilder attributeNames = new StringBuilder();
                        if (ListUtil.isNotEmpty(socketProductAttributeList)) {
                            for (int i = 0; i < socketProductAttributeList.size(); i++) {
                                SdkProductAttribute socketProductAttribute = socketProductAttributeList.get(i);
                                String attributeName = socketProductAttribute.getAttributeName();
                                if (!TextUtils.isEmpty(attributeName)) {
                                    if (attributeNames.length() > 0) {
                                        attributeNames.append(",");
                                    }
                                    attributeNames.append(attributeName);
                                }
                            }
                            // The comment can end up an empty string if every attribute name is
                            // empty.
                            productSdkCustomerAttributeData.setComment(attributeNames.toString());
                        }

                        productSdkCustomerAttributeData.setTotalAmount(orderItem.getTotalAmount());
                        orderItems.add(productSdkCustomerAttributeData);
                    }

                    order.setOrderItems(orderItems);
                }

                // The order is stored through the normal insert path, which writes the mapped
                // items to TakeoutOrderItemTable first.
                insertOrder(order);
            }
        }
    }

    /**
     * Returns orders whose reservation or delivery time is less than beforeMins minutes ahead,
     * which includes times already past. Orders with state 3 or 4, and orders already reminded,
     * are left out.
     */
    public List<ProductOrderAndItems> queryDueOrders(int beforeMins) {
        List<ProductOrderAndItems> results = new ArrayList<>();

        // Converted to seconds because the SQL compares epoch seconds: stored milliseconds divided
        // by 1000 against SQLite's strftime('%s').
        beforeMins = beforeMins * 60;
        // Example: with beforeMins 30 the threshold is 1800 seconds. A reservation 20 minutes away
        // gives 1200 < 1800 and is returned; so does one 10 minutes overdue, at -600. A stored 0
        // means no time and is excluded.
        String sql = "SELECT * FROM takeoutorder WHERE ((reservationTime IS NOT NULL AND reservationTime!=0 AND reservationTime/1000 - strftime('%s', datetime('now')) < " + beforeMins + ") OR (deliveryTime IS NOT NULL AND deliveryTime!=0 AND deliveryTime/1000 - strftime('%s', datetime('now')) <  " + beforeMins + ")) AND (orderRemindCount IS NULL OR orderRemindCount=0) AND state!=3 AND state!=4";
        Cursor cursor = db.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ProductOrderAndItems order = readOrder(cursor);
                    results.add(order);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return results;
    }

    /**
     * Loads every column of at most one row. It returns null when the id is not found.
     */
    public ProductOrderAndItems getOrderById(long id) {
        // A null column list selects every column, which readOrder's positional and by-name reads
        // both need.
        Cursor cursor = db.query("takeoutorder", null, "takeoutorder.id=?", new String[]{"" + id}, null, null, null, "1");
        ProductOrderAndItems order = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                order = readOrder(cursor);
            }
            cursor.close();
        }
        return order;
    }

    /**
     * Returns null for a null or empty orderNo or when no row matches. With duplicate orderNo
     * values, the row returned is whichever comes first.
     */
    public ProductOrderAndItems getOrderByOrderNo(String orderNo) {
        ProductOrderAndItems order = null;
        if (!TextUtils.isEmpty(orderNo)) {
            Cursor cursor = db.query("takeoutorder", null, "orderNo=?", new String[]{orderNo}, null, null, null, "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    order = readOrder(cursor);
                }
                cursor.close();
            }
        }
        return order;
    }

    /**
     * The methods from here to the end are thin aliases that forward to the id- and orderNo-based
     * methods above, with the same results.
     */
    public boolean updateState(long id, int state) {
        return updateStateById(id, state);
    }

    public boolean updateState(String orderNo, int state) {
        return updateStateByOrderNo(orderNo, state);
    }

    public boolean updateComment(long id, String comment) {
        return updateCommentById(id, comment);
    }

    /**
     * Full-row rewrite through updateOrder; it returns false for an unknown id.
     */
    public boolean update(ProductOrderAndItems order) {
        return updateOrder(order);
    }

    /**
     * Same 1, 0 or -1 result codes as saveOrder.
     */
    public int save(ProductOrderAndItems order) {
        return saveOrder(order);
    }

    public ProductOrderAndItems queryByOrderNo(String orderNo) {
        return getOrderByOrderNo(orderNo);
    }

    public ProductOrderAndItems getByOrderNo(String orderNo) {
        return getOrderByOrderNo(orderNo);
    }

    public ProductOrderAndItems queryById(long id) {
        return getOrderById(id);
    }

    public ProductOrderAndItems getById(long id) {
        return getOrderById(id);
    }

    public List<ProductOrderAndItems> query(String searchKeywords, String[] searchArgs, int limit) {
        return queryOrdersLimit(searchKeywords, searchArgs, limit);
    }

    public int count(String searchKeywords, String[] searchArgs) {
        return countOrders(searchKeywords, searchArgs);
    }

    /**
     * Despite the name, this returns the same three-field summary as getBasicByOrderNo:
     * deliveryType, orderSource and daySeq.
     */
    public ProductOrderAndItems getDeliveryInfoByOrderNo(String orderNo) {
        return getBasicByOrderNo(orderNo);
    }
}
