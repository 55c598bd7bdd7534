/*
 * Drives a web order through its server-side states one step at a time. verifyOrder picks a
 * request from the order's current state and sends it as a blocking Volley request. On success,
 * handleOrderResult stores the state the server returns and calls verifyOrder again, so the order
 * keeps advancing until a completion, an error, or a state with no further step. Completion steps
 * print a receipt or show an already-checked-out toast, depending on needsSync, and the logistics
 * step records the delivery order on the order. Outcomes are reported as TakeOutOrderAutoEvent
 * objects posted through the app handler onto the bus.
 */
package app.order.state;

import android.os.SystemClock;
import android.text.TextUtils;

import log.Logger2;
import app.log.AppLogger;
import app.log.PrinterManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;

import com.android.volley.toolbox.RequestFuture;

import app.config.RamStatic;
import config.AppSettings;
import app.net.ApiConfig;
import app.net.ApiFutureRequest2;
import app.callback.ApiRequest;
import app.resources.StringIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import app.jalsazo.OrderApi;

import app.db.CustomerCache;
import app.db.ProductSnDao;
import app.db.TakeoutOrderDao;

public class TakeoutOrderSync {

    /**
     * Returns null for an empty order number without sending anything. verifyOrder rejects empty
     * numbers first, so its calls always reach postOrderRequest.
     */
    private static ApiRespondData<OrderStateResult> requestOrderComplete(String orderNo) {
        return TextUtils.isEmpty(orderNo) ? null : postOrderRequest(ApiConfig.baseUrl + "orderService/orderComplete", orderNo);
    }

    private static ApiRespondData<OrderStateResult> requestOrderShipping(String orderNo) {
        return TextUtils.isEmpty(orderNo) ? null : postOrderRequest(ApiConfig.baseUrl + "orderService/orderShipping", orderNo);
    }

    /**
     * Asks the server to create a logistics order for this web order under the client-generated
     * logisticsOrderUid. It blocks until Volley answers and returns null on an empty order number,
     * an interrupt or a failed request. createLogistics reports that null as an error event.
     */
    private static ApiRespondData<TakeoutDeliverOrder> createLogisticsOrder(ProductOrderAndItems order, long logisticsOrderUid, Integer cargoType) {
        String orderNo = order.getOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            return null;
        }
        String path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/addByProductOrder");
        Map<String, Object> parameters = new HashMap<>(ApiConfig.defaultParams);
        parameters.put("webOrderNo", orderNo);
        parameters.put("logisticsOrderUid", logisticsOrderUid);
        parameters.put("cargoType", cargoType);
        BigDecimal cargoNum = order.getCargoNum();
        // A missing cargo number or weight is sent as zero rather than left out.
        parameters.put("cargoNum", cargoNum == null ? BigDecimal.ZERO : cargoNum);
        BigDecimal cargoWeight = order.getCargoWeight();
        parameters.put("cargoWeight", cargoWeight == null ? BigDecimal.ZERO : cargoWeight);

        List<Item> orderItems = order.getOrderItems();
        List<ProductOrderAddItem> items = new ArrayList<>(orderItems.size());
        for (Item item : orderItems) {
            // Each item is converted with the order-level package flag, so every line carries the
            // same isNeedPackage value.
            items.add(ProductOrderAddItem.fromProductOrderItem(item, order.getIsNeedPackage()));
        }
        parameters.put("items", items);

