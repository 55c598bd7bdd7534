/*
 * Holds web orders waiting to be processed in one process-wide queue that a WebOrderDispatcher
 * worker drains. addOrders and addOrder skip any order already in the queue or already being
 * handled by the worker. When auto mode is on, addOrders also tops the queue up with recent
 * unfinished orders read from the local database. start4 replaces any running worker with a new
 * one bound to the same queue. stop shuts the worker down and empties the queue, so anything
 * queued before start4 is dropped.
 */
package app.order.state;


import log.Logger2;
import app.log.AppLogger;
import settings.AppSettings;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.db.TakeoutOrderDao;

public class PendingOrderQueue {

    /**
     * Only the latest worker is kept. It stays null until start4 runs, and isQueued reads it to
     * skip the order it is currently processing.
     */
    private WebOrderDispatcher worker;
    /**
     * The dispatcher gets this queue by reference, so whatever is added here is what the worker
     * takes. It is created without a capacity.
     */
    private final LinkedBlockingQueue<ProductOrderAndItems> queue = new LinkedBlockingQueue<>();

    public synchronized void addOrders(List<ProductOrderAndItems> orders) {
        if (ListUtil.isNotEmpty(orders)) {
            for (ProductOrderAndItems order : orders) {
                addOrder(order);
            }
            // Runs once per non-empty batch, after the batch itself is queued. The batch is passed
            // in so its orders are not queued a second time from the database.
            loadUnfinishedOrders(orders);
        }
    }

    public void addOrder(ProductOrderAndItems order) {
        if (order != null && !isQueued(order)) {
            queue.add(order);
        }
    }

    public void loadUnfinishedOrders(List<ProductOrderAndItems> socketOrders) {
        //如果是自动接单的情况需要补偿未完成订单
        if (AppSettings.isAutoSetting()) {
            long currentTime = System.currentTimeMillis();
            long startTime;
            // Looks back 8 days for the bakery industry with sale info, or when isModeSix holds,
            // and 3 days otherwise. For example, at noon today the 3-day window starts at noon
            // three days ago.
            if ((IndustryChecks.isBakeryIndustry() && config.AppSettings.enableSaleInfo) || IndustryChecks.isModeSix()) {
                startTime = DateUtil.addToMillis(currentTime, Calendar.DATE, -8);
            } else {
                startTime = DateUtil.addToMillis(currentTime, Calendar.DATE, -3);
            }
            Logger2.debug("devvvv", "dayOffset ===" + startTime);
            // Selects local orders whose state is neither 4 nor 3 and whose datetime is after
            // startTime, with 5 as the limit argument. The millisecond value is passed as a
            // string.
            List<ProductOrderAndItems> unfinishedOrders = TakeoutOrderDao.getInstance().queryOrdersLimit("state!=? and state!=? and datetime>?", new String[]{"4", "3", "" + startTime}, 5);
            if (ListUtil.isNotEmpty(unfinishedOrders)) {
                for (ProductOrderAndItems unfinishedOrder : unfinishedOrders) {
                    Date reservationTime = unfinishedOrder.getReservationTime();
                    Date deliveryTime = unfinishedOrder.getDeliveryTime();
                    // Orders with a reservation or delivery time are requeued only when
                    // isAppointmentOrderManualCb is on. Both paths skip orders that are in the
                    // incoming batch (compared by equals) or already queued.
                    if (reservationTime != null || deliveryTime != null) {
                        if (AppSettings.isAppointmentOrderManualCb()) {
                            if (socketOrders == null || !socketOrders.contains(unfinishedOrder)) {
                                if (!isQueued(unfinishedOrder)) {
                                    queue.add(unfinishedOrder);
                                }
                            }
                        }
                    } else {
                        if (socketOrders != null && socketOrders.contains(unfinishedOrder)) {
                            continue;
                        }
                        if (isQueued(unfinishedOrder)) {
                            continue;
                        }
                        AppLogger.getInstance().logMessage("本地未完成订单继续收银，orderNo：", unfinishedOrder.getOrderNo());
                        queue.add(unfinishedOrder);
                    }

                }
            }
        }
    }

    public void start4() {
        // Stopping first shuts down the previous worker and clears the queue before the new worker
        // is given that queue.
        stop();
        worker = new WebOrderDispatcher(queue);
        worker.start();
    }

    public void stop() {
        if (worker != null) {
            worker.shutdown();
        }
        queue.clear();
    }

    private PendingOrderQueue() {
    }

    public static PendingOrderQueue getInstance() {
        return PendingOrderQueue.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PendingOrderQueue INSTANCE = new PendingOrderQueue();
    }

    private boolean isQueued(ProductOrderAndItems order) {
        // Both checks use equals, so duplicate detection depends on how ProductOrderAndItems
        // defines equality.
        return queue.contains(order) || (worker != null && order.equals(worker.getCurrentOrder()));
    }

}
