/*
 * Takes web orders from a blocking queue on a background thread and moves each one through an
 * automatic chain of steps based on its state: confirm receipt, accept, kitchen print, dispatch
 * and checkout. Each step blocks on a Volley future for its server call. After a successful state
 * change, handleStateResult writes the new state to the local DAO and the order, posts a bus event
 * and calls autoProcess again, so one order taken from the queue can advance several steps in a
 * row. Steps that are switched off, not yet due or need a person end in skipOrder, which only logs
 * and reports; some not-yet-due cases put the order back on the same queue to be polled again.
 * Toasts and manual-selection events are posted to the app handler, because this code runs on the
 * dispatcher thread. stopDispatch sets a volatile flag and then interrupts the thread, and run
 * checks that flag before each take.
 */
package app.orderqueue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import app.order.state.OrderStateSyncKt;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ApiFutureRequest2;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.ProductSnDao;
import app.db.TakeoutOrderDao;
import app.db.CustomerCache;
import app.log.SdkLogger;
import app.log.TvMarkFun;

import app.settings.OperateLogger;
import app.report.event.WebOrderEventReporter;
import app.weborder.WebOrderHelper;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.settings.OptionsStore;



/**
 * Runs as its own thread, one order at a time. Every server call in this class blocks the thread
 * until its response arrives, so a slow endpoint delays every order behind it.
 */
public class WebOrderAutoDispatcher extends Thread {

    /**
     * The queue is shared with whoever fills it, and this class adds to it as well: the state 100
     * and state 5/8 branches re-add an order that is not yet ready, so that order is taken again
     * on a later pass.
     */
    private LinkedBlockingQueue<ProductOrderAndItems> queue;

    /**
     * Volatile because stopDispatch writes it from another thread while run reads it between
     * takes.
     */
    private volatile boolean stopped = false;

    /**
     * Set only in run, to the order just taken. It is not cleared after processing, so it keeps
     * pointing at the last order. The state 1 branch prints and pushes from this field rather than
     * from op; when the chain started in run, the two hold the same object.
     */
    private ProductOrderAndItems currentItems;

    /**
     * Deep copy of the cashier who was logged in when the dispatcher was built. It stays null if
     * nobody was logged in then, and a later login is not picked up. It is passed to
     * checkoutWebOrder for every automatic checkout.
     */
    private SdkCashier cashier;

    /**
     * Order number of the last successful automatic checkout. handleStateResult compares against
     * it to stop a second checkout and print when the same order number succeeds twice in a row.
     */
    private String thisOrderNo;

