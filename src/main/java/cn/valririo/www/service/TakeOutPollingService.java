/*
 * Polls the server for uncompleted orders, cancelled ones included, at a fixed interval. A handler
 * message of type 1 calls pollOrders, and every response, success or error, schedules the next
 * message, forming one chain that onCreate starts. A successful response advances the stored query
 * start time, drops orders from disabled sources, lets OrderApi sort the rest into insert, cancel
 * and update lists, saves the new orders and posts a TakeOutOrderEvent. The static stopped flag
 * and the per-instance destroyed flag end the chain.
 */
package cn.valririo.www.service;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;


import app.log.AppLogger;
import app.net.ApiConfig;
import app.jalsazo.OrderApi;
import settings.AppSettings;
import app.order2.StockOccupationSyncer;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.QueryUnCompleteOrdersResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import log.Logger2;

/**
 * 轮询网络单的service
 */
public class TakeOutPollingService extends Service {
    /**
     * Static and shared by all instances: stop sets it, while onCreate and onStartCommand clear
     * it.
     */
    public static boolean stopped;

    public static TakeOutPollingService instance;

    /**
     * Set when this instance is destroyed, so its handler drops polls even after a new instance starts.
     */
    private boolean destroyed;
    /**
     * Defaults to 20 seconds. onCreate replaces it only when queueLimit is above 5.
     */
    private int pollIntervalMs = 1000 * 20;
    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (stopped || destroyed) {
                pollHandler.removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case 1:
                    pollOrders();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing unless hasCustomSetting or enableMenuGrid is on. enableMenuGrid alone is enough
     * to start the service, while hasCustomSetting alone also needs isReceiverTakeOut.
     */
    public static void start(Context context) {
        if (!config.AppSettings.hasCustomSetting && !config.AppSettings.enableMenuGrid) {
            return;
        }
        if (AppSettings.isReceiverTakeOut() || config.AppSettings.enableMenuGrid) {
            stopped = false;
            context.startService(new Intent(context, TakeOutPollingService.class));
        }

    }

    public static void stop(Context context) {
        stopped = true;
        context.stopService(new Intent(context, TakeOutPollingService.class));
    }

    public void pollOrders() {
        String url = ApiConfig.baseUrl + "pos/v1/productOrder/queryUnCompleteOrdersIncludeCancelOrder";
        // Copies commonParams so that adding startTime leaves the shared map unchanged.
        Map<String, String> data = new HashMap(ApiConfig.commonParams);
        String startTime = AppSettings.getNextQueryStartTime();
        if (!TextUtils.isEmpty(startTime)) {
            data.put("startTime", startTime);
        }

        ApiClient.addRequest(url, ManagerApp.getInstance(), data, QueryUnCompleteOrdersResult.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                QueryUnCompleteOrdersResult result = (QueryUnCompleteOrdersResult) apiRespondData.getResult();

                if (result != null) {
                    // The start time is saved before filtering, so the next poll resumes from the
                    // server's mark even if every order is dropped.
                    AppSettings.setNextQueryStartTime(result.getNextQueryStartTime());
                    List<ProductOrderAndItems> queryOrderList = result.getOrders();

                    if (ListUtil.isNotEmpty(queryOrderList)) {

                        // The iterator lets orders from disabled sources be removed in place. The
                        // same trimmed list is later posted as the event's order list.
                        Iterator<ProductOrderAndItems> iterator = queryOrderList.iterator();

                        ProductOrderAndItems productOrderAndItems;
                        while (iterator.hasNext()) {
                            productOrderAndItems = iterator.next();
                            // （非中台）过滤掉第三方网单
                            if (!OrderApi.isSourceEnabled(productOrderAndItems.getOrderSource())) {
                                iterator.remove();
                                continue;
                            }

                            if (TextUtils.isEmpty(productOrderAndItems.getOrderSource())) {
                                productOrderAndItems.setOrderSource("ZIYING_WAIMAI");
                            }
                        }

                        AppLogger.getInstance().logMessage("\u8f6e\u8be2\u7684\u7f51\u5355\u6570\u91cf\uff1a", queryOrderList.size());
                        if (ListUtil.isNotEmpty(queryOrderList)) {
                            List<ProductOrderAndItems> cancelOrderList = new ArrayList<>();
                            List<ProductOrderAndItems> updateOrderList = new ArrayList<>();
                            // autoProcessOrders fills the cancel and update lists and returns the
                            // orders to insert.
                            List<ProductOrderAndItems> insertOrderList = OrderApi.autoProcessOrders(
                                    queryOrderList,
                                    cancelOrderList,
                                    updateOrderList);

                            // Only inserted orders are saved and have their stock occupation
                            // uploaded. The cancel and update lists reach other code only through
                            // the event.
                            if (insertOrderList.size() > 0) {
                                OrderApi.saveOrders(insertOrderList);
                                StockOccupationSyncer.uploadOrderOccupations(insertOrderList);
                            }

                            if (queryOrderList.size() > 0 || insertOrderList.size() > 0 || cancelOrderList.size() > 0) {
                                TakeOutOrderEvent orderEvent = new TakeOutOrderEvent();
                                orderEvent.setProductOrderAndItemsList(queryOrderList);
                                orderEvent.setInsertOrderList(insertOrderList);
                                orderEvent.setCancelOrderList(cancelOrderList);
                                orderEvent.setUpdateOrderList(updateOrderList);
                                BusProvider.getInstance().post(orderEvent);
                            }
                        }
                    }
                }

                // Scheduled after every success, even for a null result or an empty list, so
                // polling continues.
                pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // Errors reschedule at the same interval, without any backoff.
                pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
            }
        });
    }

    @Override
    public void onCreate() {
        Logger2.debug("chl", "TakeOutPollingService oncreate!!!!");

        stopped = false;
        // queueLimit is read as seconds: a value of 10 gives 10000 ms, while 5 or less keeps the
        // 20000 ms default.
        int queueInterval = config.AppSettings.queueLimit;
        if (queueInterval > 5) {
            pollIntervalMs = queueInterval * 1000;
        }

        // The first poll waits a full interval instead of running at once.
        pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);

        instance = this;

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.debug("chl", "TakeOutPollingService onDestroy!!!!");
        stopped = true;
        destroyed = true;
        // Pending polls are cleared, but a response already in flight can still schedule one more
        // message. The destroyed check in the handler drops that message.
        pollHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            ManagerApp.startForegroundNotification(this);
        } catch (Exception e) {
            AppLogger.getInstance().logMessage("TakeOutPollingService\u542f\u52a8notification\u5931\u8d25");
        }

        // Clears the static flag again on every start request.
        stopped = false;

        return START_NOT_STICKY;
    }
}
