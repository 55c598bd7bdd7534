/*
 * A worker thread that takes web orders from a shared blocking queue and drives each one through
 * server-side state transitions, as allowed by AppSettings flags. dispatchOrder switches on the
 * order's state code and calls a blocking order endpoint through postOrderRequest. On success,
 * applyOrderState stores the returned state, posts a TakeOutOrderAutoEvent and recurses with the
 * new state, so one dequeued order can advance several steps in one pass. Failed responses go to
 * handleOrderState, which stores the state of any returned result and shows the first server
 * message as a toast on the main handler. Orders that are not ready yet are put back on the queue,
 * and shutdown sets a flag and then interrupts the thread to end the loop.
 */
package app.order.state;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import settings.AppSettings;
import app.settings.OperateLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

import app.log.AppLogger;
import app.log.PrinterManager;
import app.log.TvMarkFun;


import app.config.RamStatic;

import app.resources.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

import app.jalsazo.OrderApi;

import app.db.TakeoutOrderDao;
import app.db.ProductSnDao;
import app.db.CustomerCache;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ApiFutureRequest2;

import log.Logger2;
import app.settings.OptionsStore;

/**
 * Must run off the main thread, because every endpoint call blocks on a Volley RequestFuture until
 * the response arrives.
 */
public class WebOrderDispatcher extends Thread {

    /** 是否该结束分发循环。由 {@link #shutdown()} 置为 true，然后中断本线程关闭自动分发。 */
    private volatile boolean stopRequested = false;

    /**
     * 待处理订单的阻塞队列，取队列执行订单状态流转
     */
    private LinkedBlockingQueue<ProductOrderAndItems> orderQueue;
    /**
     * The order most recently taken from the queue. Cases 1 and 2 of dispatchOrder read this field
     * rather than the parameter. They are the same object, because every dispatch starts from run
     * with this field and each recursive call passes the same instance.
     */
    private ProductOrderAndItems currentOrder;
    /**
     * The cashier used for ticket building and checkout. It is read once in the constructor and
     * stays null when no cashier was logged in at that time.
     */
    private SdkCashier loginCashier;
    // 防止重复请求
    private String lastOrderNo;

