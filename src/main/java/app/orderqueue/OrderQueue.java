/*
 * Singleton holding a blocking queue of web orders that a WebOrderAutoDispatcher consumes. Orders
 * enter through enqueue() or enqueueAll(). loadPendingOrders() also recovers recent unfinished
 * orders from the local database when web ordering is enabled. Duplicates are checked with
 * contains() and against the dispatcher's current order. start2() stops the old dispatcher, clears
 * the queue and hands the same queue to a new dispatcher, so anything queued before start2() is
 * discarded.
 */
package app.orderqueue;

import config.AppSettings;
import app.db.TakeoutOrderDao;
import app.log.SdkLogger;

import app.report.event.WebOrderEventReporter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import log.Logger2;
import app.settings.OptionsStore;

public class OrderQueue {


    /**
     * Adds the whole list without a duplicate check, then passes the list on so that recovered
     * database orders already in it are not added twice.
     */
    public synchronized void enqueueAll(List<ProductOrderAndItems> productorder) {

        if (ListUtil.isNotEmpty(productorder)) {
            pendingOrders.addAll(productorder);
            loadPendingOrders(productorder);
        }

    }

    public synchronized void enqueue(ProductOrderAndItems productOrderAndItems) {
        // Ignores null and any order already waiting or currently being dispatched; equality comes
        // from ProductOrderAndItems.equals.
        if (productOrderAndItems != null && !isQueued(productOrderAndItems)){

            pendingOrders.add(productOrderAndItems);
        }
    }

    /**
     * 加载待处理的订单数据
     */
    public synchronized void loadPendingOrders(List<ProductOrderAndItems> productorder) {

        // The whole recovery step runs only when the option is exactly "1", with "0" as the
        // default.
        if (!OptionsStore.getStringOrDefault("webOrderEnabled", "0").equals("1")) {
            return;
        }

        long time = System.currentTimeMillis();

        // 烘焙或模式六取 8 天之内的订单，其余取 3 天之内的
        if (IndustryUtils.isBakery() && AppSettings.bakeryEnabled || IndustryUtils.isModeSix()) {
            time = DateUtil.addToMillis(time, Calendar.DAY_OF_MONTH, -8);
        } else {

            time = DateUtil.addToMillis(time, Calendar.DAY_OF_MONTH, -3);
        }
        Logger2.debug("chllll", "dayOffset ===" + time);
        String conditionStr = "state!=? and state!=? and datetime>?";
        String[] args = new String[]{"4", "3", "" + time};
        // The cutoff is passed in milliseconds as a string. Orders whose state is 3 or 4 are
        // excluded, and 5 is passed to queryOrdersLimit.
        List<ProductOrderAndItems> list = TakeoutOrderDao.getInstance().queryOrdersLimit(conditionStr, args, 5);

        if (ListUtil.isNotEmpty(list)) {
            for (ProductOrderAndItems item : list) {
                // Orders with neither a reservation time nor a delivery time are always recovered.
                // The others are recovered only when reservationEnabled is "1".
                if (item.getReservationTime() == null && item.getDeliveryTime() == null) {
                    if ((productorder != null && productorder.contains(item)) || isQueued(item)) {
                        continue;
                    }
                    WebOrderEventReporter.reportWebOrderRecovery(item.getOrderNo(), item.getId(),
                            null, item.getOrderSource(), item.getState(),"断点恢复-加入处理队列");
                    SdkLogger.getInstance().debug("本地未完成订单继续收银，orderNo：", item.getOrderNo());
                    pendingOrders.add(item);
                } else {
                    if (OptionsStore.getStringOrDefault("reservationEnabled", "0").equals("1")
                            && (productorder == null || !productorder.contains(item))
                            && !isQueued(item)) {
                        WebOrderEventReporter.reportWebOrderRecovery(item.getOrderNo(), item.getId(),
                                null, item.getOrderSource(), item.getState(),"断点恢复-预约单加入队列");
                        pendingOrders.add(item);
                    }
                }
            }
        }


    }


    public void start2() {

        // Clears pendingOrders as well as stopping the previous dispatcher, so the new dispatcher
        // starts with an empty queue.
        this.stop();
        dispatcher = new WebOrderAutoDispatcher(
                pendingOrders
        );
        dispatcher.start();

    }

    // ✅ 单例
    public static OrderQueue getInstance() {
        return InstanceHolder.instance;
    }

    private OrderQueue() {
        // 私有构造，防止外部 new
    }

    private WebOrderAutoDispatcher dispatcher;

    public void stop() {
        if (dispatcher != null) {
            dispatcher.stopDispatch();
        }
        pendingOrders.clear();
    }

    // ✅ 内部静态类实现懒加载单例，线程安全
    private static class InstanceHolder {
        private static final OrderQueue instance = new OrderQueue();
    }


    private boolean isQueued(ProductOrderAndItems item) {
        // Also checks the order the dispatcher is handling, so an order already taken from the
        // queue is not queued again.
        return pendingOrders.contains(item) || (dispatcher != null && item.equals(dispatcher.getCurrentOrder()));
    }

    /**
     * The same queue instance is shared with every dispatcher created by start2() and is never
     * replaced.
     */
    private final LinkedBlockingQueue<ProductOrderAndItems> pendingOrders = new LinkedBlockingQueue<>();


}
