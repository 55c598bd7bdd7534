/*
 * Static wrappers over the inherited WebOrderHelper methods, in which several names forward to the
 * same helper. Only isKdsEnabled, isZeroShippingSource, printLabels and buildTicket add logic of
 * their own; every other method is a single forwarding call. The class keeps no state of its own.
 */
package app.jalsazo;

import java.util.ArrayList;
import java.util.List;

import app.callback.ApiCallback;
import app.callback.ApiRequest;
import app.weborder.WebOrderHelper;
import app.settings.OptionsStore;
import log.Logger2;
import printing.PrintRouter;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;

/**
 * Web / takeout order calls: the names the callers use for {@link WebOrderHelper}, which does the work.
 */
public class OrderApi extends WebOrderHelper {

    public static void countOrderStates(List<OrderState> orderStates, OrderSource source, OrderDeliveryType deliveryType) {
        updateStateOrderNums(orderStates, source, deliveryType);
    }

    public static void countDeliveryTypes(OrderSource source, List<OrderDeliveryType> deliveryTypes) {
        updateDeliveryTypeOrderNums(source, deliveryTypes);
    }

    public static void countOrderSources(List<OrderSource> sources) {
        updateSourceOrderNums(sources);
    }

    /**
     * updateDeliveryState, notifyOrderState and syncOrderState all forward the same arguments to
     * deleteHangWebReceipt.
     */
    public static void updateDeliveryState(int deliveryType, int state, String orderNo) {
        deleteHangWebReceipt(deliveryType, state, orderNo);
    }

    public static void notifyOrderState(int deliveryType, int state, String orderNo) {
        deleteHangWebReceipt(deliveryType, state, orderNo);
    }

    public static void syncOrderState(int deliveryType, int state, String orderNo) {
        deleteHangWebReceipt(deliveryType, state, orderNo);
    }

    public static void getDeliverOrderDetail(long logisticsOrderUid, Integer requestTag, ApiCallback callback) {
        queryLogisticsOrderDetail(logisticsOrderUid, requestTag, callback);
    }

    /**
     * Same result as isPlatformOrder; both call isTakeoutSource.
     */
    public static boolean isSpecialOrderSource(String orderSource) {
        return isTakeoutSource(orderSource);
    }

    /** KDS connection switch, stored as "kdsEnabled" ("1" = on; reset to "0" with the host settings). */
    public static boolean isKdsEnabled() {
        // A missing key reads as "0", so the switch is off by default, and any value other than
        // "1" also counts as off.
        return "1".equals(OptionsStore.getStringOrDefault("kdsEnabled", "0"));
    }

    /**
     * deliverOrder and markDelivering both forward to sendShippingRequest.
     */
    public static void deliverOrder(String orderNo, Integer what, ApiCallback callback) {
        sendShippingRequest(orderNo, what, callback);
    }

    public static void markDelivering(String orderNo, Integer what, ApiCallback callback) {
        sendShippingRequest(orderNo, what, callback);
    }

    public static void printReceipt(ProductOrderAndItems order, int printType, boolean printFlag) {
        printSmallTicket(order, printType, printFlag);
    }

    public static void prepareCheckout(ProductOrderAndItems order) {
        initSellData(order);
    }

    /**
     * getProducts, getOrderProducts and toProducts all return buildProductList(order).
     */
    public static List<Product> getProducts(ProductOrderAndItems order) {
        return buildProductList(order);
    }

    public static List<Product> getOrderProducts(ProductOrderAndItems order) {
        return buildProductList(order);
    }

    public static List<Product> toProducts(ProductOrderAndItems order, List<SdkTicketItem> ticketItems) {
        // ticketItems is not passed on, so the result depends only on the order.
        return buildProductList(order);
    }