    public WebOrderDispatcher(LinkedBlockingQueue<ProductOrderAndItems> orderQueue) {
        this.orderQueue = orderQueue;
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            loginCashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        }
    }

    /**
     * Blocks on take until an order arrives, pauses 300 ms, then dispatches it on this thread. An
     * interrupt ends the loop only when stopRequested is set; otherwise waiting resumes. The
     * request helpers restore the interrupt flag when interrupted mid-request, so a shutdown
     * arriving during a dispatch makes the next take throw at once, and the flag is checked there.
     */
    @Override
    public void run() {
        while (true) {
            try {
                Logger2.debug("chl", "queue Take！！！！！！！！！！！！！");
                currentOrder = orderQueue.take();
                SystemClock.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.debug("chl", "InterruptedException!!!!!!!!!!!!!!!");
                if (stopRequested) {
                    break;
                }
                continue;
            }
            Logger2.debug("chl", "autoProcessOrders: " + currentOrder);
            // 处理请求
            dispatchOrder(currentOrder);
        }
    }

    /**
     * 按订单当前状态执行自动处理；状态更新成功后按新状态继续处理。
     */
    private void dispatchOrder(ProductOrderAndItems order) {
        if (order == null) {
            return;
        }
        int state = order.getState();
        Logger2.debug("chl", "一键设置  state  = " + state);
        String orderNo = order.getOrderNo();
        long orderId = order.getId();
        // 是否预约单
        boolean isReservationOrder = order.getReservationTime() != null || order.getDeliveryTime() != null;

        // When low-income skipping is enabled, an order from this source whose takeaway info has
        // lowIncomeOrder 1 is dropped. No request is sent and the order is not re-queued.
        if ("MEITUAN_WAIMAI".equals(order.getOrderSource())) {
            ProductOrderTakeAwayInfo takeAwayInfo = order.getTakeAwayInfo();
            if (AppSettings.isSkipLowIncomeOrder() && takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null && takeAwayInfo.getLowIncomeOrder() == 1) {
                AppLogger.getInstance().logInfo("WebOrderAutoDispatcher,美团外卖orderNo=" + order.getOrderNo() + " 为低收入订单");
                return;
            }
        }
        ApiRespondData<OrderStateResult> response;
        // State codes not listed here fall through the switch, and nothing happens to the order.
        switch (state) {
            case 0:
                // Null means an empty order number or a failed request, and the order is left as
                // it is. On success, applyOrderState stores the returned state and recurses into
                // the matching case.
                response = receiveNewOrder(orderNo);
                if (response != null) {
                    if (response.isSuccess()) {
                        applyOrderState(order, response, false, false);
                    } else {
                        // 接单失败，提示错误信息
                        handleOrderState(order, response, false);
                    }
                }
                break;
            case 1:
                if (AppSettings.isAutoReceive()) {
                    response = receiveOrder(orderNo);
                    if (response != null) {
                        if (response.isSuccess()) {
                            // parseOrderResult runs before applyOrderState, so the saved takeout
                            // ext still carries state 1. The receipt print and TV push below
                            // happen only after applyOrderState's recursion returns, so the order
                            // may already have moved further by then.
                            parseOrderResult(order, response);
                            applyOrderState(order, response, false, false);
                            AppLogger.getInstance().logInfo("WebOrderAutoDispatcher PrintReceiveReceipts = " + AppSettings.isPrintReceiveReceipts());
                            if (AppSettings.isPrintReceiveReceipts()) {
                                OrderApi.printSmallTicket(currentOrder, 2, false);
                            }
                            TvMarkFun.getInstance().saveAndPush(TvMarkVo.buildByProductOrderAndItems(currentOrder, false));
                        } else {
                            handleOrderState(order, response, false);
                        }
                    }
                }
                break;
            case 5:
            case 8:
                int posMode = config.AppSettings.posMode;
                // Auto-KDS handles the order unless its delivery type is 3. A type 3 order is
                // still handled when posMode is 1 or 6, or when an industry build runs a food
                // industry. Example: deliveryType 3 with posMode 2 in a non-industry build skips
                // this branch.
                if (AppSettings.isAutoKds()
                        && (order.getDeliveryType() != 3
                                || posMode == 1
                                || posMode == 6
                                || config.AppSettings.isIndustryVersion && OrderApi.isFoodIndustry())) {
                    if (isReservationOrder && !AppSettings.isAutoProcessReservation()) {
                        return;
                    }
                    if (!OrderApi.canProcess(order)) {
                        return;
                    }
                    // An order that is not ready goes back to the tail of the queue and is taken
                    // again later, behind anything queued in the meantime.
                    if (!OrderApi.isReadyToProcess(order)) {
                        orderQueue.add(order);
                        return;
                    }
                    // This move to 100 is made locally, with no endpoint call. The order is sent,
                    // state 100 is written to the object and the database, and an event is posted
                    // before recursing.
                    OrderApi.sendOrder(order);
                    order.setState(100);
                    TakeoutOrderDao.getInstance().updateState(orderId, 100);
                    postEvent(new TakeOutOrderAutoEvent(orderNo, 100));
                    Logger2.currentOrderNo = order.getOrderNo();
                    SystemClock.sleep(100);
                    Logger2.currentOrderNo = null;
                    // If another thread changed the state during the pause, the change is logged
                    // and overwritten with 100, so the recursion enters case 100.
                    if (order.getState() != 100) {
                        OperateLogger.logDebug("网络订单状态被修改，单号：" + order.getOrderNo() + "，状态:" + order.getState());
                        order.setState(100);
                    }
                    dispatchOrder(order);
                    return;
                }
                // Platform takeout orders stop here when the auto-KDS branch did not apply.
                if (OrderApi.isPlatformTakeout(order)) {
                    break;
                }
                // Auto-delivery takes precedence over auto-checkout. Either jump changes only the
                // in-memory state, with no database write or event, and then recurses. Reservation
                // orders take either path only when auto-processing of reservations is enabled.
                if (AppSettings.isAutoDelivery()) {
                    if (!isReservationOrder || AppSettings.isAutoProcessReservation()) {
                        order.setState(100);
                        dispatchOrder(order);
                    }
                } else if (AppSettings.isAutoCheckOut()
                        && (!isReservationOrder || AppSettings.isAutoProcessReservation())) {
                    order.setState(2);
                    dispatchOrder(order);
                }
                break;
            case 2:
                if (AppSettings.isAutoCheckOut()) {
                    // In an industry build for digital appliances, any item whose product has
                    // serial number records stops the automatic checkout entirely.
                    if (config.AppSettings.isIndustryVersion && IndustryChecks.isDigitalAppliance()) {
                        for (Item item : currentOrder.getOrderItems()) {
                            if (ListUtil.notEmpty(ProductSnDao.getInstance().query("productUid=?", new String[]{item.getProductUid() + ""}))) {
                                return;
                            }
                        }
                    }
                    if (OrderApi.canProcess(order)) {
                        // Only non-downgraded orders with payType 2 are completed here; other
                        // orders stay in state 2.
                        if (order.getDowngraded() != 1 && order.getPayType() == 2) {
                            SystemClock.sleep(1000);
                            // 会员
                            String customerNumber = order.getCustomerNumber();
                            // When the order has a member number, the member is fetched first. A
                            // failed or null response returns before completion, and a member that
                            // is found is cached under the order number. Without a member number,
                            // completion runs directly.
                            if (!TextUtils.isEmpty(customerNumber)) {
                                ApiRespondData<SdkCustomer> customerApiRespondData = queryCustomer(customerNumber);
                                if (customerApiRespondData == null || !customerApiRespondData.isSuccess()) {
                                    return;
                                }
                                SdkCustomer deliveryCustomer = customerApiRespondData.getResult();
                                if (deliveryCustomer != null) {
                                    TicketCustomer customer = new TicketCustomer(deliveryCustomer, order.getOrderNo());
                                    CustomerCache.getInstance().insertData(customer);
                                }
                                response = completeOrder(orderNo);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        // Passing isNeedCheckout as true makes applyOrderState run
                                        // the local checkout and printing and end the recursion
                                        // after this step.
                                        applyOrderState(order, response, false, true);
                                    } else {
                                        // 一键接单收银失败，提示错误信息
                                        handleOrderState(order, response, true);
                                    }
                                }
                            }
                            else {
                                response = completeOrder(orderNo);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        applyOrderState(order, response, false, true);
                                    } else {
                                        // 一键接单收银失败，提示错误信息
                                        handleOrderState(order, response, true);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 100:
                if (AppSettings.isAutoDelivery()) {
                    if (!OrderApi.canProcess(order)) {
                        break;
                    }
                    // A platform takeout order that is not ready is re-queued only when its
                    // takeout ext has a preparation date; otherwise it leaves automatic handling.
                    // Other orders are always re-queued.
                    if (!OrderApi.isReadyToProcess(order)) {
                        if (OrderApi.isPlatformTakeout(order)) {
                            SdkTakeoutOrderExt ext = OrderApi.getTakeoutOrderExt(order);
                            if (ext != null && ext.getWaimaiTimes().getPreparationDate() != null) {
                                orderQueue.add(order);
                            }
                        } else {
                            orderQueue.add(order);
                        }
                        break;
                    }
                    if (OrderApi.needsDelivery(order)) {
                        // A single configured delivery option, or a positive shipping template
                        // uid, ships directly. With exactly two options and manual selection off,
                        // the second option's type id picks the action: 8 or 4 post a type 39
                        // refresh event, 2, 11 or 5 post type 43 with the id in an Intent, and any
                        // other id creates a logistics order. Any other option count posts a type
                        // 40 event.
                        if (RamStatic.deliverBeans.size() == 1 || order.getShippingtemplateUid() > 0) {
                            response = shipOrder(orderNo);
                            if (response != null) {
                                if (response.isSuccess()) {
                                    applyOrderState(order, response, true, false);
                                } else {
                                    handleOrderState(order, response, false);
                                }
                            }
                        } else if (RamStatic.deliverBeans.size() == 2 && !config.AppSettings.manualDeliverySelect) {
                            int delvType = RamStatic.deliverBeans.get(1).getTypeId();
                            switch (delvType) {
                                case 8:
                                case 4:
                                    // Refresh events are posted through the main handler, so bus
                                    // subscribers receive them on the main thread. The order state
                                    // is not changed here.
                                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RefreshEvent refreshEvent = new RefreshEvent();
                                            refreshEvent.setType(39);
                                            refreshEvent.setContent(order.getOrderNo());
                                            refreshEvent.setDeliveryTypeId(delvType);
                                            BusProvider.getInstance().post(refreshEvent);
                                        }
                                    });
                                    break;
                                case 2:
                                case 11:
                                case 5:
                                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RefreshEvent refreshEvent = new RefreshEvent();
                                            refreshEvent.setType(43);
                                            refreshEvent.setContent(order.getOrderNo());
                                            Intent intent = new Intent();
                                            intent.putExtra("id", delvType);
                                            refreshEvent.setData(intent);
                                            BusProvider.getInstance().post(refreshEvent);
                                        }
                                    });
                                    break;
                                default:
                                    requestLogistics(order);
                                    break;
                            }
                        } else {
                            ManagerApp.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    RefreshEvent refreshEvent = new RefreshEvent();
                                    refreshEvent.setType(40);
                                    refreshEvent.setContent(order.getOrderNo());
                                    BusProvider.getInstance().post(refreshEvent);
                                }
                            });
                        }
                    } else {
                        // Orders that need no delivery are shipped directly.
                        response = shipOrder(orderNo);
                        if (response != null) {
                            if (response.isSuccess()) {
                                applyOrderState(order, response, true, false);
                            } else {
                                handleOrderState(order, response, false);
                            }
                        }
                    }
                }
                break;
            case 103:
                // State 103 ships without checking any settings or readiness.
                response = shipOrder(orderNo);
                if (response != null) {
                    if (response.isSuccess()) {
                        applyOrderState(order, response, true, false);
                    } else {
                        handleOrderState(order, response, false);
                    }
                }
                break;
            case 102:
                // State 102 only requests a logistics order. On success the state is set to 101
                // locally, without recursion.
                requestLogistics(order);
                break;
        }

    }

    private static void notifyCheckedOut() {
        ManagerApp.getInstance().showToast(StringIds.takeout_order_have_checkouted);
    }

    /**
     * Callers post this only after checking that the array is non-empty.
     */
    private static void showMessage(String[] messages) {
        ManagerApp.getInstance().showToastText(messages[0]);
    }

    private static void notifyCheckedOutAgain() {
        ManagerApp.getInstance().showToast(StringIds.takeout_order_have_checkouted);
    }

    /**
     * Failure path for an endpoint call; it never recurses. When a result is present, its state is
     * written to the database and to the delivery state. For a checkout call that returns state 4,
     * the receipt is printed when needsSync gives 0; otherwise the already-checked-out toast is
     * shown. Server messages appear only while isDirty is still -1, so a state 4 checkout reply
     * carrying any other isDirty value hides them.
     */
    private void handleOrderState(ProductOrderAndItems order, ApiRespondData<OrderStateResult> response, boolean isNeedCheckout) {
        OrderStateResult result;
        int isDirty = -1;
        if ((response.getResult() != null) && ((result = response.getResult()) != null)) {
            int state = result.getState();
            if (isNeedCheckout && state == 4) {
                isDirty = result.getIsDirty();
                if (OrderStateSyncKt.needsSync(response.isSuccess(), result) == 0) {
                    printOrder(order);
                } else {
                    //提示 此单已结算，同步状态即可，未重新打印
                    ManagerApp.getInstance().getHandler().post(() -> notifyCheckedOut());
                }
            }
            TakeoutOrderDao.getInstance().updateState(order.getId(), state);
            OrderApi.updateDeliveryState(order.getDeliveryType(), state, order.getOrderNo());
        }
        if (isDirty == -1) {
            String[] messages = response.getMessages();
            if ((messages != null) && (messages.length > 0)) {
                ManagerApp.getInstance().getHandler().post(() -> showMessage(messages));
            }
        }
    }

    /** 请求「接单」接口（状态 1）。 */
    private ApiRespondData<OrderStateResult> receiveOrder(String orderNo) {
        // Returns null for an empty order number without sending anything. receiveNewOrder,
        // shipOrder and completeOrder follow the same pattern with their own endpoints.
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderReceived";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    /** 外卖订单流转：请求新订单接单接口（状态 0）。路径 pos/v1_02/order/NewOrderReceived。 */
    private ApiRespondData<OrderStateResult> receiveNewOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "pos/v1_02/order/NewOrderReceived";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    private ApiRespondData<OrderStateResult> shipOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderShipping";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    private ApiRespondData<OrderStateResult> completeOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderComplete";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    /** 按会员号查询会员信息。在后台线程调用。 */
    private ApiRespondData<SdkCustomer> queryCustomer(String customerNumber) {
        // Blocks until Volley answers and, unlike postOrderRequest, sets no retry policy. The
        // defaults are copied into a new map, so adding the member number leaves the shared
        // defaults unchanged. On interrupt the flag is restored and null is returned.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerNumber", customerNumber);
        Class<SdkCustomer> mResultType = SdkCustomer.class;
        RequestFuture<ApiRespondData<SdkCustomer>> future = RequestFuture.newFuture();
        ApiFutureRequest2<SdkCustomer> request = new ApiFutureRequest2<SdkCustomer>(url, params, mResultType, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        ManagerApp.getRequestQueue().add(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 公共：请求订单接口并记录错误。返回 null 表示请求异常。 */
    private ApiRespondData<OrderStateResult> postOrderRequest(String url, String orderNo) {
        // Returns the response whether or not it succeeded, after logging any failure. Any
        // exception, including an interruption, is logged and gives null, with the interrupt flag
        // restored so run can react to shutdown.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("orderNo", orderNo);
        Class<OrderStateResult> mResultType = OrderStateResult.class;
        RequestFuture<ApiRespondData<OrderStateResult>> future = RequestFuture.newFuture();
        Request<ApiRespondData<OrderStateResult>> request = new ApiFutureRequest2<OrderStateResult>(url, params, mResultType, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        ApiRespondData<OrderStateResult> data;
        try {
            data = future.get();
            logResponseError(url, params, data);
            return data;
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            logRequestError(url, params, e);
            return null;
        }
    }

    /**
     * Only delivery types 0 and 4 trigger the order sync.
     */
    private void notifyDelivery(ProductOrderAndItems order) {
        if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
            OrderApi.syncOrder(order);
        }
    }

    /** 打印订单收据：构建小票并调用打印。 */
    private void printOrder(ProductOrderAndItems order) {
        // Nothing is printed when no ticket is built or when shouldPrintTicket rejects the
        // delivery type and reservation time.
        List<Product> products = OrderApi.getProducts(order);
        Ticket ticket = OrderApi.buildTicket(order, null, null, loginCashier);
        if (ticket != null && OrderApi.shouldPrintTicket(order.getDeliveryType(), order.getReservationTime())) {
            TicketReceiptBuilder builder = new TicketReceiptBuilder(ticket, products, 0, null);
            PrinterManager.getInstance().print(builder);
        }
    }

    public static void logRequestError(String url, Map<String, Object> params, Exception e) {
        AppLogger.getInstance().logError("请求出错：url: " + url + ", 参数：" + JsonUtil.getGson().toJson(params) + ", 错误：" + e);
    }

    public static void logResponseError(String url, Map<String, Object> params, ApiRespondData<OrderStateResult> data) {
        // Successful responses are not logged. For failures, the Volley error text is preferred
        // over the collected error messages.
        if (!data.isSuccess()) {
            VolleyError e = data.getVolleyError();
            String errorMessage = e != null ? e.toString() : data.getAllErrorMessage();
            AppLogger.getInstance().logError("请求出错：url: " + url + ", 参数：" + JsonUtil.getGson().toJson(params) + ", 错误：" + errorMessage);
        }
    }

    /** 解析 result 字段为 SdkTakeoutOrderExt 并应用到 order。 */
    public static void parseOrderResult(ProductOrderAndItems order, ApiRespondData<OrderStateResult> respondData) {
        // The result field is read as a string and parsed with Gson, and its state is replaced
        // with the order's current state before saving. Without a result field nothing is saved,
        // and JSON errors are rethrown unchecked.
        try {
            JSONObject jsonObject = respondData.getRawJson();
            if (jsonObject.has("result")) {
                String result = jsonObject.getString("result");
                Logger2.debug("result = " + result);
                SdkTakeoutOrderExt sdkTakeoutOrderExt = JsonUtil.getGson().fromJson(result, SdkTakeoutOrderExt.class);
                sdkTakeoutOrderExt.setState(order.getState());
                OrderApi.saveTakeoutOrder(sdkTakeoutOrderExt);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The flag must be set before the interrupt, so the catch in run sees it and leaves the loop
     * instead of waiting again.
     */
    public void shutdown() {
        stopRequested = true;
        interrupt();
    }

    private void requestLogistics(ProductOrderAndItems order) {
        // The logistics uid is generated locally and sent with the request; on success it is
        // stored on the order. A null response is ignored.
        long logisticsOrderUid = AmountUtils.generateLongId();
        ApiRespondData<TakeoutDeliverOrder> addOrder = addLogisticsOrder(order, logisticsOrderUid, order.getCargoType());
        if (addOrder != null) {
            if (addOrder.isSuccess()) {
                onLogisticsCreated(order, logisticsOrderUid, addOrder);
            } else {
                logistics(addOrder);
            }
        }
    }

    /** 创建配送单失败：记录状态并提示第一条错误信息。 */
    private void logistics(ApiRespondData<TakeoutDeliverOrder> addOrder) {
        Logger2.debug("chl", "data status ==== " + addOrder.getStatus());
        String[] messages = addOrder.getMessages();
        if ((messages != null) && (messages.length > 0)) {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToastText(messages[0]);
                }
            });
        }
    }

    private void onLogisticsCreated(ProductOrderAndItems order, long logisticsOrderUid, ApiRespondData<TakeoutDeliverOrder> response) {
        // Sets state 101 and the logistics fields locally, saves the whole order and posts an
        // event carrying the uid and platform. It does not recurse.
        TakeoutDeliverOrder result = response.getResult();
        order.setState(101);
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(result.getLogisticsPlatform());
        TakeoutOrderDao.getInstance().update(order);
        postEvent(new TakeOutOrderAutoEvent(order.getOrderNo(), order.getState(), order.getLogisticsOrderUid(),
            order.getLogisticsPlatform()));
        notifyDelivery(order);
    }

    private ApiRespondData<TakeoutDeliverOrder> addLogisticsOrder(ProductOrderAndItems order, long logisticsOrderUid, Integer cargoType) {
        String orderNo = order.getOrderNo();
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/addByProductOrder");
            Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
            params.put("webOrderNo", orderNo);
            params.put("logisticsOrderUid", logisticsOrderUid);
            params.put("cargoType", cargoType);
            BigDecimal cargoNum = order.getCargoNum();
            // A missing cargo count or weight is sent as zero.
            if (cargoNum == null) {
                cargoNum = BigDecimal.ZERO;
            }
            params.put("cargoNum", cargoNum);
            BigDecimal cargoWeight = order.getCargoWeight();
            if (cargoWeight == null) {
                cargoWeight = BigDecimal.ZERO;
            }
            params.put("cargoWeight", cargoWeight);
            List<Item> orderItems = order.getOrderItems();
            List<ProductOrderAddItem> addItems = new ArrayList<>(orderItems.size());

            Item item;
            // The add sits in the loop's update clause, so each body step reads an item and the
            // update converts and adds it. For items a and b the list becomes a then b, and an
            // empty list adds nothing.
            for (Iterator iterator = orderItems.iterator(); iterator.hasNext();
                 addItems.add(ProductOrderAddItem.fromProductOrderItem(item, order.getIsNeedPackage()))) {
                item = (Item) iterator.next();
            }
            params.put("items", addItems);
            Class<TakeoutDeliverOrder> mResultType = TakeoutDeliverOrder.class;
            RequestFuture<ApiRespondData<TakeoutDeliverOrder>> future = RequestFuture.newFuture();
            ApiFutureRequest2<TakeoutDeliverOrder> request = new ApiFutureRequest2<TakeoutDeliverOrder>(url, params, mResultType, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            ManagerApp.getRequestQueue().add(request);

            try {
                // Returns the response even when it is unsuccessful. It returns null on interrupt,
                // with the flag restored, or on an execution failure.
                return future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Success path: the server's state is written to the database and the object, and an event is
     * posted. Shipping steps then notify delivery. Checkout steps run the local checkout and
     * printing when needsSync gives 0, or show a toast otherwise, and then update the delivery
     * state. Any non-checkout step pauses 100 ms and recurses; for example, state 0 answered with
     * 1 continues in case 1.
     */
    private void applyOrderState(ProductOrderAndItems order, ApiRespondData<OrderStateResult> addOrder, boolean isNeedShip, boolean isNeedCheckout) {
        OrderStateResult result = addOrder.getResult();
        long id = order.getId();
        int state = result.getState();
        TakeoutOrderDao.getInstance().updateState(id, state);
        order.setState(state);
        postEvent(new TakeOutOrderAutoEvent(order.getOrderNo(), state));
        if (isNeedShip) {
            notifyDelivery(order);
        } else if (isNeedCheckout) {
            // Even when needsSync gives 0, a repeat of the last checked-out order number returns
            // early, skipping checkout, printing and the delivery state update.
            if (OrderStateSyncKt.needsSync(addOrder.isSuccess(), result) == 0) {
                // 防止重复请求
                if ((lastOrderNo != null) && lastOrderNo.equals(order.getOrderNo())) {
                    AppLogger.getInstance().logInfo("一键接单收银遇到连续相同订单，orderNo=", order.getOrderNo());
                    return;
                }
                lastOrderNo = order.getOrderNo();
                OrderApi.checkoutWebOrder(order, null, null, loginCashier);
                printOrder(order);
            } else {
                // 此单已结算，同步状态即可，未重新打印
                ManagerApp.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCheckedOutAgain();
                    }
                });
            }
            OrderApi.updateDeliveryState(order.getDeliveryType(), state, order.getOrderNo());
        }
        if (!isNeedCheckout) {
            SystemClock.sleep(100L);
            dispatchOrder(order);
        }
    }

    /**
     * Posted on the dispatcher thread, unlike the refresh events sent through the main handler.
     */
    private void postEvent(TakeOutOrderAutoEvent event) {
        BusProvider.getInstance().post(event);
    }

    /**
     * Returns the last order taken by run, which may still be in progress.
     */
    public ProductOrderAndItems getCurrentOrder() {
        return currentOrder;
    }
}