        Class respondType = TakeoutDeliverOrder.class;
        RequestFuture<ApiRespondData<TakeoutDeliverOrder>> future = RequestFuture.newFuture();
        ApiFutureRequest2<ApiRespondData<TakeoutDeliverOrder>> request =
                new ApiFutureRequest2<ApiRespondData<TakeoutDeliverOrder>>(
                        path, parameters, respondType, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        // No retry policy is set here, unlike in postOrderRequest.
        ManagerApp.getRequestQueue().add(request);

        try {
            // Blocks the calling thread until the response or the error arrives.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up a customer by number using the same blocking pattern. It returns null on an
     * interrupt or a failed request, and verifyOrder treats that as a silent stop.
     */
    private static ApiRespondData<SdkCustomer> queryCustomer(String customerNumber) {
        String path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");

        Map<String, Object> parameters = new HashMap<>(ApiConfig.defaultParams);
        parameters.put("customerNumber", customerNumber);

        Class respondType = SdkCustomer.class;
        RequestFuture<ApiRespondData<SdkCustomer>> future = RequestFuture.newFuture();
        ApiFutureRequest2<ApiRespondData<SdkCustomer>> request =
                new ApiFutureRequest2<ApiRespondData<SdkCustomer>>(
                        path, parameters, respondType, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        ManagerApp.getRequestQueue().add(request);

        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Advances the order by one server step for its current state, then recurses with the new
     * state through handleOrderResult or the 5/8 branch. Being static synchronized, only one
     * verifyOrder call chain runs at a time, and the recursive calls re-enter the same class lock.
     */
    public synchronized static void verifyOrder(final ProductOrderAndItems order) {
        // The flag is set before any check, so it stays set even when the call ends in an error
        // event.
        order.isVerificationOrder = true;
        int state = order.getState();
        Logger2.info("dev", "一键设置  state  = " + state);

        String orderNo = order.getOrderNo();

        // An empty number stops here, which also keeps the request helpers below from returning
        // null for it.
        if (TextUtils.isEmpty(orderNo)) {
            postOrderErrorEvent(order.getOrderNo(), 43821, "订单号不能为空");
            return;
        }

        long orderId = order.getId();
        ApiRespondData<OrderStateResult> data;
        ApiRespondData<SdkCustomer> customerData;
        switch (state) {
            case 0:
                data = requestNewOrderReceived(orderNo);
                // postOrderRequest turns exceptions into a response object, so network failures
                // take the handleOrderError branch.
                if (data.isSuccess()) {
                    // Success stores the server's state and, because isComplete is false, calls
                    // verifyOrder again for the next step.
                    handleOrderResult(order, data, false, false);
                } else {
                    handleOrderError(order, data, false);
                }
                break;
            case 1:
                data = requestOrderReceived(orderNo);
                if (data.isSuccess()) {
                    handleOrderResult(order, data, false, false);
                } else {
                    handleOrderError(order, data, false);
                }
                break;
            case 102://配送订单
                // Handled outside handleOrderResult, so no recursion follows. On success the order
                // is left in state 101.
                createLogistics(order);
                break;
            case 5:
            case 8:
                // State 100 is set locally, persisted and announced before OrderApi.sendOrder
                // runs. After a 100 ms pause, the recursive call takes the state-100 branch.
                order.setState(100);

                //更新数据库
                TakeoutOrderDao.getInstance().updateStateById(orderId, 100);

                //通知事件
                postOrderStateEvent(orderNo, 100);

                OrderApi.sendOrder(order);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                verifyOrder(order);
                break;
            case 4:
                // No request is made. It only posts 543133, the same code the completion path
                // sends after finishing.
                postOrderStateEvent(order.getOrderNo(), 543133);
                break;
            case 100://完成订单
                // Only payType 2 can be completed. Any other value posts an error event and leaves
                // the order unchanged.
                if (order.getPayType() == 2) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String customerNumber = order.getCustomerNumber();
                    // Without a customer number, the completion request goes out at once. With
                    // one, the customer is looked up first, and a null or unsuccessful lookup ends
                    // the call with no event.
                    if (TextUtils.isEmpty(customerNumber)) {
                        data = requestOrderComplete(orderNo);
                        if (data.isSuccess()) {
                            // isComplete true means no recursion, and handleOrderResult prints or
                            // toasts and posts the final events.
                            handleOrderResult(order, data, false, true);
                        } else {
                            // isChecking true lets handleOrderError print the receipt when the
                            // server reports state 4.
                            handleOrderError(order, data, true);
                        }
                    } else {
                        customerData = queryCustomer(customerNumber);
                        if (customerData == null) {
                            return;
                        }

                        if (!customerData.isSuccess()) {
                            return;
                        }
                        SdkCustomer sdkCustomer = customerData.getResult();
                        if (sdkCustomer != null) {
                            // The customer is cached under this order number before the completion
                            // request is sent.
                            TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                            CustomerCache.getInstance().insertData(ticketCustomer);
                        }


                        data = requestOrderComplete(orderNo);
                        if (data.isSuccess()) {
                            handleOrderResult(order, data, false, true);
                        } else {
                            handleOrderError(order, data, true);
                        }
                    }
                } else {
                    postOrderErrorEvent(order.getOrderNo(), 43821, "当前订单收款未完成，无法完成单据：payType = " + order.getPayType());
                }

                break;
            case 103:
                // On success, with isCreateLogistics true, delivery types 0 and 4 are synced, and
                // then verifyOrder recurses with the state the server returned.
                data = requestOrderShipping(orderNo);
                if (data.isSuccess()) {
                    handleOrderResult(order, data, true, false);
                } else {
                    handleOrderError(order, data, false);
                }
                break;
            case 2:
                // For digital appliances with sale info, any item whose product has serial numbers
                // stored locally blocks cashiering with an error event.
                if (AppSettings.enableSaleInfo && IndustryChecks.isDigitalAppliance()) {
                    for (ProductOrderItem item : order.getOrderItems()) {
                        if (ListUtil.isNotEmpty(ProductSnDao.getInstance().querySns("productUid=?", new String[]{item.getProductUid() + ""}))) {
                            postOrderErrorEvent(order.getOrderNo(), 43821, "商品需要输入序列号");
                            return;
                        }
                    }
                }
                // Orders with downgraded equal to 1 are not cashiered here.
                if (order.getDowngraded() == 1) {
                    postOrderErrorEvent(order.getOrderNo(), 43821, "降级单不进行收银");
                    return;
                }

                // From here the flow matches the state-100 branch. The only difference is the
                // pause, which uses SystemClock.sleep and so needs no InterruptedException
                // handling.
                if (order.getPayType() == 2) {
                    SystemClock.sleep(1000);
                    String customerNumber = order.getCustomerNumber();
                    if (TextUtils.isEmpty(customerNumber)) {
                        data = requestOrderComplete(orderNo);
                        if (data.isSuccess()) {
                            handleOrderResult(order, data, false, true);
                        } else {
                            handleOrderError(order, data, true);
                        }
                    } else {
                        customerData = queryCustomer(customerNumber);
                        if (customerData == null) {
                            return;
                        }

                        if (!customerData.isSuccess()) {
                            return;
                        }
                        SdkCustomer sdkCustomer = customerData.getResult();
                        if (sdkCustomer != null) {
                            TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                            CustomerCache.getInstance().insertData(ticketCustomer);
                        }


                        data = requestOrderComplete(orderNo);
                        if (data.isSuccess()) {
                            handleOrderResult(order, data, false, true);
                        } else {
                            handleOrderError(order, data, true);
                        }
                    }
                } else {
                    postOrderErrorEvent(order.getOrderNo(), 43821, "当前订单收款未完成，无法完成单据：payType = " + order.getPayType());
                }
                break;
            default:
                // Any other state ends with an error event carrying that state, including 101,
                // which the logistics step sets.
                postOrderErrorEvent(order.getOrderNo(), 43821, "未知订单状态：" + state);
                break;
        }
    }

    private static ApiRespondData<OrderStateResult> requestOrderReceived(String orderNo) {
        return TextUtils.isEmpty(orderNo) ? null : postOrderRequest(ApiConfig.baseUrl + "orderService/orderReceived", orderNo);
    }

    /**
     * Unlike the other request helpers, this one has no empty-number check. It relies on
     * verifyOrder having rejected empty numbers.
     */
    private static ApiRespondData<OrderStateResult> requestNewOrderReceived(String orderNo) {
        return postOrderRequest(ApiConfig.baseUrl + "pos/v1_02/order/NewOrderReceived", orderNo);
    }

    /**
     * Builds a receipt from the order and a deep copy of the logged-in cashier, or null when
     * nobody is logged in. The receipt is queued on the printer only when a ticket was built and
     * needPrint allows it for the delivery type and reservation time.
     */
    private static void printOrderTicket(ProductOrderAndItems order) {
        List<Product> products = OrderApi.getOrderProducts(order);
        SdkCashier sdkCashier = RamStatic.cashierData.getLoginCashier() == null ? null : RamStatic.cashierData.getLoginCashier().deepCopy();
        Ticket ticket = OrderApi.buildTicket(order, null, null, sdkCashier);
        if (ticket != null && OrderApi.needPrint(order.getDeliveryType(), order.getReservationTime())) {
            TicketReceiptBuilder object = new TicketReceiptBuilder(ticket, products, 0, null);
            PrinterManager.getInstance().addJob(object);
        }
    }

    /**
     * Records a successfully created logistics order: state 101, the generated logistics uid,
     * logistics type 0 and the platform taken from the response.
     */
    private static void applyLogisticsResult(ProductOrderAndItems order, long logisticsOrderUid, ApiRespondData<TakeoutDeliverOrder> data) {
        TakeoutDeliverOrder deliverOrder = data.getResult();
        int state = 101;

        order.setState(state);
        //设置物流订单id等信息
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());

        // updateOrder writes the whole order rather than just the state, so the logistics fields
        // set above are persisted too.
        TakeoutOrderDao.getInstance().updateOrder(order);

        postOrderStateEvent(order.getOrderNo(), order.getState());

        // Delivery types 0 and 4 are synced here, the same rule handleOrderResult applies after
        // the shipping step.
        if (order.getDeliveryType() == 0
                || order.getDeliveryType() == 4) {
            OrderApi.syncOrder(order);
        }
    }

    /**
     * Handles an unsuccessful response. When the server still returns a state, the local record
     * and the delivery state are set to it. For completion requests (isChecking), a server state
     * of 4 prints the receipt or shows the already-checked-out toast, depending on needsSync. An
     * error event is posted in every case.
     */
    private static void handleOrderError(final ProductOrderAndItems order, final ApiRespondData<OrderStateResult> data, boolean isChecking) {
        Logger2.info("dev", "data status ==== " + data.getStatus());
        // Stays -1 unless the state-4 checkout path reads isDirty from the result, and only -1
        // lets the error toast below show.
        int isDirty = -1;
        if (data.getResult() != null) {
            final OrderStateResult orderStateResult = data.getResult();
            if (orderStateResult != null) {
                final int state = orderStateResult.getState();
                if (isChecking) {
                    if (state == 4) {
                        isDirty = orderStateResult.getIsDirty();
                        if (OrderStateSyncKt.needsSync(data.isSuccess(), orderStateResult) == 0) {
                            printOrderTicket(order);
                        } else {
                            ManagerApp.getInstance().getHandler().post(() -> showAlreadyCheckedOut());
                        }
                    }
                }

                // Runs whether or not isChecking is set, so any state the server reports replaces
                // the local one.
                TakeoutOrderDao.getInstance().updateStateById(order.getId(), state);
                OrderApi.updateDeliveryState(order.getDeliveryType(), state, order.getOrderNo());

            }
        }
        final String errorMessage = data.getVolleyErrorMessage();
        // For example, a completion rejected with state 4 and isDirty 0 prints the receipt without
        // also toasting the network message.
        if (isDirty == -1 && StringUtil2.isNotEmpty(errorMessage)) {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToast(errorMessage);
                }
            });
        }

