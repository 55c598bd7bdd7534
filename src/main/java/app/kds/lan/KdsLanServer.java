/*
 * Runs a LAN TCP listener that takes one kitchen order per connection, processes it, and replies
 * to the sender with a status string. A single accept thread hands each socket to a ClientHandler
 * running on a shared pool of up to 64 threads. Handlers are tracked in the clients list, so a
 * background ClientCleanupTask can close connections that have run longer than an hour once more
 * than 32 are tracked. processOrderWithInfo is the shared processing path and can also be called
 * directly. It filters test and too-short payloads, drops duplicates, fills in order fields, then
 * either inserts a new order or posts an update to GestureLogRepository.handler. start3 must run
 * before anything is accepted, and stop ends the accept loop by closing the shared socket.
 */
package app.kds.lan;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.db.KitchenOrderDao;
import app.db.ProductDao;
import app.db.RestaurantKdsProcessProductTable;
import app.db.RestaurantKdsProcessTable;
import app.kds.widget.GestureLogRepository;
import app.kds.widget.KitchenLogger;
import app.log.SdkLogger;
import app.prefs.AppSettings;
import app.prefs.KdsRuntimeConfig;
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess;
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcessProduct;
import cn.valririo.www.mo.kds.CrossStorePrintInfo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

/**
 * Holds the accept loop, the handler registry and the order pipeline; the listening socket and
 * thread pool are static, so they are shared by every instance.
 */
public class KdsLanServer {

    /**
     * Lazily created singleton; the Context passed on the first getInstance call is the one kept.
     */
    private static KdsLanServer app;
    /**
     * Created by AcceptThread only when null, and reset to null by stop or by a failed bind so
     * that a later start3 binds again.
     */
    private static ServerSocket serverSocket;
    /**
     * Core size 0 with a SynchronousQueue means no task waits in a queue: each execute needs an
     * idle or new thread. Once 64 threads are busy, execute throws RejectedExecutionException.
     * Idle threads end after 60 seconds.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 64,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    /**
     * Volatile so the accept thread sees a stop() made from another thread.
     */
    private volatile boolean run = true;
    private Context context;
    /**
     * Handlers that have been accepted and not yet finished; every add, remove and scan
     * synchronizes on the list itself.
     */
    private LinkedList<ClientHandler> clients = new LinkedList<>();
    private Object lock = new Object();
    /**
     * Non-null while a cleanup run is pending, so the accept loop does not start a second cleanup
     * thread on top of it.
     */
    private ClientCleanupTask cleanupTask;
    /**
     * Start time of the last cleanup, 0 meaning never; it spaces cleanup runs at least 5 seconds
     * apart.
     */
    private long lastCleanupTime = 0;

    /**
     * Optional callback that gets the raw order text after each processed order.
     */
    private OrderListener listener;

    public KdsLanServer(Context context) {
        this.context = context;
    }