    /**
     * Takes the shared queue and snapshots the current cashier. The thread does nothing until
     * start is called, which runs the take loop.
     */
    public WebOrderAutoDispatcher(LinkedBlockingQueue<ProductOrderAndItems> q) {
        queue = q;
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        }
    }

    /**
     * Handles the order's current state and, on success, reaches the next state through
     * handleStateResult or through its own recursive call. Example: state 0 -> NewOrderReceived
     * succeeds with server state 1 -> handleStateResult sets op to 1, sleeps 100 ms and calls back
     * in -> case 1 accepts the order. The recursion depth is bounded by how many steps succeed in
     * a row. A null op is only logged.
     */
    private void autoProcess(ProductOrderAndItems op) {
        if (op == null) {
            SdkLogger.getInstance().debug("WebOrderAutoDispatcher,订单为空，跳过自动流程");
            return;
        }
        int state = op.getState();
        Logger2.debug("chl", "一键设置  state  = " + state);
        String orderNo = op.getOrderNo();
        long id = op.getId();

        // An order counts as a reservation if either time is set. The flag is only consulted in
        // the state 5/8 branch, together with isAutoProcessReservation.
        boolean isReserve = op.getReservationTime() != null || op.getDeliveryTime() != null;

        // The low-income check is made before the state switch, so a flagged order from these two
        // sources is skipped at every state while the setting is on.
        if (op.isMeituanWaimai() || op.isElemeWaimai()) {
            ProductOrderTakeAwayInfo takeAwayInfo = op.getTakeAwayInfo();
            if (settings.AppSettings.isSkipLowIncomeOrder() && takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null && takeAwayInfo.getLowIncomeOrder() == 1) {
                skipOrder(op, "低收入订单，不进入自动处理流程");
                return;
            }
        }
        String orderSource = op.getOrderSource();

        // Each order state moves on to the next automatic step
        switch (state) {
            // A new order is confirmed with no settings check. A successful response passes
            // false/false, so handleStateResult moves straight into the next state.
            case 0: {
                WebOrderEventReporter.reportWebOrderReceiveBrief(orderNo, op.getId(), null, "auto_task", orderSource, state, "一键确认收到");
                // A null response comes back both on a request exception and for an empty order
                // number; in either case the order is only skipped.
                ApiRespondData<OrderStateResult> respondData = requestNewOrderReceived(orderNo);
                if (respondData != null) {
                    if (respondData.isSuccess()) {
                        WebOrderEventReporter.reportWebOrderReceive(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "确认收到成功", null);
                        handleStateResult(op, respondData, false, false);
                    } else {
                        WebOrderEventReporter.reportWebOrderReceive(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "确认收到失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                        handleFailure(op, respondData, false);
                    }
                } else {
                    skipOrder(op, "确认收到接口返回空，流程暂停");
                }
                break;
            }
            // Accepting only happens when auto-receive is on; otherwise the order stays in state 1
            // and is not requeued.
            case 1: {
                if (settings.AppSettings.isAutoReceive()) {
                    WebOrderEventReporter.reportWebOrderReceiveBrief(orderNo, op.getId(), null, "auto_task", orderSource, state, "一键接单");
                    ApiRespondData<OrderStateResult> respondData = requestReceived(orderNo);
                    if (respondData != null) {
                        if (respondData.isSuccess()) {
                            WebOrderEventReporter.reportWebOrderReceive(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "接单成功", null);
                            // The takeout extension is saved before handleStateResult runs, so it
                            // is stored with the state the order had before accepting, i.e. 1.
                            applyTakeoutExt(op, respondData);
                            handleStateResult(op, respondData, false, false);
                            SdkLogger.getInstance().debug("WebOrderAutoDispatcher PrintReceiveReceipts = " + settings.AppSettings.isPrintReceiveReceipts());
                            // handleStateResult has already recursed through any later automatic
                            // steps by this point. The receive receipt and the mark push therefore
                            // happen after the rest of the chain for this order has run.
                            if (settings.AppSettings.isPrintReceiveReceipts()) {
                                WebOrderHelper.printSmallTicket(currentItems, 2, false);
                            }
                            TvMarkFun.getInstance().saveAndPush(TvMarkVo.buildByProductOrderAndItems(currentItems, false));
                        } else {
                            WebOrderEventReporter.reportWebOrderReceive(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "接单失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                            handleFailure(op, respondData, false);
                        }
                    } else {
                        skipOrder(op, "自动接单接口返回空，流程暂停");
                    }
                } else {
                    skipOrder(op, "已关闭自动接单，停留在待接单状态");
                }
                break;
            }
            // Checkout runs only for online-paid orders that are inside their delivery window, not
            // downgraded and not holding serial-numbered items. The window and downgrade checks
            // run twice: first on the queued copy, then on the copy refreshed from the server,
            // since the refresh can change either.
            case 2: {
                if (settings.AppSettings.isAutoCheckOut()) {
                    if (!WebOrderHelper.isWithinDeliveryWindow(op)) {
                        skipOrder(op, "预约单未到处理时间，跳过自动收银");
                        return;
                    }
                    if (op.getDowngraded() == 1) {
                        skipOrder(op, "降级单不执行自动收银");
                        return;
                    }
                    // The detail refresh goes through applyRefundToOrder, so from here on
                    // refreshedOrder (possibly a different object) is the one checked out and
                    // reported.
                    ProductOrderAndItems refreshedOrder = refreshOrderDetail(op);
                    if (refreshedOrder == null) {
                        skipOrder(op, "收银前刷新网单详情失败，跳过自动收银");
                        return;
                    }
                    if (AppSettings.isIndustryVersion && IndustryUtils.isDigitalAppliance()) {
                        // In the digital-appliance industry build, any item that is not in state
                        // 2, has a positive quantity and has stored serial numbers for its product
                        // uid stops automatic checkout for the whole order.
                        for (ProductOrderItem item : refreshedOrder.getOrderItems()) {
                            if (item.getState() != 2 && item.getProductQuantity().signum() > 0
                                    && ListUtil.isNotEmpty(ProductSnDao.getInstance().querySns("productUid=?",
                                    new String[]{item.getProductUid() + ""}))) {
                                skipOrder(refreshedOrder, "存在序列号商品，需人工收银");
                                return;
                            }
                        }
                    }
                    if (!WebOrderHelper.isWithinDeliveryWindow(refreshedOrder)) {
                        skipOrder(refreshedOrder, "预约单未到处理时间，跳过自动收银");
                        return;
                    }
                    if (refreshedOrder.getDowngraded() == 1) {
                        skipOrder(refreshedOrder, "降级单不执行自动收银");
                    } else {
                        // Only pay type 2 is checked out automatically; every other pay type is
                        // skipped and stays in state 2.
                        if (refreshedOrder.getPayType() == 2) {
                            WebOrderEventReporter.reportWebOrderCashierBrief(orderNo, op.getId(), null, "auto_task", orderSource, state, "一键收银");
                            // Waits one second before the customer lookup and the complete call.
                            SystemClock.sleep(1000);
                            String customerNumber = refreshedOrder.getCustomerNumber();
                            // With a customer number, the lookup must succeed before completing. A
                            // failed lookup skips checkout entirely, while a successful lookup
                            // with a null customer still completes, just without caching. Without
                            // a customer number, the order is completed directly.
                            if (!TextUtils.isEmpty(customerNumber)) {
                                ApiRespondData<SdkCustomer> rs = queryCustomer(customerNumber);
                                if (rs != null && rs.isSuccess()) {
                                    SdkCustomer customer = rs.getResult();
                                    if (customer != null) {
                                        TicketCustomer ticketCustomer = new TicketCustomer(customer, refreshedOrder.getOrderNo());
                                        // The customer is cached under the order number before the
                                        // complete request is sent.
                                        CustomerCache.getInstance().insertData(ticketCustomer);
                                    }
                                    ApiRespondData<OrderStateResult> respondData = requestComplete(refreshedOrder.getOrderNo());
                                    if (respondData != null) {
                                        if (respondData.isSuccess()) {
                                            WebOrderEventReporter.reportWebOrderCashier(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "收银接口成功", null);
                                            // afterPaid is true, so handleStateResult runs the
                                            // local checkout and print and does not recurse;
                                            // checkout ends the chain.
                                            handleStateResult(refreshedOrder, respondData, false, true);
                                        } else {
                                            WebOrderEventReporter.reportWebOrderCashier(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "收银接口失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                                            // With afterPaid true, a failure whose result reports
                                            // state 4 is still checked out or reported locally in
                                            // handleFailure.
                                            handleFailure(refreshedOrder, respondData, true);
                                        }
                                    } else {
                                        skipOrder(refreshedOrder, "自动收银接口返回空，流程暂停");
                                    }
                                } else {
                                    skipOrder(refreshedOrder, "会员信息查询失败，跳过自动收银");
                                }
                            } else {
                                ApiRespondData<OrderStateResult> respondData = requestComplete(refreshedOrder.getOrderNo());
                                if (respondData != null) {
                                    if (respondData.isSuccess()) {
                                        WebOrderEventReporter.reportWebOrderCashier(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "收银接口成功", null);
                                        handleStateResult(refreshedOrder, respondData, false, true);
                                    } else {
                                        WebOrderEventReporter.reportWebOrderCashier(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "收银接口失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                                        handleFailure(refreshedOrder, respondData, true);
                                    }
                                } else {
                                    skipOrder(refreshedOrder, "自动收银接口返回空，流程暂停");
                                }
                            }
                        } else {
                            skipOrder(refreshedOrder, "非线上支付，跳过自动收银");
                        }
                    }
                } else {
                    skipOrder(op, "已关闭自动收银，停留在待收银状态");
                }
                break;
            }
            // Generic shipping with no settings or time-window checks. Success passes
            // afterDeliver=true, which syncs delivery types 0 and 4 and then recurses.
            case 103: {
                WebOrderEventReporter.reportWebOrderWaitingForDispatch(orderNo, op.getId(), null, "auto_task", orderSource, state, "一键配送(通用)");
                ApiRespondData<OrderStateResult> respondData = requestShipping(orderNo);
                if (respondData != null) {
                    if (respondData.isSuccess()) {
                        WebOrderEventReporter.reportWebOrderDispatch(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "配送成功", null);
                        handleStateResult(op, respondData, true, false);
                    } else {
                        WebOrderEventReporter.reportWebOrderDispatch(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "配送失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                        handleFailure(op, respondData, false);
                    }
                } else {
                    skipOrder(op, "通用配送接口返回空，流程暂停");
                }
                break;
            }
            // Goes straight to creating a logistics order. On success the state becomes 101
            // without recursion.
            case 102: {
                dispatchToPlatform(op);
                break;
            }
            // The dispatch branch. It needs auto-delivery on and the order inside its window.
            // Not-ready orders are requeued or skipped. Ready orders either ship through the
            // server, go to the logistics platform, or wait for a manual choice on the UI.
            case 100: {
                if (settings.AppSettings.isAutoDelivery()) {
                    if (!WebOrderHelper.isWithinDeliveryWindow(op)) {
                        skipOrder(op, "预约单未到处理时间，跳过自动配送");
                        return;
                    }
                    // Orders that are not ready are put back on the queue, with one exception: for
                    // orders where isMeituanWaimai is true, the takeout extension must exist and
                    // carry a preparation date, or the order is skipped without requeueing.
                    if (!WebOrderHelper.isReadyToDispatch(op)) {
                        if (WebOrderHelper.isMeituanWaimai(op)) {
                            SdkTakeoutOrderExt orderExt = WebOrderHelper.getTakeoutOrderExt(op);
                            if (orderExt != null) {
                                if (orderExt.getWaimaiTimes().getPreparationDate() != null) {
                                    // Requeueing before the skip means the run loop takes this
                                    // order again after its 300 ms pause. With nothing else
                                    // queued, the order is re-checked about every 300 ms until it
                                    // is ready.
                                    queue.add(op);
                                    skipOrder(op, "美团自配送未到配送时间，已回队列轮询");
                                } else {
                                    skipOrder(op, "美团自配送缺少备餐时间，跳过自动配送");
                                }
                            } else {
                                skipOrder(op, "美团自配送扩展信息为空，跳过自动配送");
                            }
                        } else {
                            queue.add(op);
                            skipOrder(op, "当前不在配送允许时间，已回队列轮询");
                        }
                        return;
                    }

                    WebOrderEventReporter.reportWebOrderWaitingForDispatch(orderNo, op.getId(), null, "auto_task", orderSource, state, "一键配送");
                    if (WebOrderHelper.matchesEnabledDeliveryType(op)) {
                        // A positive shipping template uid ships through the order service
                        // directly and bypasses the deliverer selection below.
                        if (op.getShippingtemplateUid() > 0) {
                            ApiRespondData<OrderStateResult> respondData = requestShipping(orderNo);
                            if (respondData != null) {
                                if (respondData.isSuccess()) {
                                    WebOrderEventReporter.reportWebOrderDispatch(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "配送成功", null);
                                    handleStateResult(op, respondData, true, false);
                                } else {
                                    WebOrderEventReporter.reportWebOrderDispatch(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "配送失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                                    handleFailure(op, respondData, false);
                                }
                            } else {
                                skipOrder(op, "自动配送接口返回空，流程暂停");
                            }
                            return;
                        }
                        // Only when exactly two deliverers are configured and always-choose is off
                        // is the second entry (index 1) used automatically. Any other count posts
                        // event type 40 so a deliverer is picked by hand.
                        if (RamStatic.deliverBeans.size() == 2 && !AppSettings.alwaysChooseDeliverer) {
                            int deliverTypeId = RamStatic.deliverBeans.get(1).getTypeId();
                            // Some deliver types need a manual step on the UI before dispatching
                            switch (deliverTypeId) {
                                case 4:
                                case 8: {
                                    // The event is built and posted on the app handler rather than
                                    // on this thread. op and deliverTypeId are captured by the
                                    // runnable, which runs after skipOrder has already reported
                                    // the skip.
                                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RefreshEvent event = new RefreshEvent();
                                            event.setType(39);
                                            event.setContent(op.getOrderNo());
                                            event.setDeliveryTypeId(deliverTypeId);
                                            BusProvider.getInstance().post(event);
                                        }
                                    });
                                    skipOrder(op, "需人工选择商品信息后继续配送");
                                    break;
                                }
                                case 2:
                                case 5:
                                case 11: {
                                    // Types 2, 5 and 11 carry the type id in an Intent extra named
                                    // "id" on event type 43. Types 4 and 8 instead set it directly
                                    // on event type 39.
                                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RefreshEvent event = new RefreshEvent();
                                            event.setType(43);
                                            event.setContent(op.getOrderNo());
                                            Intent data = new Intent();
                                            data.putExtra("id", deliverTypeId);
                                            event.setData(data);
                                            BusProvider.getInstance().post(event);
                                        }
                                    });
                                    skipOrder(op, "需人工确认配送物品后继续流程");
                                    break;
                                }
                                default:
                                    // Any other deliverer type goes to the logistics platform
                                    // without a UI step.
                                    dispatchToPlatform(op);
                            }
                        } else {
                            ManagerApp.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    RefreshEvent event = new RefreshEvent();
                                    event.setType(40);
                                    event.setContent(op.getOrderNo());
                                    BusProvider.getInstance().post(event);
                                }
                            });
                            skipOrder(op, "需人工选择配送方式后继续流程");
                        }
                    } else {
                        // When the delivery type does not match the enabled types, orders whose
                        // source is empty or contains "ZIYING_" and which have a delivery type are
                        // filtered unless autoDeliverAllTypes is on. Only type 1, type 2, or type
                        // 3 without a delivery time pass. Example: type 3 with a delivery time is
                        // skipped, and type 0 is skipped. Orders from other sources ship
                        // unfiltered.
                        String orderSource1 = op.getOrderSource();
                        Integer deliveryType = op.getDeliveryType();
                        if ((TextUtils.isEmpty(orderSource1) || orderSource1.contains("ZIYING_")) && deliveryType != null) {
                            if (!AppSettings.autoDeliverAllTypes) {
                                if (deliveryType != 1
                                        && deliveryType != 2
                                        && (deliveryType != 3 || op.getDeliveryTime() != null)) {
                                    skipOrder(op, "当前配送类型不在自动配送范围，跳过配送");
                                    return;
                                }
                            }
                        }
                        ApiRespondData<OrderStateResult> respondData = requestShipping(orderNo);
                        if (respondData != null) {
                            if (respondData.isSuccess()) {
                                WebOrderEventReporter.reportWebOrderDispatch(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, respondData.getResult() != null ? respondData.getResult().getState() : null, "配送成功", null);
                                handleStateResult(op, respondData, true, false);
                            } else {
                                WebOrderEventReporter.reportWebOrderDispatch(orderNo, op.getId(), null, "fail", "auto_task", orderSource, state, null, "配送失败", WebOrderEventReporter.firstOrNull(respondData.getMessages()));
                                handleFailure(op, respondData, false);
                            }
                        } else {
                            skipOrder(op, "自动配送接口返回空，流程暂停");
                        }
                    }
                } else {
                    skipOrder(op, "已关闭自动配送，停留在厨打完成状态");
                }
                break;
            }
            // Kitchen printing runs when the autoKitchenPrint option is "1" and the order is not
            // type-3 delivery, unless delivery mode is 1 or 6 or this is the food-industry build.
            // Otherwise the order skips straight to dispatch or checkout, depending on the
            // settings.
            case 5:
            case 8: {
                if (OptionsStore.getStringOrDefault("autoKitchenPrint", "0").equals("1") && (op.getDeliveryType() == null || op.getDeliveryType() != 3 || AppSettings.deliveryMode == 1 || AppSettings.deliveryMode == 6 ||
                        (AppSettings.isIndustryVersion && WebOrderHelper.isFoodIndustry()))) {
                    if (isReserve && !settings.AppSettings.isAutoProcessReservation()) {
                        skipOrder(op, "预约单未开启自动处理，跳过自动厨打");
                        return;
                    }
                    if (!WebOrderHelper.isWithinDeliveryWindow(op)) {
                        skipOrder(op, "预约单未到处理时间，跳过自动厨打");
                        return;
                    }
                    if (!WebOrderHelper.isReadyToDispatch(op)) {
                        queue.add(op);
                        skipOrder(op, "当前不在厨打允许时间，已回队列轮询");
                        return;
                    }
                    WebOrderEventReporter.reportWebOrderWaitingForProduction(orderNo, op.getId(), null, "auto_task", orderSource, state, "一键厨打");
                    // The kitchen send has no server state call; the move to 100 below is made
                    // only locally, in the order and the DAO.
                    WebOrderHelper.sendOrder(op);

                    op.setState(100);
                    TakeoutOrderDao.getInstance().updateState(id, 100);
                    WebOrderEventReporter.reportWebOrderProduction(orderNo, op.getId(), null, "success", "auto_task", orderSource, state, 100, "厨打完成", null);
                    postEvent(new TakeOutOrderAutoEvent(orderNo, 100));
                    // Marks the order as being processed here while other parts may touch its state
                    Logger2.currentOrderNo = op.getOrderNo();
                    // Holds the marker for 100 ms so that a concurrent change to this order's
                    // state lands inside the window and can be detected below.
                    SystemClock.sleep(100);
                    Logger2.currentOrderNo = null;
                    // If the state was changed during that window, the change is logged and
                    // overwritten with 100, so the recursive call always enters the dispatch
                    // branch.
                    if (op.getState().intValue() != 100) {
                        OperateLogger.logWarning("网络订单状态被修改，单号：" + op.getOrderNo() + "，状态:" + op.getState());
                        op.setState(100);
                    }
                    autoProcess(op);
                } else {
                    // Without kitchen printing, orders where isMeituanWaimai is true stop here.
                    // Other orders jump to state 100 (auto-delivery) or 2 (auto-checkout) only in
                    // memory, then recurse. Example: auto-delivery off and auto-checkout on -> op
                    // state becomes 2 -> the checkout branch runs.
                    if (WebOrderHelper.isMeituanWaimai(op)) {
                        skipOrder(op, "美团自配送订单，厨打后不继续自动流转");
                        return;
                    }
                    if (settings.AppSettings.isAutoDelivery()) {
                        if (isReserve && !settings.AppSettings.isAutoProcessReservation()) {
                            skipOrder(op, "预约单未开启自动处理，跳过自动配送");
                        } else {
                            op.setState(100);
                            autoProcess(op);
                        }
                    } else if (settings.AppSettings.isAutoCheckOut()) {
                        if (isReserve && !settings.AppSettings.isAutoProcessReservation()) {
                            skipOrder(op, "预约单未开启自动处理，跳过自动收银");
                        } else {
                            op.setState(2);
                            autoProcess(op);
                        }
                    } else {
                        skipOrder(op, "自动厨打/配送/收银均未命中，流程暂停");
                    }
                }
                break;
            }
            // Completed (3) and cancelled (4) orders end the chain; the skip is still reported
            // under the WebOrderComplete stage.
            case 3:
            case 4:
                skipOrder(op, "订单已完成或已取消，无需继续自动流转");
                return;
            default: {
                skipOrder(op, "未匹配到可自动处理状态，state=" + state);
            }
        }
    }

    /**
     * Call this only with a successful response. A null result stops the chain for this order.
     * The state is written to the DB and to op before the event is
     * posted, so listeners see the new value.
     */
    private void handleStateResult(ProductOrderAndItems op, ApiRespondData<OrderStateResult> respondData, boolean afterDeliver, boolean afterPaid) {
        // A null result can still come with a success flag, so the chain is stopped here rather
        // than writing a state of unknown origin.
        final OrderStateResult result = respondData.getResult();
        if (result == null) {
            skipOrder(op, "接口返回结果为空，流程暂停");
            return;
        }
        long id = op.getId();
        int state = result.getState();
        TakeoutOrderDao.getInstance().updateState(id, state);
        op.setState(state);
        postEvent(new TakeOutOrderAutoEvent(op.getOrderNo(), state));

        // afterDeliver and afterPaid are not both set by any caller in this class. Delivery only
        // triggers the sync print, while checkout runs the local checkout logic.
        if (afterDeliver) {
            printWhenNeeded(op);
        } else if (afterPaid) {
            // needsSync returning 0 means the local checkout and print run here; any other value
            // only shows a toast on the UI handler.
            if (OrderStateSyncKt.needsSync(respondData.isSuccess(), result) == 0) {
                // The duplicate check returns before deleteHangWebReceipt, so for a repeated order
                // number neither the print nor the hang-receipt delete happens again.
                if (thisOrderNo != null && thisOrderNo.equals(op.getOrderNo())) {
                    SdkLogger.getInstance().debug("一键接单收银遇到连续相同订单，orderNo=", op.getOrderNo());
                    return;
                }
                thisOrderNo = op.getOrderNo();
                // Product batches are allocated before the checkout ticket is built.
                WebOrderHelper.allocateProductBatches(op);
                printCheckoutTicket(op);
            } else {
                ManagerApp.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showCheckedOutMessage();
                    }
                });
            }
            // A null delivery type is passed as 0 to the hang-receipt delete.
            WebOrderHelper.deleteHangWebReceipt(op.getDeliveryType() == null ? 0 : op.getDeliveryType(), state, op.getOrderNo());
        }

        // Checkout is the last automatic step. Every other successful step waits 100 ms and feeds
        // the same order back into autoProcess with its new state.
        if (!afterPaid) {
            SystemClock.sleep(100);
            autoProcess(op);
        }
    }

    /**
     * Fetches the current order detail with the query retry policy and blocks until it arrives. It
     * returns null for an empty order number, a failed or null response, a result with no product
     * order, or any exception. On success it returns applyRefundToOrder's result, falling back to
     * the passed order when that returns null.
     */
    private ProductOrderAndItems refreshOrderDetail(ProductOrderAndItems op) {
        final String no = op.getOrderNo();
        if (TextUtils.isEmpty(no)) {
            return null;
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", no);

        RequestFuture future = RequestFuture.newFuture();
        Request request =
                new ApiFutureRequest2<>(url, params, ProductOrderInfo.class, future,
                        RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        try {
            // Any exception thrown by the future, including an interrupt from stopDispatch, is
            // logged and turned into a null return.
            ApiRespondData<ProductOrderInfo> respondData = (ApiRespondData<ProductOrderInfo>) future.get();
            logResponseError(url, params, respondData);
            if (respondData != null && respondData.isSuccess()) {
                ProductOrderInfo productOrderInfo = respondData.getResult();
                if (productOrderInfo != null && productOrderInfo.getProductOrder() != null) {
                    ProductOrderAndItems refreshedOp =
                            WebOrderHelper.applyRefundToOrder(productOrderInfo, op);
                    op = refreshedOp != null ? refreshedOp : op;
                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            logRequestError(url, params, e);
            return null;
        }
        return op;
    }


    /**
     * Logs the url, the params as JSON and the exception text at warn level.
     */
    public static void logRequestError(String url, Map<String, Object> params, Exception error) {
        SdkLogger.getInstance().warn("请求出错：url: " + url + ", 参数：" + JsonUtil.getGson().toJson(params) + ", 错误：" + error);
    }

    /**
     * Logs only for a non-null response that did not succeed. It prefers the Volley error's text
     * and falls back to the combined server messages when no Volley error is attached.
     */
    public static void logResponseError(String url, Map<String, Object> params, ApiRespondData<?> respondData) {
        if (respondData != null && !respondData.isSuccess()) {
            VolleyError error = respondData.getVolleyError();
            String errorMessage = error != null ? error.toString() : respondData.getAllErrorMessage();
            SdkLogger.getInstance().warn("请求出错：url: " + url + ", 参数：" + JsonUtil.getGson().toJson(params) + ", 错误：" + errorMessage);
        }
    }

    /**
     * Blocks until the customer lookup completes. No retry policy is set here, so the request
     * keeps its own default. Interrupts and execution errors are printed and return null, and
     * failed responses are not logged.
     */
    private ApiRespondData<SdkCustomer> queryCustomer(String customerNo) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerNumber", customerNo);
        RequestFuture future = RequestFuture.newFuture();
        Request request
                = new ApiFutureRequest2<>(url, params, SdkCustomer.class, future,
                RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        ManagerApp.getRequestQueue().add(request);
        try {
            return (ApiRespondData<SdkCustomer>) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The four request methods below share one pattern. An empty order number returns null without
     * a request, which callers handle like a null response, by skipping the order.
     */
    private ApiRespondData<OrderStateResult> requestNewOrderReceived(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "pos/v1_02/order/NewOrderReceived";
            return requestOrderState(url, orderNo);
        }
        return null;
    }

    private ApiRespondData<OrderStateResult> requestReceived(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderReceived";
            return requestOrderState(url, orderNo);
        }
        return null;
    }

    private ApiRespondData<OrderStateResult> requestComplete(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderComplete";
            return requestOrderState(url, orderNo);
        }
        return null;
    }

    private ApiRespondData<OrderStateResult> requestShipping(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.baseUrl + "orderService/orderShipping";
            return requestOrderState(url, orderNo);
        }
        return null;
    }

    /**
     * Posts orderNo together with the base params to the given endpoint with the default retry
     * policy, then blocks this thread on the future. Failed responses are logged and still
     * returned, so callers can read their result and messages; exceptions return null.
     */
    private ApiRespondData<OrderStateResult> requestOrderState(String url, String orderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        RequestFuture future = RequestFuture.newFuture();
        Request request = new ApiFutureRequest2<>(
                url,
                params,
                OrderStateResult.class,
                future,
                RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());

        ManagerApp.getRequestQueue().add(request);
        try {
            ApiRespondData<OrderStateResult> resp = (ApiRespondData<OrderStateResult>) future.get();
            logResponseError(url, params, resp);
            return resp;
        } catch (Exception e) {
            logRequestError(url, params, e);
            return null;
        }
    }

    /**
     * Syncs only orders whose delivery type is 0 or 4; a null delivery type does nothing.
     */
    private void printWhenNeeded(ProductOrderAndItems op) {
        if (op.getDeliveryType() != null && (op.getDeliveryType() == 0 || op.getDeliveryType() == 4)) {
            WebOrderHelper.syncOrder(op);
        }
    }

    /**
     * Builds a logistics order for the web order. A null cargo number or weight is sent as zero,
     * and each order item is converted with the order's package flag. Returns null for an empty
     * order number or when the future throws.
     */
    private ApiRespondData<TakeoutDeliverOrder> requestLogisticsOrder(ProductOrderAndItems op, long logisticsOrderUid, Integer mCargoType) {
        String no = op.getOrderNo();
        if (!TextUtils.isEmpty(no)) {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/logisticsOrder/addByProductOrder");
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            params.put("webOrderNo", no);
            params.put("logisticsOrderUid", logisticsOrderUid);
            params.put("cargoType", mCargoType);
            BigDecimal cargoNum = op.getCargoNum();
            params.put("cargoNum", cargoNum == null ? BigDecimal.ZERO : cargoNum);
            BigDecimal cargoWeight = op.getCargoWeight();
            params.put("cargoWeight", cargoWeight == null ? BigDecimal.ZERO : cargoWeight);

            List<Item> orderItems = op.getOrderItems();
            List<ProductOrderAddItem> itemList = new ArrayList<>(orderItems.size());
            for (Item item : orderItems) {
                ProductOrderAddItem addItem = ProductOrderAddItem.fromProductOrderItem(item, op.getIsNeedPackage());
                itemList.add(addItem);
            }
            params.put("items", itemList);
            RequestFuture future = RequestFuture.newFuture();
            Request request = new ApiFutureRequest2<>(url,
                    params, TakeoutDeliverOrder.class, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            ManagerApp.getRequestQueue().add(request);
            try {
                return (ApiRespondData<TakeoutDeliverOrder>) future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses the raw response's "result" field into a takeout extension, stamps it with the
     * order's current state and saves it. Nothing is saved if the field is absent. A JSONException
     * is rethrown unchecked rather than handled.
     */
    public static void applyTakeoutExt(ProductOrderAndItems op, ApiRespondData<OrderStateResult> respondData) {
        try {
            JSONObject jsonObject = respondData.getRawJson();
            if (jsonObject.has("result")) {
                String kk = jsonObject.getString("result");
                Logger2.info("result = " + kk);
                SdkTakeoutOrderExt orderext = JsonUtil.getGson().fromJson(kk, SdkTakeoutOrderExt.class);
                orderext.setState(op.getState());
                WebOrderHelper.saveTakeoutOrder(orderext);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        // Loops until stopped: take an order, pause 300 ms, then process it. Processing runs on
        // this same thread, so the next take waits until the whole chain for the current order has
        // finished.
        while (true) {
            if (stopped) {
                return;
            }
            try {
                Logger2.debug("chl", "queue Take\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                currentItems = queue.take();
                // SystemClock.sleep defers an interrupt. A stop that arrives during this pause
                // ends the loop before the next take().
                SystemClock.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.debug("chl", "InterruptedException!!!!!!!!!!!!!!!");
                // An interrupt without the stop flag is treated as spurious, and the loop goes
                // back to waiting.
                if (stopped) {
                    return;
                } else {
                    continue;
                }
            }
            Logger2.debug("chl", "autoProcessOrders: " + currentItems);
            autoProcess(currentItems);
        }
    }

    /**
     * The flag is set before the interrupt so the catch in run already sees stopped=true. An
     * interrupt that arrives during a blocking request makes that request return null, so the
     * current order is skipped and the loop then exits at the next check.
     */
    public void stopDispatch() {
        this.stopped = true;
        this.interrupt();
    }

    /**
     * Returns the order most recently taken, even after its processing has finished; it is null
     * before the first take.
     */
    public ProductOrderAndItems getCurrentOrder() {
        return currentItems;
    }

    /**
     * Generates a local long id and sends it as the logistics order uid, which handleDeliverResult
     * stores on success. A failure shows the first server message as a toast and leaves the
     * order's state untouched. There is no recursion after either outcome.
     */
    private void dispatchToPlatform(ProductOrderAndItems op) {
        long deliveryUid = AmountUtils.generateLongId();
        ApiRespondData<TakeoutDeliverOrder> orderData = requestLogisticsOrder(op, deliveryUid, op.getCargoType());
        if (orderData != null) {
            if (orderData.isSuccess()) {
                WebOrderEventReporter.reportWebOrderDispatch(op.getOrderNo(), op.getId(), null,
                        "success", "auto_task", op.getOrderSource(),
                        op.getState(), 101, "平台配送下单成功", null);
                handleDeliverResult(op, deliveryUid, orderData);
            } else {
                WebOrderEventReporter.reportWebOrderDispatch(op.getOrderNo(), op.getId(), null,
                        "fail", "auto_task", op.getOrderSource(),
                        op.getState(), null, "平台配送下单失败", WebOrderEventReporter.firstOrNull(orderData.getMessages()));
                Logger2.debug("chl", "data status ==== " + orderData.getStatus());
                String[] msgs = orderData.getMessages();
                if (msgs != null && msgs.length > 0) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ManagerApp.getInstance().showTextToast(msgs[0]);
                        }
                    });
                }
            }
        } else {
            skipOrder(op, "平台配送下单接口返回空，流程暂停");
        }
    }

    /**
     * Only logs and reports: the order's state is not changed and the order is not requeued, so
     * the skipped order waits for something outside this class to move it. The reported from- and
     * to-states are both the current state.
     */
    private void skipOrder(ProductOrderAndItems op, String reason) {
        if (op == null) {
            SdkLogger.getInstance().debug("WebOrderAutoDispatcher,订单为空，跳过原因=" + reason);
            return;
        }
        SdkLogger.getInstance().debug("WebOrderAutoDispatcher," + WebOrderHelper.getOrderSourceName(op.getOrderSource())
                + "外卖orderNo=" + op.getOrderNo() + ",state=" + op.getState() + " 跳过原因=" + reason);
        int state = op.getState();
        WebOrderEventReporter.reportWebOrderByAction(op.getOrderNo(), op.getId(), null, stageName(state),
                "auto_task", op.getOrderSource(), state, state, reason);
    }

    /**
     * Handles a failed state call. When the response still carries a result, its state is written
     * to the DAO only (op is left unchanged) and the hang receipt is deleted. Example: a failed
     * checkout whose result says state 4 is treated as already paid; needsSync 0 prints the
     * checkout ticket locally, and the error toast is suppressed because checkoutFlag is no longer
     * -1.
     */
    private void handleFailure(ProductOrderAndItems op,
                               ApiRespondData<OrderStateResult> respondData,
                               boolean afterPaid) {
        int checkoutFlag = -1;
        OrderStateResult result = respondData.getResult();
        if (result != null) {
            int state = result.getState();
            if (afterPaid && state == 4) {
                checkoutFlag = result.getIsDirty();
                if (OrderStateSyncKt.needsSync(respondData.isSuccess(), result) == 0) {
                    printCheckoutTicket(op);
                } else {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyCheckedOut();
                        }
                    });
                }
            }
            long id = op.getId();
            TakeoutOrderDao.getInstance().updateState(id, state);
            WebOrderHelper.deleteHangWebReceipt(op.getDeliveryType() == null ? 0 : op.getDeliveryType(), state, op.getOrderNo());
        }

        // The first server message is shown as a toast only when the already-paid branch did not
        // run.
        if (checkoutFlag == -1) {
            String[] msgs = respondData.getMessages();
            if (msgs != null && msgs.length > 0) {
                ManagerApp.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorMessage(msgs);
                    }
                });
            }
        }
    }

    /**
     * The product list is built before checkoutWebOrder runs. Completion is reported only when a
     * ticket comes back, and the receipt job is queued only if checkPrintPermission allows it for
     * the delivery type (null treated as 0) and the reservation time.
     */
    private void printCheckoutTicket(ProductOrderAndItems op) {
        List<Product> products = WebOrderHelper.buildProductList(op);
        Ticket ticket = WebOrderHelper.checkoutWebOrder(op, null, null, cashier);
        if (ticket != null) {
            WebOrderEventReporter.reportWebOrderComplete(op.getOrderNo(), op.getId(), null,
                    "success", "auto_task", op.getOrderSource(),
                    op.getState(), 4, "一键收银出单完成", null);
            if (WebOrderHelper.checkPrintPermission(op.getDeliveryType() == null ? 0 : op.getDeliveryType(), op.getReservationTime())) {
                PrintConfig.printManager.addJob(new TicketReceiptPrinter(ticket, products, 0, null));
            }
        }
    }

    /**
     * Marks the order as handed to the platform: state 101, the locally generated uid and
     * logistics type 0. It saves the whole order rather than only the state, because the logistics
     * fields changed too, then posts an event carrying them and finally runs the delivery sync
     * print.
     */
    private void handleDeliverResult(ProductOrderAndItems op, long deliveryUid, ApiRespondData<TakeoutDeliverOrder> orderData) {
        TakeoutDeliverOrder result = orderData.getResult();
        op.setState(101);
        op.setLogisticsOrderUid(deliveryUid);
        op.setLogisticsOrderType(0);
        op.setLogisticsPlatform(result.getLogisticsPlatform());
        TakeoutOrderDao.getInstance().updateOrder(op);
        postEvent(new TakeOutOrderAutoEvent(op.getOrderNo(), op.getState().intValue(), op.getLogisticsOrderUid(), op.getLogisticsPlatform()));

        printWhenNeeded(op);
    }

    /**
     * Called from the failure path on the UI handler; shows the same string resource as
     * showCheckedOutMessage.
     */
    private static void notifyCheckedOut() {
        ManagerApp.getInstance().showResToast(R.string.takeout_order_have_checkouted);
    }

    /**
     * Shows only the first message; callers post this only after checking that the array is
     * non-empty.
     */
    private static void showErrorMessage(String[] msgs) {
        ManagerApp.getInstance().showTextToast(msgs[0]);
    }

    private static void showCheckedOutMessage() {
        ManagerApp.getInstance().showResToast(R.string.takeout_order_have_checkouted);
    }

    /**
     * Maps a state to the stage name used when reporting skips. States 0, 1 and any unlisted value
     * fall back to WebOrderReceive.
     */
    private String stageName(int state) {
        switch (state) {
            case 2:
                return "WebOrderCashier";
            case 3:
            case 4:
                return "WebOrderComplete";
            case 5:
            case 8:
                return "WebOrderProduction";
            case 100:
            case 101:
            case 102:
            case 103:
                return "WebOrderDispatch";
            default:
                return "WebOrderReceive";
        }
    }

    /**
     * Posts on the calling thread, which is the dispatcher thread, unlike the toasts and
     * manual-selection events that go through the app handler.
     */
    private void postEvent(TakeOutOrderAutoEvent event) {
        BusProvider.getInstance().post(event);
    }
}