        // Posted even when errorMessage is empty.
        postOrderErrorEvent(order.getOrderNo(), 43821, errorMessage);
    }

    /**
     * Shared sender for the order-state endpoints. It posts the default parameters plus orderNo
     * with the default retry policy and blocks for the answer. Any exception is logged and
     * replaced by a new ApiRespondData whose message holds the exception text, so callers get a
     * response object instead of an exception.
     */
    private static ApiRespondData<OrderStateResult> postOrderRequest(String path, String orderNo) {
        Map<String, Object> parameters = new HashMap<>(ApiConfig.defaultParams);
        parameters.put("orderNo", orderNo);

        Class respondType = OrderStateResult.class;

        RequestFuture<ApiRespondData<OrderStateResult>> future = RequestFuture.newFuture();
        ApiFutureRequest2<ApiRespondData<OrderStateResult>> request = new ApiFutureRequest2<ApiRespondData<OrderStateResult>>(
                path, parameters, respondType, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        ApiRespondData<OrderStateResult> data;
        try {
            data = future.get();
            // logResponseError is called for every response received, not only failed ones.
            WebOrderDispatcher.logResponseError(path, parameters, data);
        } catch (Exception e) {
            String errMessage = e.toString();

            WebOrderDispatcher.logRequestError(path, parameters, e);

            data = new ApiRespondData<>();
            data.setMessage("接口出现错误：" + errMessage);
        }

        return data;
    }

    private static void createLogistics(ProductOrderAndItems order) {
        // The uid is generated on the client before the request, so applyLogisticsResult stores
        // the same value that was sent.
        long logisticsOrderUid = AmountUtils.generateLongId();
        ApiRespondData<TakeoutDeliverOrder> data = createLogisticsOrder(order, logisticsOrderUid, order.getCargoType());
        // Null means no response was obtained. A response that is not successful shows its first
        // message as a toast and posts no event.
        if (data != null) {
            if (data.isSuccess()) {
                applyLogisticsResult(order, logisticsOrderUid, data);
            } else {
                Logger2.info("dev", "data status ==== " + data.getStatus());
                final String[] messages = data.getMessages();
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ManagerApp.getInstance().showToast(messages[0]);
                        }
                    });
                }
            }
        } else {
            postOrderErrorEvent(order.getOrderNo(), 43821, "创建物流订单失败");
        }
    }

    /**
     * Applies a successful response by storing and announcing the server's state. A logistics step
     * then syncs delivery types 0 and 4, and a completion step prints or toasts and posts 543133.
     * verifyOrder is called again unless isComplete is set.
     */
    private static void handleOrderResult(ProductOrderAndItems order, ApiRespondData<OrderStateResult> data, boolean isCreateLogistics, boolean isComplete) {
        OrderStateResult result = data.getResult();
        long orderId = order.getId();
        int state = result.getState();
        TakeoutOrderDao.getInstance().updateStateById(orderId, state);
        order.setState(state);
        postOrderStateEvent(order.getOrderNo(), state);
        if (isCreateLogistics) {
            if (order.getDeliveryType() == 0
                    || order.getDeliveryType() == 4) {
                OrderApi.syncOrder(order);
            }
        } else if (isComplete) {
            // needsSync returning 0 prints the receipt, and any other value shows the
            // already-checked-out toast instead.
            if (OrderStateSyncKt.needsSync(data.isSuccess(), result) == 0) {
                printOrderTicket(order);
            } else {
                ManagerApp.getInstance().getHandler().post(() -> showAlreadyCheckedOutNow());
            }
            OrderApi.updateDeliveryState(order.getDeliveryType(), state, order.getOrderNo());
            // 543133 follows the state event, matching the code posted for state 4.
            postOrderStateEvent(order.getOrderNo(), 543133);
        }

        if (!isComplete) {
            verifyOrder(order);
        }
    }

    /**
     * Prints a receipt for a written-off order without any server call. A createTicket failure is
     * logged and treated like a null ticket, which logs the order number and returns without
     * printing.
     */
    public static void writeOffOrder(ProductOrderAndItems order) {
        SdkCashier sdkCashier = RamStatic.cashierData.getLoginCashier() == null ? null : RamStatic.cashierData.getLoginCashier().deepCopy();
        Ticket ticket = null;
        List<Product> products = OrderApi.getOrderProducts(order);
        try {
            ticket = OrderApi.createTicket(order, null, null, sdkCashier);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
            AppLogger.getInstance().logError(e.getMessage());
        }
        if (ticket == null) {
            AppLogger.getInstance().logMessage("网单核销出现异常orderNo=", order.getOrderNo());
            return;
        }
        if (OrderApi.needPrint(order.getDeliveryType(), order.getReservationTime())) {
            TicketReceiptBuilder object = new TicketReceiptBuilder(ticket, products, 0, null);
            PrinterManager.getInstance().addJob(object);
        }
    }

    /**
     * Both toast helpers show the same string resource, and their callers post them to the
     * handler.
     */
    private static void showAlreadyCheckedOut() {
        ManagerApp.getInstance().showToastRes(StringIds.takeout_order_have_checkouted);
    }

    private static void showAlreadyCheckedOutNow() {
        ManagerApp.getInstance().showToastRes(StringIds.takeout_order_have_checkouted);
    }

    /**
     * Posting to the app handler moves bus delivery off the calling thread onto the handler's
     * thread. orderNo and state are captured as finals for the Runnable.
     */
    private static void postOrderStateEvent(final String orderNo, final int state) {
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TakeOutOrderAutoEvent event = new TakeOutOrderAutoEvent(orderNo, state);
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * Works like postOrderStateEvent but also logs the event and attaches msg. Every caller here
     * passes 43821 as the state.
     */
    private static void postOrderErrorEvent(final String orderNo, final int state, final String msg) {
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppLogger.getInstance().logMessage("sendEvent orderNo = " + orderNo + ",state = " + state + ",msg = " + msg);
                TakeOutOrderAutoEvent event = new TakeOutOrderAutoEvent(orderNo, state);
                event.setMsg(msg);
                BusProvider.getInstance().post(event);
            }
        });
    }
}