    public static KdsLanServer getInstance(Context context) {
        if (app == null) {
            app = new KdsLanServer(context);
        }
        return app;
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    /**
     * run is cleared before the socket closes, so when the blocked accept throws, the loop sees
     * false and exits. Nulling the socket lets the next start3 bind a fresh one.
     */
    public void stop() {
        run = false;
        closeQuietly(serverSocket);
        serverSocket = null;
    }

    /**
     * Each call starts a new accept thread. It is a daemon thread, so it does not keep the process
     * alive. If the static socket is still open, that socket is reused instead of being bound
     * again.
     */
    public void start3() {
        run = true;
        acceptThread = new AcceptThread();
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private AcceptThread acceptThread;

    /**
     * 接收端的接收线程
     */
    class AcceptThread extends Thread {
        @Override
        public void run() {
            Logger2.info("server start food");

            // setReuseAddress must come before bind so the port can be bound again soon after an
            // earlier close. If bind fails, this thread ends with no retry.
            if (serverSocket == null) {
                try {
                    Logger2.info("server renew2 food");
                    serverSocket = new ServerSocket();
                    serverSocket.setReuseAddress(true);
                    serverSocket.bind(new InetSocketAddress(9100));
                } catch (IOException e) {
                    e.printStackTrace();
                    closeQuietly(serverSocket);
                    serverSocket = null;
                    return;
                }
            }

            while (run) {
                try {

                    // accept blocks until a client connects. The handler is registered before it
                    // is submitted, so cleanup can see it as soon as it exists.
                    Socket socket = serverSocket.accept();
                    ClientHandler handler = new ClientHandler(socket);
                    addClient(handler);
                    try {
                        threadPool.execute(handler);
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                        removeClient(handler);
                        closeQuietly(handler);
                    }

                    // Example: with 33 tracked handlers, no cleanup pending and the last run 6 s
                    // ago, a cleanup thread starts. If the last run was 4 s ago, the check waits
                    // for a later accept.
                    if (clients.size() > 32 && cleanupTask == null && (lastCleanupTime == 0 || (System.currentTimeMillis() - lastCleanupTime > 5000))) {
                        // 只有ThreadPool接近池子最大值时才会关闭无效Socket
                        cleanupTask = new ClientCleanupTask();
                        lastCleanupTime = System.currentTimeMillis();
                        new Thread(cleanupTask).start();
                    }

                } catch (IOException e) {
                    // This also catches the exception thrown when stop() closes the socket during
                    // accept; the loop then checks run again.
                    e.printStackTrace();
                }

                Logger2.info("server reset food");
            }

        }

    }

    private void addClient(ClientHandler handler) {
        synchronized (clients) {
            clients.add(handler);
        }
    }

    private void removeClient(ClientHandler handler) {
        synchronized (clients) {
            clients.remove(handler);
        }
    }

    /**
     * Wraps one accepted socket. It is Closeable so cleanup can close the socket from another
     * thread, which makes a blocked read in handleConnection fail.
     */
    private class ClientHandler implements Runnable, Closeable {
        private Socket socket;
        /**
         * 0 marks a handler the pool has not started yet; such handlers never count as expired.
         */
        private long lastActiveTime = 0;

        public ClientHandler(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                // Stamped once, when the pool thread begins. The guard keeps a real stamp from
                // ever equalling the not-started marker 0.
                lastActiveTime = System.currentTimeMillis();
                if (lastActiveTime == 0) {
                    lastActiveTime = 1;
                }
                handleConnection(socket);
            } finally {
                // Deregisters even when handleConnection throws, so the list only holds live work.
                removeClient(this);
            }
        }

        /**
         * The stamp is set only at start, so this measures total run time, not idle time. Example:
         * started at T, it is expired at T + 3,600,001 ms.
         */
        public boolean isExpired(long currentTime) {
            if (lastActiveTime == 0) {
                return false;
            }
            return currentTime - lastActiveTime > 3600000;
        }

        @Override
        public void close() throws IOException {
            closeQuietly(socket);
        }
    }

    /**
     * Collects expired handlers while holding the list lock, then closes them after releasing it,
     * so slow closes do not block addClient or removeClient. A closed handler's own finally
     * removes it from the list.
     */
    private class ClientCleanupTask implements Runnable {

        @Override
        public void run() {
            try {
                long now = System.currentTimeMillis();
                ArrayList<ClientHandler> expired = null;
                synchronized (clients) {
                    int count = clients.size();
                    for (int i = 0; i < count; i++) {
                        ClientHandler ch = clients.get(i);
                        if (ch.isExpired(now)) {
                            if (expired == null) {
                                expired = new ArrayList<>();
                            }
                            expired.add(ch);
                        }
                    }
                }
                if (expired != null) {
                    // 真正开始关闭几个可能无效的Socket连接
                    for (ClientHandler eh : expired) {
                        closeQuietly(eh);
                    }
                }
            } finally {
                // Clears the marker only if it still points to this run, so the accept loop can
                // schedule the next cleanup.
                if (cleanupTask == this) {
                    cleanupTask = null;
                }
            }
        }
    }

    /**
     * Print path with no cross-store information.
     */
    public boolean processOrder(String kitchenOrderJsonStr, int printType) throws JSONException {
        return processOrderWithInfo(kitchenOrderJsonStr, printType, null);
    }

    /**
     * Returns true when the payload was handled, including test pages, duplicates and dropped
     * return orders. Returns false for empty, too-short or unparsable text. A JSONException from
     * the listener propagates to the caller.
     */
    public boolean processOrderWithInfo(String kitchenOrderJsonStr, int printType, CrossStorePrintInfo crossStorePrintInfo) throws JSONException {
        if (TextUtils.isEmpty(kitchenOrderJsonStr)) {
            return false;
        }
        //防止测试的厨打打印时，数据乱接收导致解析失败
        if (kitchenOrderJsonStr.contains("打印测试页") || kitchenOrderJsonStr.contains("测试连接") || kitchenOrderJsonStr.contains("打印机测试成功")) {
            // Test-print payloads only trigger message 1003 and are reported as success without
            // being parsed.
            GestureLogRepository.handler.sendEmptyMessage(1003);
            return true;
        }
        // Anything under 30 characters is rejected before parsing; for example, a 29-character
        // line returns false.
        if (StringUtil.isStringNotNull(kitchenOrderJsonStr) && kitchenOrderJsonStr.length() < 30) {
            return false;
        }
        KitchenOrderMo kitchenOrderMo = null;
        // Any parse exception is swallowed, leaving kitchenOrderMo null, which yields false just
        // below.
        try {
            Gson gson = JsonUtil.getGson();
            Type t = new TypeToken<KitchenOrderMo>() {
            }.getType();
            kitchenOrderMo = gson.fromJson(kitchenOrderJsonStr, t);
        } catch (Exception ignored) {
        }

        if (kitchenOrderMo == null) {
            return false;
        }

        //已经存在的重复单据不再显示
        if (KitchenOrderDao.getInstance().existsByUid(kitchenOrderMo) && android.text.TextUtils.isEmpty(kitchenOrderMo.getUniqueAppId()) && kitchenOrderMo.getOrderState() == 0) {
            SdkLogger.getInstance().info("The normal documents allready exist");
            return true;
        }

        // Cross-store fields are copied only for print type 2 with info present; other print types
        // ignore crossStorePrintInfo.
        if (printType == 2 && crossStorePrintInfo != null) {
            kitchenOrderMo.setCrossStorePrintInfoUid(crossStorePrintInfo.getUid());
            kitchenOrderMo.setCrossStoreFromUserId(crossStorePrintInfo.getFromUserId());
        }

        // Orders with no originating app id are stamped with this device's id and local name.
        // Orders that already carry an id keep both values.
        if (android.text.TextUtils.isEmpty(kitchenOrderMo.getUniqueAppId())) {
            kitchenOrderMo.setUniqueAppId(AppSettings.getUniqueAppId());
            kitchenOrderMo.setKdsLocalName(AppSettings.getKdsLocalName());
        }

        //退菜单，也首先去数据库查找，如果没有则直接不显示
        if (kitchenOrderMo.getOriginalVallaDorUid() > 0 && kitchenOrderMo.getOrderState() == 0) {
            // An order that points at an original uid is shown only when that original exists
            // locally; otherwise it is dropped and reported as handled.
            List<KitchenOrderMo> list = KitchenOrderDao.getInstance().queryOrders("uid=?", new String[]{kitchenOrderMo.getOriginalVallaDorUid() + ""});
            if (list.size() == 0) {
                return true;
            }
        }

        try {
            // The default progress state is computed only in v2 mode, only for new state-0 orders
            // not yet stored, and never for client-join snapshots. Any failure is logged, and the
            // order continues without that state.
            final boolean isV2 = isKdsV2Enabled();
            // 新增订单且不是客户端加入时的快照时，按当前工艺配置补一份默认进度
            final boolean wouldInsert = isV2 && kitchenOrderMo.getOrderState() == 0 && !KitchenOrderDao.getInstance().hasMatchingOrder(kitchenOrderMo);
            if (isV2 && wouldInsert && !isClientJoinSnapshot(kitchenOrderJsonStr)) {
                computeV2State(kitchenOrderMo);
            }
        } catch (Exception e) {
            SdkLogger.getInstance().warn("FoodLan 默认v2_state计算失败：" + e.getMessage());
        }

        // Four known source codes give the display number a one-character prefix before daySeq;
        // other sources keep numberName unchanged.
        if (!TextUtils.isEmpty(kitchenOrderMo.getDaySeq())) {
            if (!TextUtils.isEmpty(kitchenOrderMo.getOrderSource())) {
                switch (kitchenOrderMo.getOrderSource()) {
                    case "ELEME_WAIMAI":
                        kitchenOrderMo.setNumberName("饿-" + kitchenOrderMo.getDaySeq());
                        break;
                    case "MEITUAN_WAIMAI":
                        kitchenOrderMo.setNumberName("美-" + kitchenOrderMo.getDaySeq());
                        break;
                    case "BAIDU_WAIMAI":
                        kitchenOrderMo.setNumberName("百-" + kitchenOrderMo.getDaySeq());
                        break;
                    case "JDDJ_MIAOSONG":
                        kitchenOrderMo.setNumberName("京-" + kitchenOrderMo.getDaySeq());
                        break;
                }
            }
        }
        //只显示后台下单的流水号
        if (!TextUtils.isEmpty(kitchenOrderMo.getDaySeq())) {
            // These rules run after the prefixing above, so for these orders the bare daySeq
            // overrides any prefix.
            if (kitchenOrderMo.getOrderSource() != null && kitchenOrderMo.getOrderSource().equalsIgnoreCase("openApi")) {
                kitchenOrderMo.setNumberName(kitchenOrderMo.getDaySeq());
            }

            if (kitchenOrderMo.getOrderType() != null && kitchenOrderMo.getOrderType().equals("自提网单")) {
                kitchenOrderMo.setNumberName(kitchenOrderMo.getDaySeq());
            }
        }

        // Order-level fields are copied onto each item, so every item carries its own number,
        // source, order ids, delivery data and dine flag.
        if (ListUtil.isNotEmpty(kitchenOrderMo.getProductItems())) {
            for (KitchenProductItem productItem : kitchenOrderMo.getProductItems()) {
                productItem.setNumberName(kitchenOrderMo.getNumberName());
                productItem.setOrderProductType(kitchenOrderMo.getOrderType());
                productItem.setCID(kitchenOrderMo.getCID());
                productItem.setEdition(kitchenOrderMo.getEdition());
                productItem.setOrderId(kitchenOrderMo.getOrderId());
                productItem.setOrderSource(kitchenOrderMo.getOrderSource());
                productItem.setOrderType(kitchenOrderMo.getOrderType());
                productItem.setOrderSn(kitchenOrderMo.getOrderSn());
                productItem.setWebOrderNo(kitchenOrderMo.getWebOrderNo());
                productItem.setMarkNo(kitchenOrderMo.getMarkNo());
                productItem.setAccount(kitchenOrderMo.getAccount());
                productItem.setReservationTime(kitchenOrderMo.getReservationTime());
                productItem.setDeliveryTime(kitchenOrderMo.getDeliveryTime());
                productItem.setDeliveryType(kitchenOrderMo.getDeliveryType());

                // Example: item remark "A" and order remark "B" give "A;B"; the item remark alone
                // gives "A;"; neither gives an empty string.
                String remarks = "";
                if (!TextUtils.isEmpty(productItem.getRemarks())) {
                    remarks = productItem.getRemarks() + ";";
                }
                if (!TextUtils.isEmpty(kitchenOrderMo.getRemarks())) {
                    remarks += kitchenOrderMo.getRemarks();
                }
                productItem.setRemarks(remarks);
                productItem.setIsDine(kitchenOrderMo.getIsDine());
                //如果称重商品,则商品数量默认显示为1
                if (KdsRuntimeConfig.chaseProductFrontShow) {
                    SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(productItem.getProductUid());
                    if (sdkProduct != null && sdkProduct.isWeighting()) {
                        productItem.setScaleQty(productItem.getQty());
                        productItem.setQty(BigDecimal.ONE);
                    }
                }
            }
        }

        // Empty pickup store and pickup phone fall back to the store name and the reservation
        // phone.
        if (TextUtils.isEmpty(kitchenOrderMo.getPickupStoreName())) {
            kitchenOrderMo.setPickupStoreName(kitchenOrderMo.getStoreName());
        }
        if (TextUtils.isEmpty(kitchenOrderMo.getPickerTel())) {
            kitchenOrderMo.setPickerTel(kitchenOrderMo.getReservationTel());
        }

        Message message;

        // Matching is checked again after all the edits above. A new state-0 order gets a
        // generated queuing id and is inserted. The handler then gets 1006 after 30 ms and 1002
        // with the row id after 100 ms. Every other order is posted whole as 1007 after 50 ms.
        if (!KitchenOrderDao.getInstance().hasMatchingOrder(kitchenOrderMo) && kitchenOrderMo.getOrderState() == 0) {
            Logger2.info("The normal documents added");
            kitchenOrderMo.setQueuingNumberUid(AmountUtils.generateLongId());
            long uniqueUid = KitchenOrderDao.getInstance().insertOrder(kitchenOrderMo);

            message = new Message();
            message.what = 1002;
            message.obj = uniqueUid;
            GestureLogRepository.handler.sendMessageDelayed(message, 100);

            GestureLogRepository.handler.sendEmptyMessageDelayed(1006, 30);
            String logDesc = "uniqueUid:" + uniqueUid + ",牌号：" + kitchenOrderMo.getNumberName() + ",接收时间：" + DateUtil.getNowDateTime() + ",单据时间：" + kitchenOrderMo.getDatetime() + "，菜品：" + kitchenOrderMo.getProductItemsNames();
            SdkLogger.getInstance().info(context.getString(R.string.log_new_kitchen_order_simple_desc, logDesc));
        } else {
            message = new Message();
            message.what = 1007;
            message.obj = kitchenOrderMo;
            GestureLogRepository.handler.sendMessageDelayed(message, 50);
        }

        // The listener gets the original raw text, not the enriched object, on both the insert
        // path and the update path.
        if (listener != null) {
            listener.onOrderReceived(kitchenOrderJsonStr);
        }

        return true;
    }

    /**
     * 按当前 KdsProcess 与 Product-Process 关联，为原始单 productItems 中的每个菜品及整单
     * 填入默认 v2_state（= (min(process.sortOrder)-1)*2），无匹配工艺时使用最前工艺的默认值。
     */
    private void computeV2State(KitchenOrderMo order) {
        if (order == null) {
            return;
        }
        List<SyncRestaurantKdsProcess> processes = RestaurantKdsProcessTable.INSTANCE.query(
                "isDeleted=?",
                new String[]{"0"}
        );
        // Maps each non-deleted process uid to its sortOrder and tracks the smallest sortOrder,
        // which sets the fallback state.
        int processCount = processes == null ? 0 : processes.size();
        Map<Long, Integer> processSortMap = new HashMap<>(Math.max(16, processCount));
        int firstProcessSortOrder = Integer.MAX_VALUE;
        if (processes != null) {
            for (SyncRestaurantKdsProcess process : processes) {
                if (process == null) {
                    continue;
                }
                int sortOrder = process.getSortOrder();
                processSortMap.put(process.getUid(), sortOrder);
                if (sortOrder < firstProcessSortOrder) {
                    firstProcessSortOrder = sortOrder;
                }
            }
        }
        int defaultState = 0;
        // Example: a smallest sortOrder of 3 gives a default of 4. With no processes, or a
        // smallest value below 1, the default stays 0.
        if (firstProcessSortOrder != Integer.MAX_VALUE && firstProcessSortOrder >= 1) {
            defaultState = (firstProcessSortOrder - 1) * 2;
        }

        // Each product keeps the smallest sortOrder among its linked processes. Links to processes
        // missing from the map, such as deleted ones, are ignored. Example: a product linked to
        // sortOrders 2 and 4 gets 2, so its state is 2.
        List<SyncRestaurantKdsProcessProduct> links = RestaurantKdsProcessProductTable.INSTANCE.query(null, null);
        int linkCount = links == null ? 0 : links.size();
        Map<Long, Integer> productMinSort = new HashMap<>(Math.max(16, linkCount));
        if (links != null) {
            for (SyncRestaurantKdsProcessProduct link : links) {
                if (link == null) {
                    continue;
                }
                Integer sort = processSortMap.get(link.getProcessUid());
                if (sort == null) {
                    continue;
                }
                Long productUid = link.getProductUid();
                Integer existed = productMinSort.get(productUid);
                if (existed == null || sort < existed) {
                    productMinSort.put(productUid, sort);
                }
            }
        }

        List<KitchenProductItem> items = order.getProductItems();
        // With no items, the whole order gets the default state.
        if (items == null || items.isEmpty()) {
            order.setV2_state(defaultState);
            return;
        }

        int minOrderState = Integer.MAX_VALUE;
        for (KitchenProductItem item : items) {
            if (item == null) {
                continue;
            }
            long productUid = item.getProductUid();
            // Items with these two fixed product uids get no state and do not affect the order's
            // minimum.
            if (productUid == 999912388869479999L || productUid == 88881238886947888L) {
                continue;
            }
            Integer sortOrder = productMinSort.get(productUid);
            int state = defaultState;
            if (sortOrder != null && sortOrder >= 1) {
                state = (sortOrder - 1) * 2;
            }
            item.setV2_state(state);
            if (state < minOrderState) {
                minOrderState = state;
            }
        }
        // The order takes the smallest item state, so it shows its earliest stage. Example: item
        // states 2 and 6 give 2. If every item was skipped, the default is used.
        order.setV2_state(minOrderState != Integer.MAX_VALUE ? minOrderState : defaultState);
    }

    /**
     * v2 progress applies only in host mode with food order source mode 1.
     */
    private boolean isKdsV2Enabled() {
        return KdsRuntimeConfig.isHostMode
                && AppSettings.getFoodOrderSourceMode() == 1;
    }

    // 客户端加入时同步过来的快照不参与默认进度计算
    private boolean isClientJoinSnapshot(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            // The marker is read from a top-level key. Malformed JSON counts as not a snapshot, so
            // the order gets a computed state.
            return "client_join_snapshot".equals(new JSONObject(json).optString("__lan_sync_reason"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts null and swallows every exception, so a series of closes in a finally block always
     * runs to the end.
     */
    private static void closeQuietly(Closeable close) {
        if (close != null) {
            try {
                close.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads at most one line, replies once, then closes everything; the client must open a new
     * connection for each order.
     */
    private void handleConnection(Socket socket) {
        InputStream in = null;
        OutputStream out = null;
        DataOutputStream dop = null;
        InputStreamReader reader = null;
        BufferedReader buffreader = null;

        try {
            if (socket.isConnected()) {
                Logger2.info("LLL serverSocket.accept() food");
                // After 10 s without data, readLine throws an IOException, which is caught below;
                // the socket then closes with no reply sent.
                socket.setSoTimeout(10 * 1000);
                in = socket.getInputStream();
                out = socket.getOutputStream();
                dop = new DataOutputStream(out);

                String kitchenOrderJsonStr = "";
                String receiveResult = "executeError";
                boolean success = false;

                // Input is decoded as GB18030. The reply is encoded as UTF-8, but every reply
                // string is ASCII, so it is the same in either encoding.
                reader = new InputStreamReader(in, "GB18030");
                buffreader = new BufferedReader(reader);

                // The loop body breaks after the first line. If the stream ends before any line
                // arrives, nothing is written back.
                while ((kitchenOrderJsonStr = buffreader.readLine()) != null) {
                    kitchenOrderJsonStr = StringUtil.stringWipeSpace(kitchenOrderJsonStr);
                    Logger2.info("kitchenOrderJsonStr:" + kitchenOrderJsonStr);
                    if (kitchenOrderJsonStr == null) {
                        continue;
                    }
                    try {
                        // If processOrder throws, success stays false and the reply stays
                        // "executeError".
                        success = processOrder(kitchenOrderJsonStr, 11); //正式厨打
                        if (success) {
                            receiveResult = "receiveSuccess";
                        } else {
                            receiveResult = "receiveFail";
                        }
                    } catch (Exception ignored) {
                    }
                    // The write is followed by logging inside finally, so the attempt is logged
                    // even when the reply cannot be sent.
                    try {
                        dop.write(receiveResult.getBytes("UTF-8"));
                        dop.flush();
                    } finally {
                        if (!TextUtils.isEmpty(kitchenOrderJsonStr)) {
                            KitchenLogger.logKitchenOrder(success, kitchenOrderJsonStr + "\r\n\r\n" + receiveResult);
                        }
                    }
                    // 每个连接只处理一条单据
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Each stream is closed separately through closeQuietly, so one failure does not skip
            // the rest; the socket is closed last.
            closeQuietly(buffreader);
            closeQuietly(reader);
            closeQuietly(dop);
            closeQuietly(out);
            closeQuietly(in);
            closeQuietly(socket);
        }
    }

    /**
     * Callback for processed orders. Its JSONException passes out of processOrderWithInfo, and
     * handleConnection catches it.
     */
    public interface OrderListener {

        void onOrderReceived(String orderStr) throws JSONException;

    }
}
