/*
 * Keeps queue-number records in a local table and pushes a JSON snapshot of them to a display
 * device over a plain TCP socket, while mirroring adds, calls and removals to a backend through
 * fire-and-forget ApiClient requests. buildOperateJson is the hub: it reads every stored record,
 * deletes those past their configured age limit, splits the rest into wait and prepare lists and
 * serialises them with Gson. saveAndPush, callNumber, pollPush and pushOperate all feed that JSON
 * to pushAsync, which sends each frame on a new thread and reports through a TvPushCallback. start
 * schedules pollPush every 30 seconds until stop, and all methods share the singleton instance,
 * the scheduler fields and the TvMarkDao table.
 */
package app.log;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.kdsV2Valririo.KdsQueuingNumber;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.mo.kdsV2Valririo.TvOperate;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.jalsazo.OrderApi;
import app.db.TakeoutOrderDao;
import app.db.TvMarkDao;
import app.net.ApiConfig;
import app.resources.StringIds;
import settings.AppSettings;
import app.settings.KdsSettings;
import log.Logger2;
import app.settings.OptionsStore;

/**
 * 操作客显的类
 * <p>
 * --删除条件--
 * 1.过号+n分钟
 */
public class TvMarkFun implements ClientService {
    /**
     * Shared instance filled lazily by getInstance; it is public, so other code can also read it
     * directly.
     */
    public static TvMarkFun instance;

    // 定时任务调度器
    private ScheduledExecutorService executor;
    /**
     * Handle for the repeating poll task created in start; stop cancels it before shutting down
     * the executor.
     */
    private ScheduledFuture<?> pollFuture;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TvMarkFun getInstance() {
        if (instance == null) {
            instance = new TvMarkFun();
        }

        return instance;
    }

    /**
     * 构造客显操作
     */
    private String buildOperateJson(TvMarkVo callTvMarkVo) {
        // Passing null for both selection and arguments reads every stored record, so each
        // snapshot covers the whole table.
        List<TvMarkVo> sourceData = TvMarkDao.INSTANCE.queryTvMarks(null, null);

        TvOperate tvOperate = new TvOperate();
        List<TvMarkVo> prepareTvMarkVoList = new ArrayList<>();
        List<TvMarkVo> waitTvMarkVoList = new ArrayList<>();
        // Both limits are whole minutes parsed from settings; a non-numeric setting makes
        // Integer.parseInt throw out of this method before any record is touched.
        int callLimit = Integer.parseInt(AppSettings.getTvWaitGetNumberStayMinutes());
        int prepareLimit = Integer.parseInt(AppSettings.getTvPrepareNumberStayMinutes());
        List<TvMarkVo> removeTvMarkList = new ArrayList<>();
        for (TvMarkVo tvMarkVo : sourceData) {
            // Only isCalled == 1 counts as called; any other value is judged against the prepare
            // limit. Example with callLimit 5: a called record stamped 7 minutes ago is deleted
            // and queued for backend removal, one stamped 3 minutes ago stays in the wait list.
            if (tvMarkVo.getIsCalled() == 1) {
                long minutes = DateUtil.getMinutesSince(tvMarkVo.getDateTime());
                if (minutes >= callLimit) {
                    TvMarkDao.INSTANCE.deleteTvMark(tvMarkVo);
                    removeTvMarkList.add(tvMarkVo);
                    Logger2.info("TvMarkFun-> call remove: " + tvMarkVo.getNumberName());
                } else {
                    // Inserting at index 0 puts the wait list in the reverse of the order the
                    // query returned.
                    waitTvMarkVoList.add(0, tvMarkVo);
                }
            } else {
                long minutes = DateUtil.getMinutesSince(tvMarkVo.getDateTime());
                if (minutes >= prepareLimit) {
                    TvMarkDao.INSTANCE.deleteTvMark(tvMarkVo);
                    removeTvMarkList.add(tvMarkVo);
                    Logger2.info("TvMarkFun-> prepare remove: " + tvMarkVo.getNumberName());
                } else {
                    prepareTvMarkVoList.add(tvMarkVo);
                }
            }
        }

        // Expired records were already deleted locally in the loop; the backend hears about all of
        // them in one batched request.
        if (ListUtil.isNotEmpty(removeTvMarkList)) {
            removeQueueNumbers(removeTvMarkList);
        }

        tvOperate.setPrepareTvMarkVoList(prepareTvMarkVoList);
        tvOperate.setWaitTvMarkVoList(waitTvMarkVoList);

        // The operate type records whether this snapshot carries a record to announce as called;
        // pruning happens either way.
        if (callTvMarkVo != null) {
            tvOperate.setOperateType(1241);
            tvOperate.setCallTvMarkVo(callTvMarkVo);
        } else {
            tvOperate.setOperateType(2324);
        }

        // The TypeToken gives Gson the exact TvOperate type to serialise against.
        Type type = new TypeToken<TvOperate>() {
        }.getType();

        return JsonUtil.getGson().toJson(tvOperate, type);
    }