    // written from its callers (label reprint of a web order): the tree keeps no ticket of a web
    // order, so the labels carry an unsaved ticket built from the order, as the history reprint does
    public static void printLabels(List<Product> products, ProductOrderAndItems order) {
        try {
            // The ticket is built with an empty item list and a null hang receipt and cashier, and
            // 0 is passed as the last argument; an exception from building or printing is logged,
            // not rethrown.
            PrintRouter.printLabels(createTicket(order, new ArrayList<>(), null, null), products, 0);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    public static List<SdkRestaurantArea> findAreas(String name) {
        return findAreasByName(name);
    }

    public static SdkRestaurantTable findTable(String name, List<SdkRestaurantArea> areas) {
        return findTableByName(name, areas);
    }

    public static void cancelOrder(String orderNo, Integer what, ApiCallback callback) {
        requestCancel(orderNo, what, callback);
    }

    /**
     * checkoutOrder and queryOrder both forward to requestComplete.
     */
    public static void checkoutOrder(String orderNo, Integer what, ApiCallback callback) {
        requestComplete(orderNo, what, callback);
    }

    public static void queryOrder(String orderNo, Integer what, ApiCallback callback) {
        requestComplete(orderNo, what, callback);
    }

    public static boolean canProcess(ProductOrderAndItems order) {
        return isWithinDeliveryWindow(order);
    }

    public static boolean isReadyToProcess(ProductOrderAndItems order) {
        return isReadyToDispatch(order);
    }

    public static boolean isPlatformTakeout(ProductOrderAndItems order) {
        return isMeituanWaimai(order);
    }

    public static void updateOrderBeforeCheckout(ProductOrderAndItems order) {
        syncOrder(order);
    }

    /**
     * toOrderAndItems and toProductOrderAndItems both forward to applyRefundToOrder.
     */
    public static ProductOrderAndItems toOrderAndItems(ProductOrderInfo info, ProductOrderAndItems stored) {
        return applyRefundToOrder(info, stored);
    }

    public static ProductOrderAndItems toProductOrderAndItems(ProductOrderInfo info, ProductOrderAndItems stored) {
        return applyRefundToOrder(info, stored);
    }

    public static ProductOrderAndItems convertOrder(ProductOrderInfo info, boolean save) {
        // Calls the inherited toProductOrderAndItems(ProductOrderInfo, boolean), not the wrapper
        // above, because the second argument is a boolean.
        return toProductOrderAndItems(info, save);
    }

    /**
     * shouldPrintTicket and needPrint both forward to checkPrintPermission.
     */
    public static boolean shouldPrintTicket(int orderType, java.util.Date reservationTime) {
        return checkPrintPermission(orderType, reservationTime);
    }

    public static boolean needPrint(int orderType, java.util.Date reservationTime) {
        return checkPrintPermission(orderType, reservationTime);
    }

    public static void sendToKds(ProductOrderAndItems order) {
        sendOrder(order);
    }

    public static void printKitchenOrder(ProductOrderAndItems order, int action) {
        dispatchOrder(order, action);
    }

    public static boolean matchesFilter(ProductOrderAndItems order, OrderSource source, OrderState state) {
        return matchesSourceAndState(order, source, state);
    }

    /**
     * Forwards the self-service order to deleteSelfOrder.
     */
    public static void markHung(cn.garravan.valririo.sync.entity.SyncSelfServiceOrder order) {
        deleteSelfOrder(order);
    }

    public static void saveOrders(List<ProductOrderAndItems> orders) {
        // Forwards the whole list to autoHangWebOrders.
        autoHangWebOrders(orders);
    }

    public static cn.valririo.www.vo.SdkTicketDeliveryType resolveDeliveryType(String orderSource, Integer deliveryType) {
        return resolveSdkDeliveryType(orderSource, deliveryType);
    }

    public static void requestMemberInfo(String customerNumber, String tag) {
        queryCustomerByNumber(customerNumber, tag);
    }

    public static ApiRequest<ProductOrderInfo> queryOrderInfo(String tag, String orderNo) {
        return requestProductOrderInfo(tag, orderNo);
    }

    public static void queryOrderByNo(String orderNo, ApiCallback callback) {
        fetchProductOrderInfo(orderNo, callback);
    }

    public static void queryDeliverGoodsType(String platform, Integer what, ApiCallback callback) {
        queryPlatformConstants(platform, what, callback);
    }

    public static boolean isPlatformOrder(String orderSource) {
        return isTakeoutSource(orderSource);
    }

    /**
     * True for the sources whose shipping fee WebOrderHelper drops when the hidden-fee mode drops
     * shipping (mode 1 or 3).
     */
    public static boolean isZeroShippingSource(String orderSource) {
        // The setting is read on every call. For example, mode 3 with "AOXIANG" gives true, mode 2
        // gives false for any source, and mode 1 gives true only for the three listed sources.
        int hiddenFeeMode = config.AppSettings.hiddenFeeMode;
        return (hiddenFeeMode == 1 || hiddenFeeMode == 3)
                && ("JDDJ_MIAOSONG".equals(orderSource) || "DOUYIN_HOUR".equals(orderSource) || "AOXIANG".equals(orderSource));
    }

    /**
     * getSubSourceName and getSubOrderSourceName both forward to getOrderSourceName.
     */
    public static String getSubSourceName(String subOrderSource) {
        return getOrderSourceName(subOrderSource);
    }

    public static String getSubOrderSourceName(String subOrderSource) {
        return getOrderSourceName(subOrderSource);
    }

    public static String getPaymentMethodName(String payMethod) {
        // Forwards payMethod to the inherited getOrderInfo.
        return getOrderInfo(payMethod);
    }

    public static void completePlatformOrder(String orderNo, ApiCallback callback) {
        completeMeal(orderNo, callback);
    }

    public static void receiveOrder(String orderNo, Integer what, ApiCallback callback) {
        notifyOrderReceived(orderNo, what, callback);
    }

    /** {@link #createTicket(ProductOrderAndItems, List, HangReceipt, SdkCashier)} for callers that print only when a ticket could be built: null when it fails. */
    public static Ticket buildTicket(ProductOrderAndItems order, List<SdkTicketItem> items, HangReceipt hangReceipt, SdkCashier cashier) {
        try {
            // Any Exception is caught and logged, and null is returned, so callers must check for
            // null before printing.
            return createTicket(order, items, hangReceipt, cashier);
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }
}
