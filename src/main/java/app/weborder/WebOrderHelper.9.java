package app.weborder;
import android.text.TextUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.LruCache;
import cn.valririo.www.util.ProductCopyUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.TransporterRealTimePosition;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.WeightRefundRequest;
import com.google.gson.reflect.TypeToken;

import api.ApiConfig;
import api.TaskExecutor;
import app.config.CurrencyConstants;
import app.db.ProductDao;
import app.db.ProductOrderPackageDao;
import app.db.TakeoutOrderDao;
import app.db.TakeoutOrderDao2;
import app.debug.Logger;
import app.http.ApiCallback;
import app.http.ApiClient;
import app.log.SdkLogger;
import app.prefs.AppSettings2;
import app.res.R;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网单相关的工具方法
 */
public class WebOrderHelper {
    private static final Object lock = new Object();
    private static final Map<String, Long> lastUpdateTimes = new HashMap<>();
    public static boolean enabled;
    private static final LruCache<String, SdkTakeoutOrderExt> takeoutOrderCache = new LruCache<>(64, true);
    public static List<OrderState> getOrderStatesBySource(OrderSource orderSource, OrderDeliveryType deliveryType) {
        List<OrderState> states = new ArrayList<>();
        String waitReceive = ManagerApp.getInstance().getString(R.string.stay_receive);
        String waitKds = ManagerApp.getInstance().getResources().getString(R.string.stay_kds);
        String waitDelivery = ManagerApp.getInstance().getResources().getString(R.string.stay_ship);
        String waitCheckOut = ManagerApp.getInstance().getResources().getString(R.string.stay_checkout);
        String refunded = ManagerApp.getInstance().getResources().getString(R.string.order_canceled);
        String finished = ManagerApp.getInstance().getResources().getString(R.string.order_completed);
        List<Integer> waitReceiveStates = new ArrayList<>();
        waitReceiveStates.add(0);
        waitReceiveStates.add(1);
        final OrderState waitReceiveState = new OrderState(waitReceiveStates, waitReceive);
        waitReceiveState.setOrderNum(countOrdersByState(waitReceiveState, orderSource, deliveryType));
        waitReceiveState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_receive));
        states.add(waitReceiveState);
        if (isFoodIndustry()) {
            List<Integer> showKdsStates = new ArrayList<>();
            showKdsStates.add(8);
            final OrderState showKdsState = new OrderState(showKdsStates, waitKds);
            showKdsState.setOrderNum(countOrdersByState(showKdsState, orderSource, deliveryType));
            showKdsState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_kitchen_print));
            states.add(showKdsState);
        }

        // State 8 is also in the KDS bucket for food industry, so in that case one order can be
        // counted under both entries.
        List<Integer> waitCheckDeliveryStates = new ArrayList<>();
        waitCheckDeliveryStates.add(101);
        waitCheckDeliveryStates.add(-1);
        waitCheckDeliveryStates.add(8);
        waitCheckDeliveryStates.add(100);
        final OrderState waitCheckDeliveryState = new OrderState(waitCheckDeliveryStates, waitDelivery);
        waitCheckDeliveryState.setOrderNum(countOrdersByState(waitCheckDeliveryState, orderSource, deliveryType));
        waitCheckDeliveryState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_delivery));
        states.add(waitCheckDeliveryState);

        List<Integer> waitCheckOutStates = new ArrayList<>();
        waitCheckOutStates.add(2);
        final OrderState waitCheckOutState = new OrderState(waitCheckOutStates, waitCheckOut);
        waitCheckOutState.setOrderNum(countOrdersByState(waitCheckOutState, orderSource, deliveryType));
        waitCheckOutState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_checkout));
        states.add(waitCheckOutState);
        // The cancelled and completed entries get no batch name, unlike the entries above.
        List<Integer> refundedStates = new ArrayList<>();
        refundedStates.add(3);
        final OrderState refundedState = new OrderState(refundedStates, refunded);
        refundedState.setOrderNum(countOrdersByState(refundedState, orderSource, deliveryType));
        states.add(refundedState);

        List<Integer> finishedStates = new ArrayList<>();
        finishedStates.add(4);
        final OrderState finishedState = new OrderState(finishedStates, finished);
        finishedState.setOrderNum(countOrdersByState(finishedState, orderSource, deliveryType));
        states.add(finishedState);
        return states;
    }
    /**
     * 只应用网单退单结果
     */
    public static ProductOrderAndItems applyRefundToOrder(ProductOrderInfo productOrderInfo, ProductOrderAndItems dbProductOrderAndItems) {
        // Takeout-source orders are returned unchanged. Their package refund quantities are not
        // written either.
        if (productOrderInfo != null && productOrderInfo.getProductOrder() != null && isTakeoutSource(productOrderInfo.getProductOrder().getOrderSource())) {
            // 外卖单不需要处理
            return dbProductOrderAndItems;
        }

        // Package refund quantities are written before the order null check. They are stored even
        // when the info has no product order and the method goes on to return null.
        if (productOrderInfo != null) {
            List<SdkProductOrderPackage> packageList = productOrderInfo.getProductOrderPackageList();
            if (ListUtil.isNotEmpty(packageList)) {
                for (SdkProductOrderPackage sdkProductOrderPackage : packageList) {
                    ProductOrderPackageDao.INSTANCE.updateRefundQuantity(sdkProductOrderPackage);
                }
            }
        }

        if (productOrderInfo == null || productOrderInfo.getProductOrder() == null) {
            return null;
        }

        // When the caller passes no stored order, it is loaded by the server order id. If none is
        // found, nothing is changed and null is returned.
        if (dbProductOrderAndItems == null) {
            dbProductOrderAndItems = TakeoutOrderDao.getInstance().getById(productOrderInfo.getProductOrder().getId());
        }

        List<Item> refundedOrderItems = new ArrayList<>();

        if (dbProductOrderAndItems != null) {
            WeightRefundRequest weightRefundRequest = productOrderInfo.getWeightRefundRequest();
            // Weight refunds apply only when the request state is 3 and the server sends refund
            // items. Otherwise only the quantity pass below runs.
            boolean hasWeightRefundRequest = weightRefundRequest != null && weightRefundRequest.getState() == 3;
            List<ProductOrderWeightRefundRequestItemList> productWeightItems = productOrderInfo.getProductOrderWeightRefundRequestItemList();
            List<Item> serverOrderItems = productOrderInfo.getProductOrderItemList();
            List<Item> dbItems = dbProductOrderAndItems.getOrderItems();
            if (hasWeightRefundRequest && ListUtil.isNotEmpty(productWeightItems)) {
                ProductOrderItem dbItem;
                BigDecimal refundAmount = BigDecimal.ZERO;
                for (ProductOrderWeightRefundRequestItemList productWeightItem : productWeightItems) {
                    long refundProductUid = productWeightItem.getProductOrderItemId();
                    dbItem = null;
                    for (Item item : dbItems) {
                        if (item.getId().longValue() == refundProductUid) {
                            dbItem = item;
                            break;
                        }
                    }

                    // Refund entries whose item is missing locally or on the server are skipped.
                    // Their amount is also left out of the order-level deduction.
                    if (dbItem == null) {
                        continue;
                    }

                    ProductOrderItem serverItem = null;
                    for (Item item : serverOrderItems) {
                        if (item.getId().longValue() == refundProductUid) {
                            serverItem = item;
                            break;
                        }
                    }

                    if (serverItem == null) {
                        continue;
                    }
                    // 根据退单申请结果修改原本订单的商品价格
                    BigDecimal serverItemTotalAmount = serverItem.getProductTotalAmount();
                    BigDecimal itemRefundAmount = productWeightItem.getRefundTotalAmount();
                    // Worked example: server item total 50.00 and refund 12.50 give 37.50, so the
                    // ratio is 37.50 / 50.00 = 0.750000000 and a sell price of 10.00 becomes
                    // 7.50000000000. Profit is reduced by the same full refund amount. The server
                    // item total must be non-zero, because BigDecimal.divide throws
                    // ArithmeticException on a zero divisor.
                    BigDecimal orderTotalAmountAfterRefund = serverItemTotalAmount.subtract(itemRefundAmount);
                    BigDecimal orderTotalProfitAfterRefund = serverItem.getProductTotalProfit().subtract(itemRefundAmount);
                    // 根据退款后订单总价占原价的比例，计算商品单价
                    BigDecimal refundRatio = orderTotalAmountAfterRefund.divide(serverItemTotalAmount, 9, RoundingMode.HALF_UP);
                    dbItem.setProductTotalAmount(orderTotalAmountAfterRefund);
                    dbItem.setProductTotalProfit(orderTotalProfitAfterRefund);
                    dbItem.setProductSellPrice(serverItem.getProductSellPrice().multiply(refundRatio));
                    BigDecimal eshopSellPrice = serverItem.getEshopSellPrice();
                    if (eshopSellPrice != null) {
                        dbItem.setEshopSellPrice(eshopSellPrice.multiply(refundRatio));
                    }
                    // 用服务器返回的商品数量修改数据库中的购买数量
                    dbItem.setProductQuantity(serverItem.getProductQuantity());
                    refundAmount = refundAmount.add(itemRefundAmount);
                }

                Productorder serverOrder = productOrderInfo.getProductOrder();
                // Order totals start from the server's totals rather than the stored ones. Running
                // this again with the same refund therefore gives the same result instead of
                // deducting twice.
                dbProductOrderAndItems.setTotalAmount(serverOrder.getTotalAmount().subtract(refundAmount));
                dbProductOrderAndItems.setTotalProfit(serverOrder.getTotalProfit().subtract(refundAmount));

            }

            // This pass runs after the weight pass. When a weight refund was applied, the divisor
            // below is the server quantity written at the end of that pass. For each server item,
            // the stored item with the same id gets the server's refund quantity, and the local
            // variable holds the quantity left after refunds.
            for (Item orderItem : serverOrderItems) {
                for (Item dbItem : dbItems) {
                    if (orderItem.getId().intValue() == dbItem.getId().intValue()) {
                        BigDecimal refundedQuantity = orderItem.getProductQuantity().subtract(orderItem.getRefundQuantity());
                        dbItem.setRefundQuantity(orderItem.getRefundQuantity());
                        // 处理商品数量，商品对应金额和利润
                        if (refundedQuantity.signum() > 0) {
                            // Worked example: 3 ordered, 1 refunded leaves 2. A total of 30.00
                            // becomes 30.00 / 3 = 10.000000000, times 2 = 20.000000000. The stored
                            // quantity must be non-zero for the division.
                            dbItem.setProductTotalAmount(dbItem.getProductTotalAmount().divide(dbItem.getProductQuantity(), 9, RoundingMode.HALF_UP).multiply(refundedQuantity));
                            dbItem.setProductTotalProfit(dbItem.getProductTotalProfit().divide(dbItem.getProductQuantity(), 9, RoundingMode.HALF_UP).multiply(refundedQuantity));
                            dbItem.setProductQuantity(refundedQuantity);
                            dbItem.setState(0);
                        } else {
                            dbItem.setState(orderItem.getState());
                        }

                        if (dbItem.getState() == 2) {
                            refundedOrderItems.add(dbItem);
                        }
                        break;
                    }
                }
            }

            ProductOrderPackageDao productOrderPackageDao = ProductOrderPackageDao.INSTANCE;
            // The package fee is recomputed only when package rows exist for this order number.
            // Otherwise the stored fee is kept.
            if (!productOrderPackageDao.query("orderNo=?", new String[]{dbProductOrderAndItems.getOrderNo()}).isEmpty()) {
                BigDecimal packageFee = productOrderPackageDao.getPackageFee(dbProductOrderAndItems.getOrderNo());
                dbProductOrderAndItems.setPackageFee(packageFee);
            }

            List<ProductOrderPayInfoRefundLog> payInfoList = productOrderInfo.getProductOrderPayInfoRefundLogList();
            // An empty or missing server refund log leaves the stored log list in place.
            if (ListUtil.isNotEmpty(payInfoList)) {
                dbProductOrderAndItems.setProductOrderPayInfoRefundLogList(payInfoList);
            }

            TakeoutOrderDao.getInstance().updateRefundData(
                    dbProductOrderAndItems.getId(),
                    dbProductOrderAndItems.getOrderItems(),
                    dbProductOrderAndItems.getProductOrderPayInfoRefundLogList(),
                    dbProductOrderAndItems.getPackageFee(),
                    productOrderInfo.getWeightRefundRequest(),
                    productOrderInfo.getProductOrderWeightRefundRequestItemList(),
                    productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
            // 状态为100的订单：退回的商品另行处理
            if (ListUtil.isNotEmpty(refundedOrderItems) && dbProductOrderAndItems.getState().intValue() == 100) {
                ProductOrderAndItems copyOrder = ProductCopyUtil.deepCopy(dbProductOrderAndItems);
                copyOrder.setOrderItems(refundedOrderItems);
                dispatchOrder(copyOrder, 1);
            }

            // The in-memory order receives the same weight-refund data that was just persisted, so
            // the returned object matches the stored row.
            dbProductOrderAndItems.setWeightRefundRequest(productOrderInfo.getWeightRefundRequest());
            dbProductOrderAndItems.setProductOrderWeightRefundRequestItemList(productOrderInfo.getProductOrderWeightRefundRequestItemList());
            dbProductOrderAndItems.setProductOrderPayInfoWeightRefundLogList(productOrderInfo.getProductOrderPayInfoWeightRefundLogList());

            return dbProductOrderAndItems;
        }

        return null;
    }

    /**
     * 查询物流订单详情
     */
    public static void queryLogisticsOrderDetail(long logisticsOrderUid, Integer requestTag, ApiCallback back) {
        // A uid of 0 sends no request, and the callback is never called.
        if (logisticsOrderUid == 0) {
            return;
        }

        String url_queryOrder = ApiConfig.buildUrl(ApiConfig.posApiHost, "pos/v1/logisticsOrder/queryOrderDetail");
        // Common params are copied so the shared map is not modified.
        Map data = new HashMap<>(ApiConfig.commonParams);
        data.put("logisticsOrderUid", logisticsOrderUid);
        ApiClient.request(url_queryOrder, ManagerApp.getInstance(), data, TakeoutDeliverOrderDetail.class, requestTag, back);
    }

    public static OrderState getPendingDeliveryState() {
        // Holds the same states that countPendingOrders counts.
        List<Integer> checkDeliveryStates = new ArrayList<>();
        checkDeliveryStates.add(8);
        checkDeliveryStates.add(100);
        checkDeliveryStates.add(2);
        return new OrderState(checkDeliveryStates);
    }

    public static void queryTransporterPosition(long logisticsOrderUid, Integer requestTag, ApiCallback back) {
        String url_transport = ApiConfig.buildUrl(ApiConfig.posApiHost, "pos/v1/logisticsOrder/queryTransporterRealTimePosition");
        Map data = new HashMap<>(ApiConfig.commonParams);
        data.put("logisticsOrderUid", logisticsOrderUid);
        ApiClient.request(url_transport, ManagerApp.getInstance(), data, TransporterRealTimePosition.class, requestTag, back);
    }

    /**
     * Items in state 2 and items with zero or negative quantity are left out. The latter are
     * logged because they are not marked as returned.
     */
    public static List<Product> buildProductList(ProductOrderAndItems orderAndItems) {
        List<Product> list = new ArrayList<Product>();

        List<Item> items = expandPackageItems(orderAndItems);
        orderAndItems.getProductOrderWeightRefundRequestItemList();

        for (Item orderItem : items) {
            if (orderItem.getState() == 2) {
                continue;
            }

            if (orderItem.getProductQuantity().signum() <= 0) {
                SdkLogger.getInstance().debug("createProductList网单商品数量=0但不是退回状态，网单号：" + orderAndItems.getWebOrderNo() + "，商品：" + orderItem.getProductName() + "，条码：" + orderItem.getProductBarcode());
                continue;
            }

            // Looks up the local product by barcode. If there is none, a placeholder is built from
            // the order item's uid and buy price.
            SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{orderItem.getProductBarcode() + ""});
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(orderItem.getProductUid());
                sdkProduct.setBuyPrice(orderItem.getProductBuyPrice());
                sdkProduct.setAttribute2("y");
            }
            sdkProduct.setName(orderItem.getProductName());
            sdkProduct.setBarcode(orderItem.getProductBarcode());
            sdkProduct.setCustomerPrice(orderItem.getCustomerPrice());
            sdkProduct.setIsCustomerDiscount(orderItem.getIsCustomerDiscount() ? 1 : 0);
            if (orderItem.getCustomerPoint() != null) {
                sdkProduct.setIsPoint(orderItem.getCustomerPoint() ? 1 : 0);
            } else {
                sdkProduct.setIsPoint(null);
            }
            // If any payment carries method code -171, the price comes from the local product
            // table. Otherwise it comes from the order's unit price. The result is the same for
            // every item of the order.
            boolean orderIsHadPay = false;
            List<OrderPayInfo> orderPayinfos = orderAndItems.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayinfos)) {
                for (OrderPayInfo item2 : orderPayinfos) {
                    if (item2.getPayMethodCode() == -171) {
                        orderIsHadPay = true;
                        break;
                    }
                }
            }
            if (orderIsHadPay) {
                sdkProduct.setSellPrice(ProductDao.getInstance().getSellPrice(orderItem.getProductUid()));
            } else {
                sdkProduct.setSellPrice(getUnitPrice(orderAndItems.getOrderSource(), orderItem));
            }

            // For wholesale, the order's buy price overrides the one from the local product.
            if (IndustryUtils.isWholesale()) {
                Logger.i("buyPrice......批发进货价使用接口返回的=" + orderItem.getProductBuyPrice());
                sdkProduct.setBuyPrice(orderItem.getProductBuyPrice());
            }


            Product product = new Product(sdkProduct, orderItem.getProductQuantity());
            product.setUid(orderItem.getId());
            product.setAmount(FormatUtil.calculateAmount(orderItem));
            if (orderItem.getManualDiscount() != null) {
                product.setManualDiscount(orderItem.getManualDiscount());
            }
            // Quantity is positive here because of the check above. Worked example: amount 10.00
            // over quantity 3 gives 3.33, rounded HALF_EVEN to 2 places.
            product.setDiscountedSellPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN));
            product.setProductUnitName(orderItem.getUnit());
            product.setOrder(orderItem.getOrderId());
            product.setTaxFee(BigDecimal.ZERO);
            product.setTags(buildProductAttributes(orderItem, true));
            product.setSdkCustomerPassProductCost(buildCustomerPassCost(orderItem));

            String discountTypes = orderItem.getDiscountTypes();
            // Discount details are parsed only when the field is non-null. Scene rules below are
            // parsed only when non-empty.
            if (discountTypes != null) {
                Type sdkDiscountDetailType = new TypeToken<List<SdkDiscountDetail>>() {
                }.getType();
                List<SdkDiscountDetail> discountDetails = JsonUtil.getGson().fromJson(discountTypes, sdkDiscountDetailType);
                product.setDiscountDetails(discountDetails);
            }

            String matchSceneMarketingRuleList = orderItem.getSceneMarketingRule();
            if (!android.text.TextUtils.isEmpty(matchSceneMarketingRuleList)) {
                final Type reType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                }.getType();
                product.setMatchSceneMarketingRuleList(JsonUtil.getGson().fromJson(matchSceneMarketingRuleList, reType));
            }

            product.setGroupUid(orderItem.getGroupUId());
            product.setGroupBatchUId(orderItem.getGroupBatchUId());
            product.setTicketItemPackage(orderItem.getTicketItemPackage());
            product.setCartId(orderItem.getCartId());
            product.setTakeAwayNum(orderItem.getTakeAwayNum());
            product.setProductBatches(orderItem.getProductBatches());
            list.add(product);
        }


        return list;
    }

    /**
     * The first entry whose item id matches sets the remark, replacing any existing remark on the
     * ticket item.
     */
    private static void setRefundRemark(List<ProductOrderWeightRefundRequestItemList> weightRefundRequestItemList, Item orderItem, SdkTicketItem ticketItem) {
        if (ListUtil.isNotEmpty(weightRefundRequestItemList)) {
            for (ProductOrderWeightRefundRequestItemList eItem : weightRefundRequestItemList) {
                if (eItem.getProductOrderItemId() == orderItem.getId()) {
                    String refundRemark = "退差价：" + CurrencyConstants.currencySymbol + DecimalUtil.formatAmount(eItem.getRefundTotalAmount());

                    ticketItem.setRemarks(refundRemark);
                    break;
                }
            }
        }
    }

    /**
     * 通知电商平台——已接单
     */
    public static void notifyOrderReceived(String orderId, Integer requestTag, ApiCallback back) {
        // An empty or null order id sends nothing, and the callback is not called.
        if (!TextUtils.isEmpty(orderId)) {
            requestOrderState(ApiConfig.webOrderHost + "orderService/orderReceived", orderId, requestTag, back);
        }
    }

    /**
     * 退款申请的状态列表：新申请、已同意、已拒绝
     */
    public static List<OrderState> getApplicationStates() {
        // Each refund-application state is counted separately: 0 for new, 1 for agreed, 2 for
        // refused.
        List<OrderState> states = new ArrayList<>();
        String NEW_APPLICATION = ManagerApp.getInstance().getString(R.string.new_application);
        String AGREED = ManagerApp.getInstance().getResources().getString(R.string.agreed);
        String REFUSED = ManagerApp.getInstance().getResources().getString(R.string.refused);

        List<Integer> appliedStates = new ArrayList<>();
        appliedStates.add(0);
        OrderState appliedState = new OrderState(appliedStates, NEW_APPLICATION);
        appliedState.setOrderNum(TakeoutOrderDao.getInstance().countRefundOrders(appliedState));
        states.add(appliedState);

        List<Integer> agreedStates = new ArrayList<>();
        agreedStates.add(1);
        OrderState agreedState = new OrderState(agreedStates, AGREED);
        agreedState.setOrderNum(TakeoutOrderDao.getInstance().countRefundOrders(agreedState));
        states.add(agreedState);

        List<Integer> refusedStates = new ArrayList<>();
        refusedStates.add(2);
        OrderState refusedState = new OrderState(refusedStates, REFUSED);
        refusedState.setOrderNum(TakeoutOrderDao.getInstance().countRefundOrders(refusedState));
        states.add(refusedState);

        return states;
    }

    /**
     * 处理重量退差价
     */
    private static void deductWeightRefundPayments(ProductOrderAndItems productOrderAndItems, List<SdkTicketPayment> payments) {
        // Applies only when the weight refund request is in state 3, and the refund log list must
        // then be non-null. Each log entry reduces the first payment with the same method code.
        // Entries with no matching payment are ignored.
        WeightRefundRequest weightRefundRequest = productOrderAndItems.getWeightRefundRequest();
        boolean hasWeightRefundRequest = weightRefundRequest != null && weightRefundRequest.getState() == 3;
        if (hasWeightRefundRequest) {
            List<ProductOrderPayInfoWeightRefundLogList> weightRefundLogList = productOrderAndItems.getProductOrderPayInfoWeightRefundLogList();
            for (ProductOrderPayInfoWeightRefundLogList eItem : weightRefundLogList) {
                int payMethod = eItem.getPayMethodCode();
                for (SdkTicketPayment payment : payments) {
                    if (payMethod == payment.getPayMethodCode()) {
                        payment.setAmount(payment.getAmount().subtract(eItem.getRefundAmount()));
                        break;
                    }
                }
            }
        }
    }

    /**
     * 判断平台在线状态
     */
    public static boolean isPlatformOnline(String source) {
        // AOXIANG counts as online if any of the three platforms is online. Unlisted takeout
        // sources and all other sources fall back to the web order flag.
        if (isTakeoutSource(source)) {
            switch (source) {
                case "MEITUAN_WAIMAI":
                    return AppSettings2.isMeituanOnline();
                case "JDDJ_MIAOSONG":
                    return AppSettings2.isJddjOnline();
                case "ELEME_WAIMAI":
                    return AppSettings2.isElemeOnline();
                case "KOUBEI_WAIMAI":
                    return AppSettings2.isKoubeiOnline();
                case "DOUYIN_HOUR":
                    return AppSettings2.isDouyinHourOnline();
                case "DOUYIN_WAIMAI":
                    return AppSettings2.isDouyinWaimaiOnline();
                case "FOOD_PANDA":
                    return AppSettings2.isFoodPandaOnline();
                case "UBER_EATS":
                    return AppSettings2.isUberEatsOnline();
                case "GRAB_FOOD":
                    return AppSettings2.isGrabFoodOnline();
                case "ELEBE_WAIMAI":
                    return AppSettings2.isElebeOnline();
                case "AOXIANG":
                    return AppSettings2.isElemeOnline() || AppSettings2.isMeituanOnline() || AppSettings2.isJddjOnline();
            }
        }

        return AppSettings2.isWebOrderOnline();
    }

    public static Ticket createTicket(ProductOrderAndItems productOrder, List<SdkTicketItem> sdkTicketItems, HangReceipt hangReceipt) {
        return checkoutWebOrder(productOrder, sdkTicketItems, hangReceipt, null);
    }

    public static void createTicketAsync(final ProductOrderAndItems productOrder, final List<SdkTicketItem> sdkTicketItems,
                                         final HangReceipt hangReceipt, final ResultCallback callback) {
        // The ticket is built on the executor thread and the result is posted through the app
        // handler. A null ticket means the callback is never called.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Ticket ticket = createTicket(productOrder, sdkTicketItems, hangReceipt);
                if (ticket != null && callback != null) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ticket);
                        }
                    });
                }
            }
        });
    }

    public static void sendOrder(ProductOrderAndItems orderAndItem) {
        dispatchOrder(orderAndItem, 0);
    }

    public static void sendOrderWithTables(ProductOrderAndItems productOrderAndItems, List<SdkRestaurantTable> selectedTables) {
        printTableTickets(productOrderAndItems, 0, selectedTables);
    }

    public static void fetchOrderAsync(final String webOrderNo, final String webOrderUid, final String callbackUrl,
                                       final boolean printCloudTicket, final ProductSearchHelper listener) {
        // Only the success path is overridden here, so the listener hears nothing when fetching
        // fails.
        AsyncTaskRunner.execute(new AsyncTaskRunner.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                return fetchTicketNumber(webOrderNo, webOrderUid, callbackUrl, printCloudTicket);
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public static void syncOrder(ProductOrderAndItems orderItem) {
        printSmallTicket(orderItem, 0, false);
    }

    public static String getOrderInfo(String uid) {
        return getPayMethodDisplayName(uid, null, true);
    }

    /**
     * 获取待处理订单数量
     */
    public static int countPendingOrders() {
        // The placeholders are bound in order: the LIKE pattern, deliveryType "3", then the three
        // states. ZIYING_QUEUE matches the LIKE pattern but is excluded explicitly. The states 8,
        // 100 and 2 are the same set as getPendingDeliveryState.
        String condition = "orderSource like ? AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND deliveryType=? AND isPickUpNotice = 0 AND (state= ? OR state= ? OR state= ?)";
        String[] args = new String[]{"%ZIYING%", "3", "8", "100", "2"};


        return TakeoutOrderDao.getInstance().countOrders(condition, args);
    }

    /**
     * 接口回调
     */
    public interface OrderSyncCallback {

        void success();

        void error(String msg);
    }

    public static void saveTakeoutOrder(SdkTakeoutOrderExt orderExt) {
        TakeoutOrderDao2.INSTANCE.save(orderExt);
    }
}