    /**
     * Builds a frame carrying only the kitchen order as its call target, with empty prepare and
     * wait lists, and leaves the stored records untouched and unpruned.
     */
    private String buildKitchenOperateJson(KitchenOrderMo mo) {
        TvOperate tvOperate = new TvOperate();
        List<TvMarkVo> prepareTvMarkVoList = new ArrayList<>();
        List<TvMarkVo> waitTvMarkVoList = new ArrayList<>();
        tvOperate.setPrepareTvMarkVoList(prepareTvMarkVoList);
        tvOperate.setWaitTvMarkVoList(waitTvMarkVoList);
        tvOperate.setOperateType(1242);
        TvMarkVo callTvMarkVo = TvMarkVo.buildByKitchenOrderMo(mo);
        tvOperate.setCallTvMarkVo(callTvMarkVo);

        Type type = new TypeToken<TvOperate>() {
        }.getType();
        return JsonUtil.getGson().toJson(tvOperate, type);
    }


    /**
     * 定时push任务
     */
    private void pollPush() {
        Logger2.info("TvMarkFun-> polling push");

        // Pruning inside buildOperateJson only runs as part of a push, so with no address
        // configured expired records stay in the table.
        if (hasTvAddress()) {
            String tvOperateJson = buildOperateJson(null);
            pushToTv(tvOperateJson);
        }
    }

    /**
     * 客显推送
     */
    private void pushToTv(String json) {
        Logger2.info(json);

        // The anonymous callback passes itself back into pushAsync on failure, so retryCount
        // persists across attempts for this one push.
        pushAsync(json, new TvPushCallback() {
            int retryCount = 10;

            @Override
            public void onSuccess() {
                Logger2.info("TvMarkFun-> push to tv success");
            }

            @Override
            public void onFailure(int cmdId) {
                // Counting down from 10: each failure lowers the count, and a retry follows only
                // while it stays above 0, giving one first attempt plus 9 retries before the
                // failure is logged.
                retryCount = retryCount - 1;
                try {
                    // The two-second pause runs on the sending thread, since sendToTv calls
                    // onFailure on the thread pushAsync started.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (retryCount > 0) {
                    Logger2.info("TvMarkFun-> retry push to tv");
                    // The address is read from settings again on each retry, so a changed address
                    // takes effect mid-sequence.
                    pushAsync(json, this, AppSettings.getBrightTvIpInfo());
                } else {
                    AppLogger.getInstance().logMessage(ManagerApp.getInstance().getString(StringIds.log_push_to_bright_tv_rey_use_up));
                }
            }
        }, AppSettings.getBrightTvIpInfo());
    }

    /**
     * Every send, including each retry, runs on its own new thread; callbacks therefore never
     * arrive on the main thread.
     */
    private void pushAsync(final String json, final TvPushCallback tvPushCallback, final String tvAddress) {
        new Thread(() -> sendToTv(tvAddress, json, tvPushCallback)).start();
    }

