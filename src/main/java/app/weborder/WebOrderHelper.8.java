package app.weborder;

import android.text.TextUtils;
import app.config.AppSettings;
import app.config.RamStatic;
import app.checkout.SellingManager;
import app.db.NotifyFlagDao;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import app.db.TakeoutOrderDao2;
import api.ApiConfig;
import api.ApiRequest;
import app.selfservice.StockOccupationSync;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.LruCache;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.MoneyUtils;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.notification.NotifyFlag;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.WeightRefundRequest;
import res.ResourceIds;
import network.ApiCallback;
import network.ApiClient;
import log.Logger;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebOrderHelper {

    public static boolean enabled = false;
    /**
     * 按key记录最近一次更新的时间
     */
    private static final Map<String, Long> lastUpdateTimes = new HashMap<>();
    /**
     * 记录的有效时长为10秒，超时后被清理
     */
    private static final long dedupWindowMillis = TimeUnit.SECONDS.toMillis(10);
    /**
     * 获取历史外卖记录时每页可拿数量
     */
    private static int limit = 100;
    /**
     * 按订单号缓存外卖订单扩展信息
     */
    private static final LruCache<String, SdkTakeoutOrderExt> takeoutOrderCache = new LruCache<>(64, true);

    public interface OrderSyncCallback {
        void success();

        void error(String errorMsg);
    }

    public static boolean requestOrderStatus(String requestUrl, String orderNo, String tag) {
        // An empty order number sends nothing and returns false. true means the request was
        // queued, not that it finished.
        if (TextUtils.isEmpty(orderNo))
            return false;

        // commonParams is copied into a new map, so adding orderNo never changes the shared
        // parameters.
        Map<String, String> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("orderNo", orderNo);
        ApiRequest<OrderStateResult> request = new ApiRequest<>(requestUrl, dataMap, OrderStateResult.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.o().add(request);
        return true;
    }

    private static void evictExpired(long now) {
        List<String> staleKeys = new ArrayList<>();
        // Stale keys are gathered first and removed afterwards, because removing from a HashMap
        // while iterating its entrySet throws ConcurrentModificationException. A null timestamp
        // counts as expired, and an entry exactly 10 seconds old is removed too.
        for (Map.Entry<String, Long> entry : lastUpdateTimes.entrySet()) {
            Long lastUpdateTime = entry.getValue();
            if (lastUpdateTime == null || now - lastUpdateTime >= dedupWindowMillis) {
                staleKeys.add(entry.getKey());
            }
        }
        for (String staleKey : staleKeys) {
            lastUpdateTimes.remove(staleKey);
        }
    }

    public static BigDecimal getItemPrice(String source, Item item) {
        if (isTakeoutSource(source)) {
            // Takeout items get a unit price of total ÷ quantity, rounded HALF_UP to 2 places, so
            // 10.00 for 3 gives 3.33. A zero quantity throws ArithmeticException.
            return item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_UP);
        } else {
            // For other sources, the first positive value wins, in this order: item eshop price,
            // then product eshop price, then the local sell price. Zero or negative counts as
            // unset.
            if (item.getEshopSellPrice() != null && item.getEshopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                return item.getEshopSellPrice();
            } else if (item.getProductEShopSellPrice() != null && item.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                return item.getProductEShopSellPrice();
            } else {
                return ProductDao.getInstance().getSellPrice(item.getProductUid());
            }
        }
    }

    public static SyncSelfServiceOrderItem buildSelfServiceItem(String orderNo, Product product) {
        SyncSelfServiceOrderItem syncSelfServiceOrderItem = new SyncSelfServiceOrderItem();
        syncSelfServiceOrderItem.setOrderNo(orderNo);
        syncSelfServiceOrderItem.setProductUid(product.getSdkProduct().getUid());
        syncSelfServiceOrderItem.setProductName(product.getSdkProduct().getName());
        syncSelfServiceOrderItem.setProductQuantity(product.getQty());
        return syncSelfServiceOrderItem;
    }

    private static void copyFields(Productorder source, ProductOrderAndItems target) {
        Method[] srcMethods = source.getClass().getDeclaredMethods();
        if (target.getClass().getSuperclass() == null) {
            return;
        }
        Method[] targetMethods = target.getClass().getSuperclass().getDeclaredMethods();
        try {
            // Only methods declared on the source's own class are read, and only setters declared
            // on the target's direct superclass are written. Values from inherited getters are not
            // copied.
            for (Method method : srcMethods) {
                String methodName = method.getName();
                if (methodName.contains("get")) {
                    for (Method targetMethod : targetMethods) {
                        if (targetMethod.getName().equals("set" + methodName.substring(3))) {
                            Object obj = method.invoke(source);
                            // Null values and empty collections are skipped, so the target keeps
                            // what it already holds for those fields.
                            if (obj != null && ((obj instanceof Collection && ((Collection) obj).size() > 0) || !(obj instanceof Collection))) {
                                targetMethod.invoke(target, obj);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    public static List<SdkRestaurantArea> findAreasByName(String search) {
        List<SdkRestaurantArea> result = new ArrayList<>(1);
        if (TextUtils.isEmpty(search) || !ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            return result;
        }
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            // Matching is exact and case-sensitive. The result is an empty list, never null, when
            // search is empty or no areas are loaded.
            if (search.equals(area.getName())) {
                result.add(area);
            }
        }
        return result;
    }

    public static void queryCancelReasons(Integer targetCode, String platForm, ApiCallback apiCallback) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/logisticsOrder/queryCancelReasons");
        Map<String, String> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("platForm", platForm);
        ApiClient.request(requestUrl, ManagerApp.l(), dataMap, DeliverOrderCancelReason[].class, targetCode, apiCallback);
    }

    public static List<OrderDeliveryType> buildDeliveryTypes() {
        List<OrderDeliveryType> result = new ArrayList<>();
        // Delivery always comes before pick-up in the list.
        OrderDeliveryType delivery = WebOrderHelper.createDeliveryType();
        OrderDeliveryType pickupSelf = WebOrderHelper.createPickupSelfType();
        result.add(delivery);
        result.add(pickupSelf);
        return result;
    }

    public static SdkRestaurantTable findTableByName(String name, List<SdkRestaurantArea> areas) {
        if (TextUtils.isEmpty(name) || !ListUtil.isNotEmpty(areas)) {
            return null;
        }
        for (SdkRestaurantArea area : areas) {
            List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(tables)) {
                // Within one area, tables are scanned from the end, so the last duplicate name
                // wins. Areas are scanned in order, so the first matching area wins.
                for (int j = tables.size() - 1; j >= 0; j--) {
                    SdkRestaurantTable table = tables.get(j);
                    if (name.equals(table.getName())) {
                        // The match is returned through deepCopy, with the table status set again
                        // from the original.
                        SdkRestaurantTable tableCopy = table.deepCopy();
                        tableCopy.setTableStatus(table.getTableStatus());
                        return tableCopy;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 分页拉取历史订单
     */
    private static void pullHistoryOrders(int total, int startIndex, long lastMessageId, OrderSyncCallback callback) {
        String requestUrl = ApiConfig.pushBaseUrl + "pushNotification/v1/Notify/QueryHistoryOrder";
        HashMap<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("lastMessageId", lastMessageId);
        dataMap.put("pageSize", limit);
        dataMap.put("startIndex", startIndex);
        dataMap.put("userId", RamStatic.sdkUser.getId());
        Logger.info("jcs---->" + JsonUtil.gson().toJson(dataMap));
        ApiClient.request(requestUrl, ManagerApp.l(), dataMap, ProductOrderAndItems[].class, 121111, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    ProductOrderAndItems[] orders = (ProductOrderAndItems[]) apiRespondData.getResult();
                    List<ProductOrderAndItems> list = new ArrayList<>();
                    for (ProductOrderAndItems order : orders) {
                        // Only orders whose id is not yet stored locally are processed. Orders
                        // already known are skipped, but they still count toward the page being
                        // full.
                        boolean isNew = TakeoutOrderDao.getInstance().countOrders("id=?", new String[]{order.getId() + ""}) == 0;
                        if (isNew) {
                            if (order.getState() == null) {
                                order.setState(0);
                            }
                            if (TextUtils.isEmpty(order.getOrderSource())) {
                                order.setOrderSource("ZIYING_WAIMAI");
                            }
                            // A missing total quantity is rebuilt from the item quantities. For
                            // example, items of 1, 2 and 0.5 give 3.5.
                            if (order.getTotalQuantity() == null) {
                                BigDecimal quantity = BigDecimal.ZERO;
                                for (Item item : order.getOrderItems()) {
                                    quantity = quantity.add(item.getProductQuantity());
                                }
                                order.setTotalQuantity(quantity);
                            }
                            list.add(order);
                        }
                    }
                    // Nothing is posted when a page held no new orders. Stock occupation is synced
                    // only when processing kept at least one order, but the type-5 event is posted
                    // even if the processed list is empty.
                    if (ListUtil.isNotEmpty(list)) {
                        List<ProductOrderAndItems> ordersAfterProcess = WebOrderHelper.autoProcessOrders(list, null, null);
                        if (ordersAfterProcess.size() > 0) {
                            StockOccupationSync.syncProductOrders(ordersAfterProcess);
                        }
                        WebOrderEvent event = new WebOrderEvent();
                        event.setType(5);
                        event.setProductOrderAndItems(ordersAfterProcess);
                        BusProvider.getInstance().post(event);
                    }

                    // Another page is fetched only while startIndex is below total and the last
                    // page came back full. With total 800 and limit 100, pages start at 0, 100 …
                    // 800, so at most 9 requests and 900 orders are made. A short page ends the
                    // chain early.
                    if (startIndex < total && orders.length >= limit) {
                        pullHistoryOrders(total, startIndex + limit, lastMessageId, callback);
                    } else {
                        // success is reported once, after the last page. An error on any page
                        // stops the chain, but orders from earlier pages have already been
                        // processed and posted.
                        callback.success();
                    }
                } else {
                    callback.error(apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                callback.error(apiRespondData.getVolleyErrorMessage());
            }
        });
    }

    public static List<OrderSource> buildOrderSources() {
        List<OrderSource> orderSources = new ArrayList<>(4);
        String ziying = ManagerApp.l().getString(ResourceIds.order_source_ziying);
        String ele_waimai = ManagerApp.l().getString(ResourceIds.order_source_ele);
        String meituan_waimai = ManagerApp.l().getString(ResourceIds.order_source_meituan);
        String elebe_waimai = ManagerApp.l().getString(ResourceIds.order_source_eleBe);//饿百
        String douyin2_waimai = ManagerApp.l().getString(ResourceIds.order_source_douyin2);//新抖音
        String douyin_hour = ManagerApp.l().getString(ResourceIds.order_source_douyin_hour);//抖音分时
        String jingdong_waimai = ManagerApp.l().getString(ResourceIds.order_source_jingdong);//京东到家
        String uber_waimai = ManagerApp.l().getString(ResourceIds.order_source_uber);//优食
        String foodpanda_waimai = ManagerApp.l().getString(ResourceIds.order_source_foodpanda);//foodpanda
        String grab_waimai = ManagerApp.l().getString(ResourceIds.order_source_grabfood);//GrabFood

        // 零售行业的接单渠道仅改为饿百
        if (IndustryUtils.isRetailIndustry() || AppSettings.eleBeEnabled) {
            OrderSource aggregator1 = new OrderSource(elebe_waimai, "ELEBE_WAIMAI");
            aggregator1.setOrderNum(countSourceOrders(aggregator1));
            orderSources.add(aggregator1);
        }

        boolean others = IndustryUtils.isClothing() || IndustryUtils.isRetailIndustry();
        // For clothing and retail, Meituan is listed only when enabled or when sourceTypeOverride
        // is set. Every other industry always gets it.
        if (!others || AppSettings.meituanEnabled || AppSettings.sourceTypeOverride) {
            OrderSource aggregator1 = new OrderSource(meituan_waimai, "MEITUAN_WAIMAI");
            // With sourceTypeOverride, each platform entry listed carries that platform's specific
            // source type rather than only the name code.
            if (AppSettings.sourceTypeOverride) {
                aggregator1.setSourceType(Productorder.SourceTypeEnum.MEITUAN_SHANGOU.getSourceType());
            }
            aggregator1.setOrderNum(countSourceOrders(aggregator1));
            orderSources.add(aggregator1);
        }

        // 服装行业、零售行业的接单渠道没有饿了么。
        if (!others || AppSettings.elemeEnabled || AppSettings.sourceTypeOverride) {
            OrderSource aggregator2 = new OrderSource(ele_waimai, "ELEME_WAIMAI");
            if (AppSettings.sourceTypeOverride) {
                aggregator2.setSourceType(Productorder.SourceTypeEnum.ELE_LINGSHOU.getSourceType());
            }
            aggregator2.setOrderNum(countSourceOrders(aggregator2));
            orderSources.add(aggregator2);
        }

        if (AppSettings.douyinEnabled) {
            OrderSource aggregator3 = new OrderSource(douyin2_waimai, "DOUYIN_WAIMAI");
            aggregator3.setOrderNum(countSourceOrders(aggregator3));
            orderSources.add(aggregator3);
        }

        if (AppSettings.douyinHourEnabled || AppSettings.sourceTypeOverride) {
            OrderSource aggregator4 = new OrderSource(douyin_hour, "DOUYIN_HOUR");
            if (AppSettings.sourceTypeOverride) {
                aggregator4.setSourceType(Productorder.SourceTypeEnum.DOUYIN_HOUR.getSourceType());
            }
            aggregator4.setOrderNum(countSourceOrders(aggregator4));
            orderSources.add(aggregator4);
        }

        if (AppSettings.jingdongEnabled || AppSettings.sourceTypeOverride) {
            OrderSource aggregator5 = new OrderSource(jingdong_waimai, "JDDJ_MIAOSONG");
            if (AppSettings.sourceTypeOverride) {
                aggregator5.setSourceType(Productorder.SourceTypeEnum.JINGDONG.getSourceType());
            }
            aggregator5.setOrderNum(countSourceOrders(aggregator5));
            orderSources.add(aggregator5);
        }

        if (AppSettings.uberEnabled) {
            OrderSource aggregator6 = new OrderSource(uber_waimai, "UBER_EATS");
            aggregator6.setOrderNum(countSourceOrders(aggregator6));
            orderSources.add(aggregator6);
        }

        if (AppSettings.foodPandaEnabled) {
            OrderSource aggregator7 = new OrderSource(foodpanda_waimai, "FOOD_PANDA");
            aggregator7.setOrderNum(countSourceOrders(aggregator7));
            orderSources.add(aggregator7);
        }

        if (AppSettings.grabFoodEnabled) {
            OrderSource aggregator8 = new OrderSource(grab_waimai, "GRAB_FOOD");
            aggregator8.setOrderNum(countSourceOrders(aggregator8));
            orderSources.add(aggregator8);
        }

        // The self-run channel is added unconditionally, so the list is never empty.
        OrderSource self = new OrderSource(ziying, "ZIYING");
        self.setOrderNum(countSourceOrders(self));
        orderSources.add(self);
        return orderSources;
    }

    private static SdkCustomerPassProductCost buildCustomerPassCost(Item item) {
        // A uid of 0 means no pass was applied, and null is returned. Use time is the quantity
        // truncated to int, so 2.5 becomes 2.
        if (item.getAppliedCustomerPassProductUid() != 0) {
            SdkCustomerPassProductCost passProductCost = new SdkCustomerPassProductCost();
            passProductCost.setUid(item.getAppliedCustomerPassProductUid());
            passProductCost.setUseTime(item.getProductQuantity().intValue());
            return passProductCost;
        }

        return null;
    }

    public static void syncPendingOrders(OrderSyncCallback callback) {
        // Paging starts at index 0 with a total of 800, from the last id of the first flag row of
        // message type 2000. With no such row, the callback gets an error and nothing is
        // requested.
        List<NotifyFlag> list = NotifyFlagDao.getInstance().query("messageType=?", new String[]{"2000"});
        if (list.size() > 0) {
            long lastMessageId = list.get(0).getLastId();
            WebOrderHelper.pullHistoryOrders(800, 0, lastMessageId, callback);
        } else {
            callback.error(ManagerApp.l().getString(ResourceIds.has_no_sync_web_order));
        }
    }


    public static OrderDeliveryType createDeliveryType() {
        String ziying = ManagerApp.l().getString(ResourceIds.order_delivery);
        OrderDeliveryType delivery = new OrderDeliveryType(ziying);
        delivery.setDeliveryTypes(delivery.buildDeliveryTypeList());
        delivery.setOrderNum(WebOrderHelper.countOrdersBySource(null, delivery));
        return delivery;
    }

    public static SdkTakeoutOrderExt getTakeoutOrderExt(ProductOrderAndItems orderAndItems) {
        String orderNo = orderAndItems.getOrderNo();
        LruCache<String, SdkTakeoutOrderExt> cache = takeoutOrderCache;
        SdkTakeoutOrderExt orderExt = cache.get(orderNo);
        // Only hits are cached. An order with no stored extension queries the database on every
        // call, and only the first row is used.
        if (orderExt == null) {
            List<SdkTakeoutOrderExt> list = TakeoutOrderDao2.instance.query("orderNo=?", new String[]{orderNo});
            if (ListUtil.isNotEmpty(list)) {
                orderExt = list.get(0);
                cache.put(orderNo, orderExt);
            }
        }
        return orderExt;
    }

    public static void queryPlatformConstants(String platForm, Integer targetCode, ApiCallback apiCallback) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/logisticsOrder/queryPlatformConstants");
        Map<String, String> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("platForm", platForm);
        ApiClient.request(requestUrl, ManagerApp.l(), dataMap, DeliverGoodsType.class, targetCode, apiCallback);
    }


    public static OrderDeliveryType createPickupSelfType() {
        String pickupAtStore = ManagerApp.l().getString(ResourceIds.appointment_pickup_self);
        OrderDeliveryType pickupAtStoreType = new OrderDeliveryType(pickupAtStore);
        pickupAtStoreType.setDeliveryTypes(pickupAtStoreType.buildPickupSelfTypeList());
        pickupAtStoreType.setOrderNum(WebOrderHelper.countOrdersBySource(null, pickupAtStoreType));
        return pickupAtStoreType;
    }

    public static long parseTicketUid(String webOrderNo) {
        // The fresh uid is drawn before parsing, so it is what gets returned whenever the order
        // number is empty or cannot be parsed.
        long ticketUid = MoneyUtils.nextUid();
        Logger.debug("chl", "getWebOrderTicketUid orderNo === " + webOrderNo);
        if (!TextUtils.isEmpty(webOrderNo)) {
            try {
                // Everything except the last three characters of the order number is parsed as the
                // ticket uid, so "123456789" gives 123456. A string of one or two characters,
                // exactly three characters, or a non-numeric prefix throws here, and the exception
                // is swallowed.
                ticketUid = Long.parseLong(webOrderNo.substring(0, webOrderNo.length() - 3));
                Logger.debug("chl", "getWebOrderTicketUid uid === " + ticketUid);
            } catch (Exception e) {
                //NOP
            }
        }
        return ticketUid;
    }

    public static ApiRequest<ProductOrderInfo> requestProductOrderInfo(String tag, String orderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.orderBaseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, String> requestParams = new HashMap<>(ApiConfig.commonParams);
        requestParams.put("orderNo", orderNo);
        ApiRequest<ProductOrderInfo> request = new ApiRequest<>(url, requestParams, ProductOrderInfo.class, tag);
        // The returned request has already been queued.
        ManagerApp.o().add(request);
        return request;
    }

    private static HangReceipt buildHangReceipt(ProductOrderAndItems waimaiOrder, List<SdkRestaurantTable> tables, List<Product> productList) {
        String sn = DateUtil2.createSerialNo();
        // The receipt uid and sameId are drawn separately, so they differ.
        HangReceipt hangReceipt = new HangReceipt(MoneyUtils.nextUid(), sn, "", productList, null, tables);
        hangReceipt.setAmount(waimaiOrder.getTotalAmount());
        hangReceipt.setSameId(MoneyUtils.nextUid());
        hangReceipt.setSdkRestaurantTables(tables);

        // The guider is set only when a selling context and state exist, and the cashier only when
        // someone is logged in. Otherwise those fields are left as the constructor set them.
        SellingManager sellingManager = RamStatic.sdkClientContext;
        if (sellingManager != null && sellingManager.sellingState != null) {
            hangReceipt.setSdkGuider(sellingManager.sellingState.guider);
        }
        hangReceipt.setFlag(0);
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            hangReceipt.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        }
        hangReceipt.setRemark(waimaiOrder.getComment());
        hangReceipt.setWebOrderNo(waimaiOrder.getOrderNo());
        // getCustomerId is unboxed here, so the order must carry a customer id.
        SdkCustomer customer = new SdkCustomer(waimaiOrder.getCustomerId().longValue());
        customer.setName(waimaiOrder.getCustomerName());
        customer.setAddress(waimaiOrder.getCustomerAddress());
        customer.setNumber(waimaiOrder.getCustomerNumber());
        customer.setTel(waimaiOrder.getCustomerTel());
        hangReceipt.setSdkCustomer(customer);
        hangReceipt.setDatetime(DateUtil2.parseDatetime(waimaiOrder.getDatetime()));
        hangReceipt.setDeliverType(waimaiOrder.getDeliveryType());
        hangReceipt.setReservationTime(waimaiOrder.getReservationTimeStr());
        return hangReceipt;
    }

    private static String buildRefundNote(WeightRefundRequest weightRefundRequest, String note) {
        // A note is produced only for refund state 3, and only when the existing note lacks the
        // "退差价: " marker, so the refund amount is never added twice. Null means nothing to add.
        // note must be non-null whenever the state is 3.
        if (weightRefundRequest != null && weightRefundRequest.getState() == 3) {
            if (!note.contains("退差价: ")) {
                return "退差价: " + weightRefundRequest.getRefundAmount().toPlainString();
            }
        }
        return null;
    }

    public static void fetchProductOrderInfo(String orderNo, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.orderBaseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, String> requestParams = new HashMap<>(ApiConfig.commonParams);
        requestParams.put("orderNo", orderNo);
        // Same endpoint as loadProductOrderInfo, but with the long retry policy and the fixed
        // request code 1233.
        ApiClient.requestWithPolicy(url, ManagerApp.l(),
                requestParams, ProductOrderInfo.class,
                1233, apiCallback,
                ApiRequest.longRetryPolicy());
    }

    /**
     * Synchronized on the class, so only one ticket is built through here at a time across
     * threads.
     */
    public static synchronized Ticket createTicket(ProductOrderAndItems orderAndItems, List<SdkTicketItem> ticketItems, String ticketSn) {
        return buildTicket(orderAndItems, WebOrderHelper.buildPayments(orderAndItems), ticketItems, false, null, null, ticketSn);
    }

    private static void attachCardCosts(Ticket ticket, List<OrderPayInfo> payInfoList) {
        if (ListUtil.isNotEmpty(payInfoList)) {
            List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
            List<PrepaidCardCost> accountBookCosts = new ArrayList<>();
            for (OrderPayInfo payInfo : payInfoList) {
                // One payment can yield both a shopping card cost and a prepaid card cost.
                // Shopping card cost needs a uid above 0, and prepaid card cost is keyed on method
                // code 48.
                if (payInfo.getShoppingCardUid() > 0) {
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(payInfo.getShoppingCardUid());
                    shoppingCardCost.setTicketUid(ticket.getSdkTicket().getUid());
                    shoppingCardCost.setAmount(payInfo.getPayAmount());
                    shoppingCardCosts.add(shoppingCardCost);
                }

                if (payInfo.getPayMethodCode() == 48) {
                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(payInfo.getPrePayCardUid());
                    prepaidCardCost.setAmount(payInfo.getPayAmount());
                    prepaidCardCost.setBalance(payInfo.getAfterPayBalance());
                    prepaidCardCost.setSn(ticket.getSdkTicket().getSn());
                    accountBookCosts.add(prepaidCardCost);
                }
            }
            // The lists are set only when non-empty, so a ticket with no matching payments keeps
            // whatever lists it already had.
            if (shoppingCardCosts.size() > 0) {
                ticket.setShoppingCardCostList(shoppingCardCosts);
            }
            if (accountBookCosts.size() > 0) {
                ticket.setPrepaidCardCostList(accountBookCosts);
            }
        }
    }

    public static void loadProductOrderInfo(String orderNo, Integer targetCode, ApiCallback apiCallback) {
        // With an empty order number no request is sent and apiCallback is never called.
        if (!TextUtils.isEmpty(orderNo)) {
            String requestUrl = ApiConfig.orderBaseUrl + "orderService/queryProductOrderInfoForClient";
            Map<String, String> dataMap = new HashMap<>(ApiConfig.commonParams);
            dataMap.put("orderNo", orderNo);
            ApiClient.request(requestUrl, ManagerApp.l(), dataMap, ProductOrderInfo.class, targetCode, apiCallback);
        }
    }

}
