package app.weborder;

import android.os.SystemClock;
import android.text.TextUtils;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.DeliveryOrderType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerGet;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import com.android.volley.toolbox.RequestFuture;

import api.ApiConfig;
import api.CustomerQueryRequest;
import app.callback.ApiCallback;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemAttributeDao;
import app.db.SelfServiceOrderItemDao;
import app.db.SelfServiceOrderPayInfoDao;
import app.log.SdkLogger;
import app.checkout.SellingData;
import app.prefs.AppSettings2;
import app.prefs.VallaDorSync;
import app.prefs.HangReceiptManager;
import app.selfservice.PendingOrderConverter;
import app.selfservice.SelfServiceOrderHelper;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public class WebOrderHelper {

    private static final Object lock = new Object();

    private static final Map<String, Long> lastUpdateTimes = new HashMap<>();

    /**
     * 10秒内重复出现的单，不再重复处理
     */
    private static final long dedupWindowMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * The caller must hold lock, because lastUpdateTimes is a plain HashMap. Times are
     * SystemClock.elapsedRealtime() values, so they keep counting while the device sleeps and
     * don't change when the wall clock is changed. Example: last = 1000 and now = 9000 gives 8000
     * < 10000, so the order is still skipped.
     */
    private static boolean isRecentlyProcessed(String orderNo, long currentMillis) {
        Long last = lastUpdateTimes.get(orderNo);
        return last != null && currentMillis - last < dedupWindowMillis;
    }

    /**
     * 把SdkSocketOrder转成web order 信息
     *
     * @param socketOrders Socket 下载的单
     */
    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> socketOrders) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (!ListUtil.isNotEmpty(socketOrders)) {
            return null;
        }

        List<ProductOrderAndItems> orders = new ArrayList<>(socketOrders.size());
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (SdkSocketOrder socketOrder : socketOrders) {
            ProductOrderAndItems order = new ProductOrderAndItems();
            order.setId(socketOrder.getId());
            // Both dates share one try block. A bad datetime therefore also leaves reservationTime
            // unset. Slashes are turned into dashes so that slash-separated dates parse with the
            // same pattern.
            try {
                if (!TextUtils.isEmpty(socketOrder.getDatetime()))
                    order.setDatetime(formatter.parse(socketOrder.getDatetime().replace("/", "-")));
                if (!TextUtils.isEmpty(socketOrder.getReservationTime())) {
                    order.setReservationTime(formatter.parse(socketOrder.getReservationTime().replace("/", "-")));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            order.setCustomerName(socketOrder.getCustomerName());
            order.setCustomerNumber(socketOrder.getCustomerNumber());
            // A missing customer uid is stored as 0.
            order.setCustomerId(socketOrder.getCustomerUid() != null ? socketOrder.getCustomerUid() : 0L);
            order.setCustomerTel(socketOrder.getCustomerTel());
            order.setCustomerAddress(socketOrder.getCustomerAddress());

            order.setDiscount(DecimalUtil.toDecimal(socketOrder.getDiscount()));
            order.setTotalAmount(DecimalUtil.toDecimal(socketOrder.getTotalAmount()));
            order.setTotalProfit(DecimalUtil.toDecimal(socketOrder.getTotalProfit()));
            order.setTotalQuantity(DecimalUtil.toDecimal(socketOrder.getTotalQuantity()));

            order.setOrderNo(socketOrder.getOrderNo());
            order.setPaymentMethod(socketOrder.getPaymentMethod());
            order.setComment(socketOrder.getComment());
            order.setDeliveryType(socketOrder.getDeliveryType());
            // Every converted order starts in state 1.
            order.setState(1);
            if (!TextUtils.isEmpty(socketOrder.getOrderSource())) {
                order.setOrderSource(socketOrder.getOrderSource());
            } else {
                // Orders without a source are treated as self-run delivery.
                // matchesEnabledDeliveryType maps this value to ZIYING because it contains
                // "ZIYING_".
                order.setOrderSource("ZIYING_WAIMAI");
            }
            order.setOrderSourceKey(socketOrder.getOrderSourceKey());
            order.setTaxFee(socketOrder.getTaxFee());
            order.setServiceFee(socketOrder.getServiceFee());
            order.setShippingFee(socketOrder.getShippingFee());
            order.setPackageFee(socketOrder.getPackageFee());
            order.setRestaurantAreaName(socketOrder.getRestaurantAreaName());
            order.setRestaurantTableName(socketOrder.getRestaurantTableName());
            order.setMelveRelType(socketOrder.getMelveRelType());
            order.setWarehouseUserName(socketOrder.getWarehouseUserName() == null ? "" : socketOrder.getWarehouseUserName());
            order.setWarehouseUserId(socketOrder.getWarehouseUserId());
            order.setGuiderUid(socketOrder.getGuiderUid());
            order.setDeliveryTime(socketOrder.getDeliveryTime());
            order.setUsedPoint(socketOrder.getUsedPoint());
            order.setPointToMoney(socketOrder.getPointToMoney());
            // Only the exact string "Cash" gives payType 1. Any other method, including null,
            // gives 2.
            if ("Cash".equals(socketOrder.getPaymentMethod())) {
                order.setPayType(1);
            } else {
                order.setPayType(2);
            }
            order.setDaySeq(socketOrder.getDaySeq());
            order.setWebOrderNo(socketOrder.getWebOrderNo());
            order.setOrderPayinfos(socketOrder.getOrderPayinfos());
            order.setRewardPoint(socketOrder.getRewardPoint());
            order.setDiscountInfo(socketOrder.getDiscountInfo());
            order.setShippingtemplateUid(socketOrder.getShippingtemplateUid());
            order.setSendWord(socketOrder.getSendWord());
            order.setPlatType(socketOrder.getPlatType());
            order.setGreetings(socketOrder.getGreetings());

            List<SdkSocketOrderItem> sdkSocketOrderItems = socketOrder.getSdkSocketOrderItems();
            // Orders without items leave orderItems unset rather than set to an empty list.
            if (ListUtil.isNotEmpty(sdkSocketOrderItems)) {
                List<Item> items = new ArrayList<>();
                for (SdkSocketOrderItem socketOrderItem : sdkSocketOrderItems) {
                    Item item = new Item();
                    item.setId(socketOrderItem.getId());
                    item.setOrderId(order.getId());
                    item.setProductName(socketOrderItem.getProductName());
                    item.setProductBarcode(socketOrderItem.getProductBarcode());
                    item.setProductUid(socketOrderItem.getProductUid());
                    item.setProductPrice(DecimalUtil.toDecimal(socketOrderItem.getProductPrice()));
                    // The sell price starts equal to the list price, and the manual discount
                    // equals the product discount.
                    item.setProductSellPrice(DecimalUtil.toDecimal(socketOrderItem.getProductPrice()));
                    item.setProductQuantity(DecimalUtil.toDecimal(socketOrderItem.getProductQuantity()));
                    item.setProductDiscount(DecimalUtil.toDecimal(socketOrderItem.getProductDiscount()));
                    item.setManualDiscount(DecimalUtil.toDecimal(socketOrderItem.getProductDiscount()));
                    item.setProductTotalAmount(DecimalUtil.toDecimal(socketOrderItem.getProductTotalAmount()));
                    item.setProductTotalProfit(DecimalUtil.toDecimal(socketOrderItem.getProductTotalProfit()));
                    item.setIsCustomerDiscount(socketOrderItem.getIsCustomerDiscount());
                    item.setCustomerDiscount(socketOrderItem.getCustomerDiscount());
                    item.setCustomerPrice(socketOrderItem.getCustomerPrice());
                    item.setPromotionRuleUid(socketOrderItem.getPromotionRuleUid());
                    item.setCustomerPoint(socketOrderItem.getIsCustomerPoint());
                    item.setProductBuyPrice(socketOrderItem.getProductBuyPrice());
                    item.setDiscountTypes(socketOrderItem.getDiscountTypes());
                    item.setEshopSellPrice(socketOrderItem.getEshopSellPrice());
                    item.setProductEShopSellPrice(socketOrderItem.getProductEShopSellPrice());
                    if (ListUtil.isNotEmpty(socketOrderItem.getSdkProductAttributes())) {
                        List<ItemAttribute> attributes = new ArrayList<>();
                        for (SdkProductAttribute attribute : socketOrderItem.getSdkProductAttributes()) {
                            ItemAttribute itemAttribute = new ItemAttribute();
                            itemAttribute.setUid(attribute.getUid());
                            // The same attribute uid fills both uid and productAttributeUid.
                            itemAttribute.setProductAttributeUid(attribute.getUid());
                            itemAttribute.setAttributeGroup(attribute.getAttributeGroup());
                            itemAttribute.setAttributeName(attribute.getAttributeName());
                            itemAttribute.setAttributeValue(attribute.getAttributeValue());
                            itemAttribute.setProductOrderItemId(item.getId());
                            attributes.add(itemAttribute);
                        }
                        item.setAttributes(attributes);
                    }
                    item.setPackageNo(socketOrderItem.getPackageNo());
                    item.setAppliedCustomerPassProductUid(socketOrderItem.getAppliedCustomerPassProductUid());
                    item.setSceneMarketingRule(socketOrderItem.getSceneMarketingRule());
                    item.setComment(socketOrderItem.getComment());
                    item.setPackageCount(socketOrderItem.getPackageCount());
                    item.setPackageComboGroupUid(socketOrderItem.getPackageComboGroupUid());
                    item.setPackageUid(socketOrderItem.getPackageUid());
                    item.setProductPackageUid(socketOrderItem.getProductPackageUid());
                    item.setTakeAwayNum(socketOrderItem.getTakeAwayNum());
                    item.setTotalAmount(socketOrderItem.getTotalAmount());
                    items.add(item);
                }
                order.setOrderItems(items);
            }

            List<SdkProductOrderPackage> orderPackages = socketOrder.getOrderPackages();
            order.setOrderPackages(orderPackages);
            //未给出餐盒费时，按打包明细合计
            if (order.getPackageFee() == null && ListUtil.isNotEmpty(orderPackages)) {
                BigDecimal packageFee = BigDecimal.ZERO;
                for (SdkProductOrderPackage orderPackage : orderPackages) {
                    BigDecimal productTotalAmount = orderPackage.getProductTotalAmount();
                    if (productTotalAmount != null) {
                        packageFee = packageFee.add(productTotalAmount);
                    }
                }
                order.setPackageFee(packageFee);
            }
            orders.add(order);
        }

        return orders;
    }

    /**
     * Deletes child rows before the order: attributes, then items, then pay info, then the order.
     * This leaves no rows pointing at a removed parent. A null argument does nothing.
     */
    public static void deleteSelfOrder(SyncSelfServiceOrder syncSelfServiceOrder) {
        //item
        if (syncSelfServiceOrder != null) {
            List<SyncSelfServiceOrderItem> orderItems = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            for (SyncSelfServiceOrderItem orderItem : orderItems) {
                SelfServiceOrderItemAttributeDao.getInstance().deleteByItemId(orderItem.getId());
                SelfServiceOrderItemDao.getInstance().delete(orderItem);
            }

            SelfServiceOrderPayInfoDao.INSTANCE.deleteByOrderNo(syncSelfServiceOrder.getOrderNo());

            //订单
            SelfServiceOrderDao.getInstance().delete(syncSelfServiceOrder);
        }
    }

    private static boolean isDeliveryInProgress(Integer deliveryType) {
        return (deliveryType == 3
                || deliveryType == 4)
                ? (deliveryType == 4 ? AppSettings.deliveryType4InProgress : true)
                : (deliveryType != 0 && deliveryType != 1
                && deliveryType != 4);
    }


    /**
     * 从本地读取带桌台的自助单，自动挂到对应桌台
     *
     * @param orderCount 要处理的订单数量
     */
    public static synchronized void hangUnprocessedOrders(int orderCount) {
        CashierData cashierData = RamStatic.cashierData;
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            SdkLogger.getInstance().info("收银员未登录，自助单放弃自动挂单");
            return;
        }
        if (orderCount <= 0) {
            return;
        }
        //查询数量为本次要处理数量的2倍，在循环中再根据计数来停止；
        int queryCount = Math.max(orderCount + 2, orderCount * 2);
        List<SyncSelfServiceOrder> syncSelfServiceOrders = SelfServiceOrderDao
                .getInstance()
                .query("restaurantTableName IS NOT NULL", null, queryCount);

        List<SyncSelfServiceOrder> needHangOrdersList = new ArrayList<>(orderCount);
        synchronized (lock) {
            long now = SystemClock.elapsedRealtime();
            //确定本次处理单号列表
            evictExpired(now);
            if (ListUtil.isNotEmpty(syncSelfServiceOrders)) {
                for (SyncSelfServiceOrder syncSelfServiceOrder : syncSelfServiceOrders) {
                    if (needHangOrdersList.size() >= orderCount) {
                        break;
                    }

                    if (syncSelfServiceOrder == null || TextUtils.isEmpty(syncSelfServiceOrder.getOrderNo())) {
                        continue;
                    }

                    String orderNo = syncSelfServiceOrder.getOrderNo();
                    if (!isRecentlyProcessed(orderNo, now)) {
                        // The timestamp is recorded before the order is hung. An order whose
                        // customer lookup or table match then fails is not picked again until 10
                        // seconds have passed.
                        putTimestamp(orderNo, now);
                        needHangOrdersList.add(syncSelfServiceOrder);
                    }
                }
            }
        }

        SdkLogger.getInstance().info("自助单自动挂单，查询数量：", syncSelfServiceOrders.size(), "，本轮处理数量：", needHangOrdersList.size());

        if (ListUtil.isNotEmpty(needHangOrdersList)) {
            for (int i = 0; i < needHangOrdersList.size(); i++) {
                SyncSelfServiceOrder syncSelfServiceOrder = needHangOrdersList.get(i);
                String customerNumber = syncSelfServiceOrder.getCustomerNumber();
                if (!TextUtils.isEmpty(customerNumber)) {
                    String apiPath = ApiConfig.buildUrl("auth/customer/get/");
                    //需要带上会员号参数才能查到会员
                    Map<String, String> postParams = new HashMap<>(ApiConfig.commonParams);
                    postParams.put("number", customerNumber);

                    RequestFuture<ApiRespondData<String>> future = RequestFuture.newFuture();
                    CustomerQueryRequest<String> stringApiRequest = new CustomerQueryRequest<>(apiPath, postParams, null, future,
                            RamStatic.valririoAccount.getValririoTocken().getAccessToken()
                    );

                    ManagerApp.getRequestQueue().add(stringApiRequest);
                    try {
                        // Waits until Volley delivers a response or an error. An error comes back
                        // as ExecutionException and only skips this order.
                        ApiRespondData<String> apiRespondData = future.get();
                        if (apiRespondData.isSuccess()) {
                            String result = apiRespondData.getRaw();
                            if (!TextUtils.isEmpty(result)) {
                                SdkCustomer customer = JsonUtil.getGson().fromJson(result, SdkCustomerGet.class).getSdkCustomer();
                                //合单操作建议串行化执行
                                vallaDorToTable(syncSelfServiceOrder, customer);
                                // The hang-order temps are refreshed only after the last order in
                                // the batch is hung. If the last order's lookup fails, no refresh
                                // happens in this round.
                                if (i == needHangOrdersList.size() - 1) {
                                    VallaDorSync.queryVallaDorTemps();
                                }

                            } else {
                                SdkLogger.getInstance().info("自助单自动挂单，会员查询失败：接口返回数据为空，会员号：", syncSelfServiceOrder.getCustomerNumber());
                            }
                        } else {
                            SdkLogger.getInstance().info("自助单自动挂单，会员查询失败：会员号=", syncSelfServiceOrder.getCustomerNumber(), "，错误=", apiRespondData.getAllErrorMessage());
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so that callers further up can still see the
                        // interruption. The loop itself continues with the remaining orders.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                        SdkLogger.getInstance().info("自助单自动挂单，会员查询中断：会员号=", syncSelfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        SdkLogger.getInstance().info("自助单自动挂单，会员查询异常：会员号=", syncSelfServiceOrder.getCustomerNumber(), "，异常=", e.getMessage());
                    }
                } else {
                    //无会员号的直接操作
                    vallaDorToTable(syncSelfServiceOrder, null);
                    if (i == needHangOrdersList.size() - 1) {
                        VallaDorSync.queryVallaDorTemps();
                    }
                }
            }
        }

    }

    /**
     * Builds a receipt from the local self-service order and hangs it on the table matched by area
     * and table name. If no table matches, the order is only logged and stays in local storage.
     */
    private static synchronized void vallaDorToTable(SyncSelfServiceOrder syncSelfServiceOrder, SdkCustomer customer) {

        List<SdkRestaurantArea> areas = findAreasByName(syncSelfServiceOrder.getRestaurantAreaName());
        SdkRestaurantTable table = findTableByName(syncSelfServiceOrder.getRestaurantTableName(), areas);
        if (table != null) {
            SelfServiceOrderHelper selfServiceOrderHelper = new SelfServiceOrderHelper();
            List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
            sdkRestaurantTables.add(table);


            List<SyncSelfServiceOrderPayInfo> syncSelfServiceOrderPayInfos = SelfServiceOrderPayInfoDao.INSTANCE.query("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            // Deduplicated before the empty check below, so a paid order whose rows are all
            // duplicates still keeps at least one record.
            syncSelfServiceOrderPayInfos = removeDuplicatePayInfos(syncSelfServiceOrderPayInfos, syncSelfServiceOrder.getOrderNo());

            //没有支付记录但订单已支付时，用订单上的支付信息补一条
            if (syncSelfServiceOrderPayInfos.isEmpty() && syncSelfServiceOrder.getPayStatus() == 1) {
                SyncSelfServiceOrderPayInfo payInfo = new SyncSelfServiceOrderPayInfo();
                payInfo.setOrderNo(syncSelfServiceOrder.getOrderNo());
                payInfo.setPayAmount(syncSelfServiceOrder.getPayAmount());
                payInfo.setPayMethodCode(syncSelfServiceOrder.getPayMethodCode());
                syncSelfServiceOrderPayInfos.add(payInfo);
            }

            List<SyncSelfServiceOrderItem> syncSelfServiceOrderItems = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            Pair<BigDecimal, List<Product>> result = selfServiceOrderHelper.convertItems(
                    syncSelfServiceOrderItems,
                    syncSelfServiceOrderPayInfos,
                    true);

            BigDecimal spareMoney = result.getFirst();
            List<Product> products = result.getSecond();

            HangReceipt targetReceipt = null;
            List<HangReceipt> receiptsOnThisTable = null;

            // A target receipt is only searched on tables with showState 1. In every other state
            // targetReceipt stays null, so needSeatFee depends only on the fee and the industry
            // mode.
            if (table.getShowState() == 1) {
                receiptsOnThisTable = VallaDorSync.getHangReceiptsByTable(table);
                targetReceipt = HangReceiptManager.findReceiptByPayFlag(ListUtil.isNotEmpty(syncSelfServiceOrderPayInfos), receiptsOnThisTable);
            }

            boolean useYModeSix = IndustryUtils.isYModeSix();
            boolean appendToReceipt = AppSettings2.isAppendToTableReceipt();

            // The seat-fee product is only built when the order will not be appended to an
            // existing receipt, the industry mode is not YModeSix, and the order carries a
            // positive seating fee. The order's fee only gates this step; the product is priced
            // from table.getSeatingFee().
            boolean needSeatFee =
                    (targetReceipt == null || !appendToReceipt)
                            && (!useYModeSix)
                            && (syncSelfServiceOrder.getSeatingFee() != null)
                            && (syncSelfServiceOrder.getSeatingFee().compareTo(BigDecimal.ZERO) > 0);

            //不追加到已有小票时，按桌台餐位费加入餐位费商品
            if (needSeatFee) {
                Product seatingFeeProduct = HangReceiptManager.buildSeatFeeProduct(table, syncSelfServiceOrder.getPeopleNum(), table.getSeatingFee());
                if (seatingFeeProduct != null) {
                    products.add(seatingFeeProduct);
                }
            }


            // In YModeSix, the seat fee and service fee come from the order's own amounts. They
            // are added only when there is at least one pay record, which includes the record
            // filled in from the order.
            if (useYModeSix && ListUtil.isNotEmpty(syncSelfServiceOrderPayInfos)) {
                BigDecimal seatingFee = syncSelfServiceOrder.getSeatingFee();
                if (seatingFee != null && seatingFee.compareTo(BigDecimal.ZERO) > 0) {
                    Product seatingFeeProduct = HangReceiptManager.buildSeatFeeProductByQty(
                            table,
                            syncSelfServiceOrder.getPeopleNum(),
                            seatingFee
                    );
                    products.add(seatingFeeProduct);
                }

                BigDecimal serviceFee = syncSelfServiceOrder.getServiceFee();
                if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) > 0) {
                    Product serviceFeeProduct = new PendingOrderConverter().createAmountProduct(serviceFee);
                    products.add(serviceFeeProduct);
                }
            }


            SellingData sellingData = selfServiceOrderHelper.buildSellingData(products, customer, spareMoney, sdkRestaurantTables, syncSelfServiceOrder, syncSelfServiceOrderPayInfos);

            if (IndustryUtils.isYModeSix()) {
                selfServiceOrderHelper.hangSelfServiceOrder(sellingData, syncSelfServiceOrder, syncSelfServiceOrderPayInfos);
            } else {
                int tableShowState = table.getShowState();
                int peopleNum = syncSelfServiceOrder.getPeopleNum();

                //统一收集参数
                TableInputConfigVo config = new TableInputConfigVo.Builder()
                        .peopleCnt(peopleNum)
                        .seatFee(table.getSeatingFee())  // 使用桌台餐位费（不是订单中的）
                        .print(true)
                        .selfOrder(true)
                        .build();

                // 根据 showState 调用不同的API
                if (tableShowState == 0) {
                    HangReceiptManager.hangWithConfig(sellingData, sdkRestaurantTables, config);
                    // Delete local rows first, then report status 2. The same order is handled the
                    // same way in every branch that hangs it. Any showState other than 0, 1 or 2
                    // hangs nothing and keeps the local order.
                    deleteSelfOrder(syncSelfServiceOrder);
                    VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                } else if (tableShowState == 1) {
                    if (appendToReceipt) {
                        // 追加到已有小票：桌台上有小票才处理
                        if (ListUtil.isNotEmpty(receiptsOnThisTable)) {
                            HangReceiptManager.hangOrAppend(sellingData, targetReceipt, config);
                            deleteSelfOrder(syncSelfServiceOrder);
                            VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                        }
                    } else {
                        // 不追加：直接挂单
                        HangReceiptManager.hangWithConfig(sellingData, sdkRestaurantTables,
                                new TableInputConfigVo.Builder()
                                        .peopleCnt(peopleNum)
                                        .print(true)
                                        .build());
                        deleteSelfOrder(syncSelfServiceOrder);
                        VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                    }
                } else if (tableShowState == 2) {
                    HangReceiptManager.hangWithConfig(sellingData, sdkRestaurantTables,
                            new TableInputConfigVo.Builder()
                                    .peopleCnt(peopleNum)
                                    .print(true)
                                    .build());
                    deleteSelfOrder(syncSelfServiceOrder);
                    VallaDorSync.updateSelfServiceOrderStatus(syncSelfServiceOrder.getOrderNo(), 2);
                }
            }

        } else {
            SdkLogger.getInstance().info("自助单自动挂单，找不到桌台");
        }
    }


    /**
     * An empty order number sends no request, and this method never invokes the callback in that
     * case.
     */
    public static void sendShippingRequest(String orderNo, Integer state, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            requestOrderState(ApiConfig.baseUrl + "orderService/orderShipping", orderNo, state, callback);
        }
    }


    /**
     * Joins attribute names with commas and appends the comment last. A quantity above 1 is
     * written as "X" plus the count. Example: Spicy (qty 1), Egg (qty 2) and comment "less salt"
     * give "Spicy,EggX2,less salt". With no attributes, only the comment is returned, or an empty
     * string.
     */
    public static String buildAttributeText(List<ItemAttribute> attributes, String comment) {
        StringBuilder sb = new StringBuilder();
        if (ListUtil.isNotEmpty(attributes)) {
            for (int i = 0; i < attributes.size(); i++) {
                ItemAttribute current = attributes.get(i);
                String attributeName = current.getAttributeName();
                if (!TextUtils.isEmpty(attributeName)) {
                    sb.append(attributeName);
                    if (current.getSelectedQty() > 1) {
                        sb.append("X").append(current.getSelectedQty());
                    }
                } else {
                    continue;
                }

                if (i != attributes.size() - 1) {
                    sb.append(",");
                }
            }

            if (!TextUtils.isEmpty(comment)) {
                sb.append(",").append(comment);
            }
        } else if (!TextUtils.isEmpty(comment)) {
            sb.append(comment);
        }

        return sb.toString();
    }

    /**
     * 判断外卖单是否对应到当前收银机配置的外卖类型
     *
     * @param order
     * @return
     */
    public static boolean matchesEnabledDeliveryType(ProductOrderAndItems order) {
        // When exactly one delivery bean is configured, no order matches.
        if (RamStatic.deliverBeans.size() == 1) {
            return false;
        }

        Integer deliveryType = order.getDeliveryType();
        // Only delivery types 0 and 4 can match.
        boolean isValidDeliveryType = (deliveryType == 0
                || deliveryType == 4);

        if (!isValidDeliveryType) {
            return false;
        }

        String orderSource = order.getOrderSource();

        // With no configured cashier names, only self-run, Meituan and Ele sources match. An empty
        // source also counts as self-run.
        if (RamStatic.cashierNames == null) {
            return TextUtils.isEmpty(orderSource)
                    || orderSource.contains("ZIYING_")
                    || "MEITUAN_WAIMAI".equals(orderSource)
                    || "ELEME_WAIMAI".equals(orderSource)
                    || "ELEBE_WAIMAI".equals(orderSource);
        }

        // 先通过orderSource 判断 deliveryOrderType
        String deliveryOrderCode = null;

        // Any source that contains "ZIYING_" maps to ZIYING. Sources not listed here leave the
        // code null and never match.
        if (TextUtils.isEmpty(orderSource) || orderSource.contains("ZIYING_")) {
            deliveryOrderCode = DeliveryOrderType.ZIYING.getCode();
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.MEITUAN.getCode();
        } else if ("ELEME_WAIMAI".equals(orderSource) || "ELEBE_WAIMAI".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.ELE.getCode();
        } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.DOUYIN.getCode();
        } else if ("JDDJ_MIAOSONG".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.JD_MS.getCode();
        } else if ("DOUYIN_HOUR".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.DOUYIN_HOUR.getCode();
        } else if ("openApi".equals(orderSource)) {
            deliveryOrderCode = DeliveryOrderType.ZIYING_OPEN.getCode();
        }

        // 在 RamStatic.cashierNames 中查找是否包含该 code
        if (deliveryOrderCode != null) {
            for (String cashierName : RamStatic.cashierNames) {
                if (deliveryOrderCode.equals(cashierName)) {
                    return true;
                }
            }
        }

        return false;
    }


}