    private static void sendToTv(String host, String json, TvPushCallback tvPushCallback) {
        // The device is always reached on port 9300; only the host varies.
        int port = 9300;
        Socket sock = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        InputStream socketIn = null;
        OutputStream socketOut = null;

        try {
            sock = new Socket();
            sock.connect(new InetSocketAddress(host, port), 5000); // 5秒超时
            sock.setSoTimeout(10000); // 10秒读取超时

            socketOut = sock.getOutputStream();
            out = new DataOutputStream(socketOut);
            socketIn = sock.getInputStream();
            in = new DataInputStream(socketIn);

            // 发送命令：先写长度，再写内容
            byte[] content = json.getBytes("UTF-8");
            // The prefix holds the byte count of the UTF-8 encoding, not the character count, so a
            // JSON string with multibyte characters gets a prefix larger than its length().
            byte[] sizeArray = ByteUtil.intToBytes(content.length);

            out.write(sizeArray);
            out.write(content);
            out.flush();

            Logger2.info("TvMarkFun-> writeData to tv oK");

            // Success means the frame was written and flushed; no reply is read from the device.
            tvPushCallback.onSuccess();
        } catch (UnknownHostException e) {
            Logger2.error(e);
            // Every exception type reports the same code -9999, so callers cannot tell a bad host
            // from a timeout.
            tvPushCallback.onFailure(-9999);
        } catch (SocketTimeoutException e) {
            Logger2.error(e);
            tvPushCallback.onFailure(-9999);
        } catch (SocketException e) {
            Logger2.error(e);
            tvPushCallback.onFailure(-9999);
        } catch (IOException e) {
            Logger2.error(e);
            tvPushCallback.onFailure(-9999);
        } catch (Exception e) {
            Logger2.error(e);
            tvPushCallback.onFailure(-9999);
        } finally {
            // 关闭所有流
            if (in != null) {
                // Each stream and the socket are closed separately, and a failure while closing is
                // only logged so the remaining closes still run.
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (socketIn != null) {
                try {
                    socketIn.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (socketOut != null) {
                try {
                    socketOut.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
        }
    }

    /**
     * Sends the record's uid, number, web order number and order serial to the backend; both
     * callbacks are empty, so a failed request is neither retried nor reported.
     */
    private void addQueueNumber(TvMarkVo tvMarkVo) {
        AppLogger.getInstance().logMessage("排队号添加：" + tvMarkVo.toString());

        KdsQueuingNumber kdsQueuingNumber = new KdsQueuingNumber(tvMarkVo.getUid(), tvMarkVo.getNumberName(), tvMarkVo.getWebOrderNo(), tvMarkVo.getOrderSn());
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsQueuingNumber/add");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("kdsQueuingNumber", kdsQueuingNumber);

        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
            }

            @Override
            public void error(ApiRespondData respondData) {
            }
        });
    }

    /**
     * An empty list returns before any request is built; otherwise the uids of all records go out
     * together in one delete request.
     */
    private void removeQueueNumbers(List<TvMarkVo> tvMarkVoList) {
        if (ListUtil.isEmpty(tvMarkVoList)) {
            return;
        }

        AppLogger.getInstance().logMessage("排队号移除：" + tvMarkVoList.toString());

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsQueuingNumber/delete");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        List<Long> uidList = new ArrayList<>();
        for (TvMarkVo tvMarkVo : tvMarkVoList) {
            uidList.add(tvMarkVo.getUid());
        }
        params.put("kdsQueuingNumberUids", uidList);

        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
            }

            @Override
            public void error(ApiRespondData respondData) {
            }
        });
    }

    /**
     * Updates the backend record matching this uid to status 10; the response is ignored.
     */
    private void callQueueNumber(TvMarkVo tvMarkVo) {
        AppLogger.getInstance().logMessage("排队号呼叫：" + tvMarkVo.toString());

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/kdsQueuingNumber/updateStatus");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("kdsQueuingNumberUid", tvMarkVo.getUid());
        params.put("status", 10);

        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
            }

            @Override
            public void error(ApiRespondData respondData) {
            }
        });
    }

    /**
     * Asks the backend to complete the order by its number; the result is ignored.
     */
    private void completeOrder(String orderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/completeOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {

            }

            @Override
            public void error(ApiRespondData respondData) {

            }
        });
    }

    /**
     * 同步设备数据
     *
     * @param tvMarkVo 写入记录
     */
    public void saveAndPush(TvMarkVo tvMarkVo) {
        // Without a display address nothing is stored or synced to the backend at all, not just
        // the push.
        if (!hasTvAddress()) {
            return;
        }

        if (tvMarkVo == null) {
            return;
        }
        // 删除号码相同的
        String where = "numberName=?";
        String[] whereArgs = {tvMarkVo.getNumberName()};
        List<TvMarkVo> tvMarks = TvMarkDao.INSTANCE.queryTvMarks(where, whereArgs);
        for (TvMarkVo tvMark : tvMarks) {
            TvMarkDao.INSTANCE.deleteTvMark(tvMark);
        }

        // 新增
        TvMarkDao.INSTANCE.insertTvMark(tvMarkVo);

        // The backend add is sent after the local insert and does not wait on or affect the push
        // below.
        addQueueNumber(tvMarkVo);

        TvMarkVo callTvMarkVo = null;
        // A record saved as already called becomes the call target of this push; otherwise the
        // snapshot is sent without one.
        if (tvMarkVo.getIsCalled() == 1) {
            callTvMarkVo = tvMarkVo;
        }
        String tvOperateJson = buildOperateJson(callTvMarkVo);
        pushToTv(tvOperateJson);
    }

    public void onKitchenOrder(KitchenOrderMo mo) {
        if (mo == null) {
            return;
        }

        // The kitchen push needs both an address and the setting, while the two notifications
        // below do not depend on the address.
        if (hasTvAddress() && KdsSettings.isPushKitchenOrderToTv()) {
            String tvOperateJson = buildKitchenOperateJson(mo);
            pushToTv(tvOperateJson);
        }

        // Orders whose source starts with "ZIYING" get a meal notice; it needs the setting, a web
        // order number and a non-empty source.
        if (KdsSettings.isNotifyZiyingOrder() && !TextUtils.isEmpty(mo.getWebOrderNo()) && !TextUtils.isEmpty(mo.getOrderSource()) && mo.getOrderSource().startsWith("ZIYING")) {
            OrderApi.sendKitchenMealNotice(mo, new ApiCallback() {
                @Override
                public void success(ApiRespondData respondData) {
                }

                @Override
                public void error(ApiRespondData respondData) {
                }
            });
        }

        // Platform orders are completed by web order number, as decided by
        // OrderApi.isPlatformOrder on the source.
        if (KdsSettings.isNotifyPlatformOrder() && !TextUtils.isEmpty(mo.getWebOrderNo()) && !TextUtils.isEmpty(mo.getOrderSource()) && OrderApi.isPlatformOrder(mo.getOrderSource())) {
            OrderApi.completePlatformOrder(mo.getWebOrderNo(), new ApiCallback() {
                @Override
                public void success(ApiRespondData respondData) {
                }

                @Override
                public void error(ApiRespondData respondData) {
                }
            });
        }

    }

    /**
     * 现场叫号
     */
    public void callNumber(String numberName) {
        if (!hasTvAddress()) {
            return;
        }

        if (TextUtils.isEmpty(numberName)) {
            return;
        }

        // Lowercasing both sides makes the lookup case-insensitive, so "a12" finds a record stored
        // as "A12".
        String where = "LOWER(numberName)=?";
        String[] whereArgs = {numberName.toLowerCase()};
        List<TvMarkVo> tvMarks = TvMarkDao.INSTANCE.queryTvMarks(where, whereArgs);

        TvMarkVo tvMarkVo = null;
        if (ListUtil.isNotEmpty(tvMarks)) {
            // The first match is kept in memory with a fresh timestamp; all matching rows are then
            // deleted and, depending on the mode, it is inserted again.
            tvMarkVo = tvMarks.get(0);
            // 更新时间
            tvMarkVo.setDateTime(DateUtil.getNowDateTime());

            // 删除所有
            for (TvMarkVo tvMark : tvMarks) {
                TvMarkDao.INSTANCE.deleteTvMark(tvMark);
            }

            // Mode 1 toggles: calling an already-called number removes it. Mode 0 always marks it
            // called again. Any other value leaves the rows deleted with no push or backend call,
            // yet speech below still plays.
            int operate = Integer.parseInt(OptionsStore.getStringOrDefault("tvCallOperate", "0"));
            switch (operate) {
                case 1:
                    if (tvMarkVo.getIsCalled() == 1) {
                        // 已经呼叫，再次呼叫就删除
                        String tvOperateJson = buildOperateJson(null);
                        pushToTv(tvOperateJson);
                        removeQueueNumbers(Arrays.asList(tvMarkVo));
                    } else {
                        // 未呼叫
                        tvMarkVo.setIsCalled(1);
                        TvMarkDao.INSTANCE.insertTvMark(tvMarkVo);

                        String tvOperateJson = buildOperateJson(tvMarkVo);
                        pushToTv(tvOperateJson);
                        callQueueNumber(tvMarkVo);
                    }
                    break;
                case 0:
                    tvMarkVo.setIsCalled(1);
                    TvMarkDao.INSTANCE.insertTvMark(tvMarkVo);

                    String tvOperateJson = buildOperateJson(tvMarkVo);
                    pushToTv(tvOperateJson);
                    callQueueNumber(tvMarkVo);
                    break;
            }

            // The announcement is spoken whenever a match was found, whatever the mode did.
            SpeechPlayer.speak(ManagerApp.getInstance(), numberName + "，叫号");
        }

        // Order completion runs for any matched record with a web order number, including the
        // toggle-removal case, but only if the local takeout order lookup finds it.
        if (tvMarkVo != null && !TextUtils.isEmpty(tvMarkVo.getWebOrderNo())) {
            ProductOrderAndItems productOrderAndItems = TakeoutOrderDao.getInstance().getOrderByOrderNo(tvMarkVo.getWebOrderNo());
            if (productOrderAndItems != null) {
                completeOrder(productOrderAndItems.getOrderNo());
            }
            if (!TextUtils.isEmpty(tvMarkVo.getOrderSource()) && productOrderAndItems != null) {
                if (OrderApi.isPlatformOrder(tvMarkVo.getOrderSource())) {
                    // A source counted as a platform order is completed there; otherwise a
                    // "ZIYING" prefix triggers a meal notice; other sources get neither.
                    OrderApi.completePlatformOrder(productOrderAndItems.getOrderNo(), new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respondData) {
                        }

                        @Override
                        public void error(ApiRespondData respondData) {
                        }
                    });
                } else if (tvMarkVo.getOrderSource().startsWith("ZIYING")) {
                    OrderApi.sendMealNotice(productOrderAndItems, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respondData) {

                        }

                        @Override
                        public void error(ApiRespondData respondData) {

                        }
                    });
                }
            }
        }
    }

    /**
     * 开启
     */
    @Override
    public void start() {
        // The address is checked once here, so setting one later does not start polling until
        // start runs again.
        if (hasTvAddress()) {
            if (config.AppSettings.isKdsV2Valririo()) {
                return;
            }

            try {
                TvMarkFun self = this;
                // A single-thread scheduler with a fixed delay runs pollPush immediately and then
                // 30 seconds after each run ends, so runs never overlap.
                executor = Executors.newScheduledThreadPool(1);
                pollFuture = executor.scheduleWithFixedDelay(self::pollPush, 0, 30, TimeUnit.SECONDS);
            } catch (Exception e) {
                AppLogger.getInstance().logError("TvMarkFun> scheduleWithFixedDelay 提交任务异常:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        if (pollFuture != null) {
            // Cancelling with true interrupts a poll already in progress before the executor is
            // shut down.
            pollFuture.cancel(true);
        }

        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * An address counts as configured only when the stored string is non-empty.
     */
    public boolean hasTvAddress() {
        return !TextUtils.isEmpty(AppSettings.getBrightTvIpInfo());
    }

    /**
     * 推送一个操作
     */
    public void pushOperate(String ip, TvPushCallback tvPushCallback) {
        // Builds a full snapshot, pruning as usual, and sends it once to the given address with no
        // retry; the caller's callback gets the outcome.
        String json = buildOperateJson(null);
        pushAsync(json, tvPushCallback, ip);
    }

    /**
     * Connection test for the settings page: one operate push to ip, result posted on the main thread.
     */
    // written from its callers; the tree shows no rule for the test message, so the operate push is used
    public void testConnection(String ip, cn.valririo.www.valririo_pos_android_new.main.MessageCallback callback) {
        // The handler moves results to the main thread, since pushAsync reports on its own worker
        // thread.
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        pushOperate(ip, new TvPushCallback() {
            @Override
            public void onSuccess() {
                // A success reports true as the first argument, a failure below reports false;
                // both pass true as the second.
                main.post(() -> callback.onMessage(true, true));
            }

            @Override
            public void onFailure(int cmdId) {
                main.post(() -> callback.onMessage(false, true));
            }
        });
    }

    /**
     * Outcome hook for one send; onFailure always receives -9999 from sendToTv.
     */
    public interface TvPushCallback {
        void onSuccess();

        void onFailure(int cmdId);
    }
}
