/*
 * Runs a kitchen-display network hub. An accept loop on port 9100 takes order JSON from clients,
 * one line per connection, and handleIncomingOrder parses, normalizes and stores each order, then
 * signals KitchenGlobals.handler. In the other direction, static push and send methods serialize
 * SocketProcessMo payloads and deliver them to a make device on port 8200 or a control device on
 * port 8300. Each outbound send runs on its own thread, and a failure comes back through
 * ResultCallback.onProgress, which the push methods use to resend after three seconds. KdsSettings
 * decides which direction is active: process type 1 enables make-device pushes and type 3 enables
 * control-device pushes. start3 must run before any connection is accepted, and stop ends the loop
 * by closing the shared server socket.
 */
package app.kitchen;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncKdsProcessCustomProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.kds.CrossStorePrintInfo;
import cn.valririo.www.mo.kds.SocketProcessMo;
import cn.valririo.www.mo.kdsV2Valririo.Constance;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;

import app.settings.KdsRuntimeState;
import app.settings.KdsSettings;
import config.AppSettings;
import app.log.AppLogger;
import log.Logger2;

import app.db.KdsProcessCustomProductDao;
import app.db.KitchenOrderDao;
import app.db.KitchenProcessProductTable;
import app.db.ProductDao;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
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
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KdsSocketServer {
    /**
     * Set lazily by getInstance, so the Context passed on the first call is the one kept.
     */
    private static KdsSocketServer instance;
    private AcceptThread t;
    private Context ctx;
    /**
     * The accept loop keeps running while this is true. It is volatile so that a change made by
     * stop() on another thread is seen between accepts.
     */
    private volatile boolean quit = true;
    /**
     * Guarded by synchronizing on the list itself. It holds each accepted connection from
     * registration until its run finishes or the pool rejects it.
     */
    private LinkedList<ClientConnection> clientConnections = new LinkedList<>();
    private Object lock = new Object();
    /**
     * Time the last cleaner was launched, used to space launches at least five seconds apart; 0
     * means no cleaner has run yet.
     */
    private long lastClearTime = 0;
    /**
     * Non-null while a cleaner thread is running; the cleaner resets it in its finally block so a
     * new one can be launched.
     */
    private ConnectionCleanRunnable doClearTask;
    /**
     * With no core threads and a SynchronousQueue, tasks are never queued. Each connection gets an
     * idle thread or a new one up to 64, so the 65th concurrent connection is rejected. Idle
     * threads exit after 60 seconds.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    /**
     * Static, so it outlives any one instance. The first AcceptThread creates it, and stop()
     * clears it.
     */
    private static ServerSocket serverSocket;

    /**
     * One accepted client. run handles its single request and always deregisters itself, and close
     * shuts its socket from another thread.
     */
    private class ClientConnection implements Runnable, Closeable {
        private Socket socket;
        private long activeTime = 0L;

        public ClientConnection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                long ms = System.currentTimeMillis();
                // An activeTime of 0 means the task has not started, so a clock reading of exactly
                // 0 is stored as 1 to keep a started connection eligible for expiry.
                activeTime = ms == 0 ? 1 : ms;
                handleConnection(socket);
            } finally {
                // Placed in finally so the connection leaves the tracking list even when handling
                // throws.
                removeConnection(this);
            }
        }

        /**
         * Only started connections can expire, and the limit is 3,600,000 ms. For example, with
         * activeTime 1,000 and time 3,601,001 the difference is 3,600,001, so the connection
         * counts as expired.
         */
        public boolean isExpired(long time) {
            return activeTime != 0 && (time - activeTime > 1000 * 60 * 60L);
        }

        @Override
        public void close() throws IOException {
            closeQuietly(socket);
        }
    }

    /**
     * Closes every tracked connection that has been active for more than an hour.
     */
    private class ConnectionCleanRunnable implements Runnable {
        @Override
        public void run() {
            try {
                long curr = System.currentTimeMillis();
                List<ClientConnection> waitClose = null;
                // Expired connections are only gathered while the lock is held and are closed
                // after it is released, so slow socket closes do not hold up add or remove calls
                // on other threads.
                synchronized (clientConnections) {
                    final int size = clientConnections.size();
                    for (int i = 0; i < size; i++) {
                        ClientConnection c = clientConnections.get(i);
                        if (c.isExpired(curr)) {
                            if (waitClose == null)
                                waitClose = new ArrayList<>();
                            waitClose.add(c);
                        }
                    }
                }
                if (waitClose != null) {
                    for (ClientConnection c : waitClose) {
                        // Closing the socket makes the handler's blocked read fail. That
                        // connection's run then removes it from the list, so the cleaner does not
                        // remove it itself.
                        closeQuietly(c);
                    }
                }
            } finally {
                // Clears the marker only if it still refers to this run, which lets AcceptThread
                // start the next cleaner.
                if (doClearTask == this)
                    doClearTask = null;
            }
        }
    }

    public KdsSocketServer(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A null argument or any failure to close is swallowed after printing the stack trace, so
     * cleanup code can call this for every resource in turn.
     */
    private static void closeQuietly(Closeable ca) {
        try {
            if (ca != null)
                ca.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeConnection(ClientConnection cc) {
        synchronized (clientConnections) {
            clientConnections.remove(cc);
        }
    }

    private void addConnection(ClientConnection cc) {
        synchronized (clientConnections) {
            clientConnections.add(cc);
        }
    }

    /**
     * Binds the shared server socket on first run, then accepts clients until quit turns false,
     * handing each one to the pool.
     */
    class AcceptThread extends Thread {
        @Override
        public void run() {
            Logger2.info("server start");
            // The socket is bound only when none exists. Calling setReuseAddress before bind
            // allows port 9100 to be bound again soon after a stop.
            if (serverSocket == null) {
                try {
                    Logger2.info("server renew2");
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
            while (quit) {
                try {
                    // Blocks until a client connects. When stop() closes the socket this call
                    // throws, and the loop then re-checks quit and ends.
                    Socket socket = serverSocket.accept();
                    ClientConnection cc = new ClientConnection(socket);
                    // The connection is registered before execute so the cleaner can see it as
                    // soon as it can run; the rejection path below undoes the registration.
                    addConnection(cc);
                    try {
                        executor.execute(cc);
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                        removeConnection(cc);
                        closeQuietly(cc);
                    }
                    final int size = clientConnections.size();
                    // A cleaner is launched only when more than 32 connections are tracked, none
                    // is running, and none started in the last 5 seconds. For example, with 40
                    // tracked and the last launch 6 s ago one starts; if the last launch was 3 s
                    // ago, none does.
                    if (size > 32 && doClearTask == null && (lastClearTime == 0 || System.currentTimeMillis() - lastClearTime > 5 * 1000)) {
                        doClearTask = new ConnectionCleanRunnable();
                        lastClearTime = System.currentTimeMillis();
                        Thread t = new Thread(doClearTask);
                        t.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger2.info("server reset");
            }
        }
    }

    /**
     * Sends one payload to the make device and retries on failure. Nothing happens unless a
     * make-device IP is set and the process type is 1. The method is synchronized on the class,
     * but the send itself runs on its own thread.
     */
    public static synchronized void pushToMakeDev(SocketProcessMo processMo) {
        if (TextUtils.isEmpty(KdsSettings.getMakeDevIp()) || KdsSettings.getProcessType() != 1) {
            return;
        }

        Type listType1 = new TypeToken<SocketProcessMo>() {
        }.getType();
        final String jsData = JsonUtil.getGson().toJson(processMo, listType1);
        final int actionState = processMo.getActionState();
        Logger2.info(jsData);

        ResultCallback resultCallback = new ResultCallback() {
            // Counts the sends still allowed: action state 6 gets a single attempt, and every
            // other state gets up to 10 in total.
            int retryTime = actionState == 6 ? 1 : 10;

            @Override
            public void onProgress(int state) {
                // On failure, isPrinting is cleared and message 88883 is sent only when the flag
                // was set, so repeated failures post the message once.
                if (KitchenGlobals.isPrinting) {
                    KitchenGlobals.isPrinting = false;
                    KitchenGlobals.sendDelayed(88883);
                }
                // The counter is decremented before the check. Starting from 10, failures leave 9,
                // 8, ... 1 and each triggers a resend; the tenth failure reaches 0 and stops,
                // giving ten sends in all. Starting from 1, the first failure reaches 0 and
                // nothing is resent.
                retryTime--;
                try {
                    // This runs on the failed send's thread, so the three-second wait delays only
                    // that thread before the resend starts a new one.
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (retryTime > 0) {
                    Logger2.info("retry to make dev,remain:" + retryTime);
                    // Passes this same callback so the counter carries over across retries. The IP
                    // is read again each time, so a changed setting applies to the next attempt.
                    sendData(KdsSettings.getMakeDevIp(), 8200, jsData, this);
                } else {
                    // State 6 leaves no log entry when its single attempt fails.
                    if (actionState != 6)
                        AppLogger.getInstance().logMessage(ManagerApp.getInstance().getString(R.string.log_push_to_make_dev_rey_use_up, "重试次数：" + 10 + ",pushData:" + jsData));

                }
            }

            @Override
            public void onSuccess() {
                Logger2.info("push to make dev success");
                // isPrinting is set and message 88882 sent only on the change from false to true,
                // which pairs with the failure branch above.
                if (!KitchenGlobals.isPrinting) {
                    KitchenGlobals.isPrinting = true;
                    KitchenGlobals.sendDelayed(88882);
                }
            }
        };

        sendData(KdsSettings.getMakeDevIp(), 8200, jsData, resultCallback);
    }

    /**
     * Uses the same retry scheme as pushToMakeDev, aimed at the control device on port 8300 and
     * enabled only for process type 3. Every action gets at most ten sends, and the printing flag
     * is not touched.
     */
    public static synchronized void pushToControlDev(SocketProcessMo processMo) {
        if (TextUtils.isEmpty(KdsSettings.getControlDevIp()) || KdsSettings.getProcessType() != 3) {
            return;
        }

        Type listType1 = new TypeToken<SocketProcessMo>() {
        }.getType();
        final String jsData = JsonUtil.getGson().toJson(processMo, listType1);
        Logger2.info(jsData);

        ResultCallback resultCallback = new ResultCallback() {
            int retryTime = 10;

            @Override
            public void onProgress(int state) {
                // Ten failures in a row use up the counter, and the last one logs the payload.
                retryTime--;
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (retryTime > 0) {
                    Logger2.info("retry to control dev,remain:" + retryTime);
                    sendData(KdsSettings.getControlDevIp(), 8300, jsData, this);
                } else {
                    AppLogger.getInstance().logMessage(ManagerApp.getInstance().getString(R.string.log_push_to_control_dev_rey_use_up, "重试次数：" + 10 + ",pushData:" + jsData));
                }
            }

            @Override
            public void onSuccess() {
                Logger2.info("push to make dev success");
            }
        };

        sendData(KdsSettings.getControlDevIp(), 8300, jsData, resultCallback);
    }

    /**
     * Lazy singleton without synchronization; the Context is captured only on the first call.
     */
    public static KdsSocketServer getInstance(Context ctx) {
        if (instance == null)
            instance = new KdsSocketServer(ctx);
        return instance;
    }

    /**
     * Wraps a list of whole orders, with no items, in a SocketProcessMo, stamps the current
     * display settings on it and pushes it. A null or empty list, or a disabled make device, sends
     * nothing.
     */
    public static synchronized void pushOrdersToMakeDev(List<KitchenOrderMo> kitchenOrderMo, int actionState) {
        if (TextUtils.isEmpty(KdsSettings.getMakeDevIp()) || KdsSettings.getProcessType() != 1)
            return;
        if (!ListUtil.isNotEmpty(kitchenOrderMo)) {
            return;
        }
        SocketProcessMo processMo = new SocketProcessMo(actionState, null, kitchenOrderMo);
        applyOperateSettings(processMo);
        pushToMakeDev(processMo);
    }

    /**
     * Copies five display settings onto the payload before it is serialized in pushToMakeDev, so
     * the receiver gets the operate model, dish show and finish types, merge flag and order show
     * type.
     */
    private static void applyOperateSettings(SocketProcessMo processMo) {
        processMo.setOperateModel(KdsSettings.getOperateModelName());
        processMo.setDishShowType(KdsSettings.getDishShowType());
        processMo.setDishFinishType(KdsSettings.getDishFinishType());
        processMo.setProductMergeInOrder(KdsSettings.isProductMergeInOrder());
        processMo.setOrderShowType(KdsSettings.getOrderShowType());
    }

    /**
     * Item-level counterpart of pushOrdersToMakeDev. A list holding just one pick-only item is not
     * sent, but a longer list containing such items is.
     */
    public static synchronized void pushItemsToMakeDev(List<KitchenProductItem> proItems, int actionState) {
        if (TextUtils.isEmpty(KdsSettings.getMakeDevIp()) || KdsSettings.getProcessType() != 1)
            return;
        if (!ListUtil.isNotEmpty(proItems) || (proItems.size() == 1 && proItems.get(0).isOnlyPickProcess()))
            return;
        // Stamps every item with the action state. This changes the caller's objects, so the state
        // is still visible after the call.
        for (KitchenProductItem item : proItems) {
            item.setV2ActionState(actionState);
        }

        SocketProcessMo processMo = new SocketProcessMo(actionState, proItems, null);
        applyOperateSettings(processMo);
        pushToMakeDev(processMo);
    }

    /**
     * Returns at once and reports the outcome on a new thread through the callback: onSuccess
     * after a flushed write, or onProgress(87823) on any exception. No reply is read, so success
     * means only that the bytes were written.
     */
    public static void sendData(final String ip, final int port, final String jsData, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                OutputStream outputStream = null;
                DataOutputStream dataOutputStream = null;
                InputStream inputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    socket = new Socket();
                    // Connecting waits at most 5 s and each read at most 10 s. A refused or
                    // timed-out connect ends up in the catch arms below.
                    socket.connect(new InetSocketAddress(ip, port), 5000);
                    socket.setSoTimeout(10000);
                    outputStream = socket.getOutputStream();
                    dataOutputStream = new DataOutputStream(outputStream);
                    inputStream = socket.getInputStream();
                    dataInputStream = new DataInputStream(inputStream);
                    //传输数据
                    byte[] jssb = jsData.getBytes("UTF-8");
                    // The frame is the byte count of the UTF-8 data, encoded by
                    // ByteUtil.intToBytes, followed by the data. The count is in bytes, not
                    // characters: the text "中文" has 2 characters but sends a length of 6.
                    dataOutputStream.write(ByteUtil.intToBytes(jssb.length));
                    dataOutputStream.write(jssb);
                    dataOutputStream.flush();
                    Logger2.info("writeData OK");
                    // Called inside the try, so an exception thrown by onSuccess itself is caught
                    // below and reported through onProgress.
                    callback.onSuccess();

                } catch (UnknownHostException e) {
                    Logger2.error(e);
                    callback.onProgress(87823);
                } catch (SocketTimeoutException e) {
                    Logger2.error(e);
                    callback.onProgress(87823);
                } catch (SocketException e) {
                    Logger2.error(e);
                    callback.onProgress(87823);
                } catch (IOException e) {
                    Logger2.error(e);
                    callback.onProgress(87823);
                } catch (Exception e) {
                    Logger2.error(e);
                    callback.onProgress(87823);
                } finally {
                    // Each stream is closed in its own try so that one failing close does not skip
                    // the rest; the socket is closed last.
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException e) {
                            Logger2.error(e);
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger2.error(e);
                        }
                    }
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.close();
                        } catch (IOException e) {
                            Logger2.error(e);
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Logger2.error(e);
                        }
                    }
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            Logger2.error(e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Starts the accept loop on a daemon thread, so it does not keep the process alive. A server
     * socket that is already bound is reused rather than bound again.
     */
    public void start3() {
        // set before the thread starts: a restart after stop() would otherwise leave its loop at once
        quit = true;
        t = new AcceptThread();
        t.setDaemon(true);
        t.start();
    }

    /**
     * quit is cleared before the socket is closed, so when the blocked accept wakes up with an
     * exception the loop ends instead of accepting again. Connections already accepted keep
     * running until they finish.
     */
    public void stop() {
        quit = false;
        closeQuietly(serverSocket);
        serverSocket = null;
    }

    /**
     * Handles exactly one request line per connection: it decodes the line, processes it, writes a
     * short reply and logs it, then closes every stream and the socket.
     */
    private void handleConnection(Socket so) {
        InputStream is = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            if (!so.isConnected())
                return;
            Logger2.info("LLL serverSocket.accept()");
            // Reads block for at most 10 s. A client that connects but never sends a full line
            // gets no reply, and its socket is closed after the timeout.
            so.setSoTimeout(10000);
            is = so.getInputStream();
            os = so.getOutputStream();
            dos = new DataOutputStream(os);
            // Incoming text is decoded as GB18030, while the reply below is encoded as UTF-8.
            isr = new InputStreamReader(is, "GB18030");
            br = new BufferedReader(isr);
            String kitchenOrderJsonStr = null;

            while ((kitchenOrderJsonStr = br.readLine()) != null) {
                // A line whose cleaned form is null is skipped and the next line is read, so the
                // break below is reached only after a line has been processed.
                kitchenOrderJsonStr = StringUtil.stringWipeSpace(kitchenOrderJsonStr);
                boolean success = false;
                // The reply stays executeError if processing throws; otherwise it becomes
                // receiveSuccess or receiveFail according to the boolean result.
                String responseMsg = "executeError";
                Logger2.info("kitchenOrderJsonStr:" + kitchenOrderJsonStr);
                if (kitchenOrderJsonStr == null)
                    continue;
                try {
                    // Order state 11 is passed on. handleIncomingOrder acts on the state only when
                    // it is 2 and cross-store info is given, so socket orders never get
                    // cross-store fields.
                    success = handleIncomingOrderSimple(kitchenOrderJsonStr, 11);
                    if (success)
                        responseMsg = "receiveSuccess";
                    else
                        responseMsg = "receiveFail";
                } catch (Exception e) {
                    //解析异常时回复 executeError
                }
                try {
                    // The reply has no line terminator.
                    dos.write(responseMsg.getBytes("UTF-8"));
                    dos.flush();
                } finally {
                    // Logged in finally so the request is recorded even when writing the reply
                    // fails.
                    if (!TextUtils.isEmpty(kitchenOrderJsonStr))
                        KitchenLogger.log(success, kitchenOrderJsonStr + "\r\n\r\n" + responseMsg);
                }
                //每个连接只处理一条单据
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every wrapper and raw stream is closed in turn; closeQuietly swallows any exception
            // from closing a resource a second time.
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(dos);
            closeQuietly(os);
            closeQuietly(is);
            closeQuietly(so);
        }
    }

    /**
     * Returns the process settings for an item, or null when there are none. Per-product custom
     * rows are used only when the operate model is "菜品模式", the dish show type is 2 and the piece
     * format index is 1; otherwise the product process table is looked up.
     */
    public KdsProcessProduct buildProcessProduct(KitchenProductItem proItem) {
        KdsProcessProduct kdsProcessProduct = null;

        if (KdsSettings.getOperateModelName().equals("菜品模式") &&
                KdsSettings.getDishShowType() == 2 &&
                AppSettings.pieceFormatIndex == 1) {
            List<SyncKdsProcessCustomProduct> processCustomProducts = KdsProcessCustomProductDao.INSTANCE.queryByProductUid(proItem.getProductUid());
            if (ListUtil.isNotEmpty(processCustomProducts)) {
                kdsProcessProduct = new KdsProcessProduct(proItem.getProductUid());
                // Each row sets one flag according to its process type. For example, a type 1 row
                // with overtime 300 and a type 2 row with overtime 0 give plateDish 1 with
                // overtime "300" and cookDish 1 with no overtime. Rows of other types add nothing,
                // but the object is still returned.
                for (SyncKdsProcessCustomProduct processCustomProduct : processCustomProducts) {
                    if (processCustomProduct.getProcessType() == 1) {
                        kdsProcessProduct.setPlateDish(1);
                        if (processCustomProduct.getPlateDishOverTime() > 0)
                            kdsProcessProduct.setPlateDishOverTime(processCustomProduct.getPlateDishOverTime() + "");
                    }
                    if (processCustomProduct.getProcessType() == 2) {
                        kdsProcessProduct.setCookDish(1);
                        if (processCustomProduct.getCookDishOverTime() > 0)
                            kdsProcessProduct.setCookDishOverTime(processCustomProduct.getCookDishOverTime() + "");
                    }
                }
            }
        } else {
            kdsProcessProduct = KitchenProcessProductTable.instance.findByProductUid(proItem.getProductUid());
        }
        return kdsProcessProduct;
    }

    /**
     * Entry point for socket requests; no cross-store info is passed.
     */
    public boolean handleIncomingOrderSimple(final String kitchenOrderJsonStr, int orderState) {
        return handleIncomingOrder(kitchenOrderJsonStr, orderState, null);
    }

    /**
     * Returns false only for empty, short or unparsable input. Once the input is parsed it returns
     * true whether the order is stored, posted as an update or dropped. Later steps read fields
     * set by earlier ones, such as orderState after the appointment check and numberName before
     * the prefix, so their order matters.
     */
    public boolean handleIncomingOrder(final String kitchenOrderJsonStr, int orderState, final CrossStorePrintInfo crossStorePrintInfo) {
        if (TextUtils.isEmpty(kitchenOrderJsonStr)) {
            return false;
        }
        // Test messages are answered with message 1003 and never parsed, whatever their length.
        if (kitchenOrderJsonStr.contains("打印测试页") || kitchenOrderJsonStr.contains("测试连接") || kitchenOrderJsonStr.contains("打印机测试成功")) {
            KitchenGlobals.handler.sendEmptyMessage(1003);
            return true;
        } else if (StringUtil.isStringNotNull(kitchenOrderJsonStr) && kitchenOrderJsonStr.length() < 30) {
            return false;
        }

        Type listType1 = new TypeToken<KitchenOrderMo>() {
        }.getType();
        KitchenOrderMo kitchenOrderMo = null;
        // Parse errors are swallowed and end up in the null check below, which returns false.
        try {
            kitchenOrderMo = JsonUtil.getGson().fromJson(kitchenOrderJsonStr, listType1);
        } catch (Exception e) {
        }
        if (kitchenOrderMo == null) {
            return false;
        }
        // When the order carries an account that differs from the stored push alias, the device
        // binds that account as its alias and saves it, so the same account does not trigger
        // another bind.
        if (!TextUtils.isEmpty(kitchenOrderMo.getAccount()) && !KdsSettings.getGeTuiPushAlias().equals(kitchenOrderMo.getAccount())) {

            PushManager.getInstance().bindAlias(ctx, kitchenOrderMo.getAccount());
            KdsSettings.setGeTuiPushAlias(kitchenOrderMo.getAccount());
        }

        // Appointment orders are forced to state 1, which takes them out of the duplicate shortcut
        // below and out of insertion as a new order.
        if (KitchenOrderDao.getInstance().hasAppointment(kitchenOrderMo)) {
            kitchenOrderMo.setOrderState(1);
        }

        // A repeated normal (state 0) order without a uniqueAppId is acknowledged without touching
        // storage. This check must come before uniqueAppId is filled in below, or it could never
        // match.
        if (KitchenOrderDao.getInstance().existsByUid(kitchenOrderMo) && TextUtils.isEmpty(kitchenOrderMo.getUniqueAppId()) && kitchenOrderMo.getOrderState() == 0) {
            Logger2.info("The normal documents allready exist");
            return true;
        }

        // Cross-store fields are set only when the caller passes state 2 together with the info.
        if (orderState == 2 && crossStorePrintInfo != null) {
            kitchenOrderMo.setCrossStorePrintInfoUid(crossStorePrintInfo.getUid());
            kitchenOrderMo.setCrossStoreFromUserId(crossStorePrintInfo.getFromUserId());
        }

        // Orders without an origin id are stamped with this device's id and local name.
        if (TextUtils.isEmpty(kitchenOrderMo.getUniqueAppId())) {
            kitchenOrderMo.setUniqueAppId(KdsSettings.getUniqueAppId());
            kitchenOrderMo.setKdsLocalName(KdsSettings.getKdsLocalName());
        }

        // In V2 process mode, only web orders or orders with a reservation time are kept, and web
        // orders without one take their order datetime as the reservation time. All other orders
        // are logged and answered with true but not stored.
        if (AppSettings.isKdsV2Process()) {
            boolean isFromNoaAuto = !TextUtils.isEmpty(kitchenOrderMo.getReservationTime());

            if (!TextUtils.isEmpty(kitchenOrderMo.getWebOrderNo()) || isFromNoaAuto) {
                if (TextUtils.isEmpty(kitchenOrderMo.getReservationTime())) {
                    kitchenOrderMo.setReservationTime(kitchenOrderMo.getDatetime());
                }
            } else {
                AppLogger.getInstance().logMessage("裱花间不接收单据：" + kitchenOrderMo.getOrderSn() + "," + kitchenOrderMo.getNumberName());
                return true;
            }
        }
        // A normal order that points to an original order uid is dropped, still returning true,
        // when that original is not stored locally.
        if (kitchenOrderMo.getOriginalVallaDorUid() > 0 && kitchenOrderMo.getOrderState() == 0) {
            List<KitchenOrderMo> originals = KitchenOrderDao.getInstance().queryOrders("uid=?", new String[]{kitchenOrderMo.getOriginalVallaDorUid() + ""});
            if (originals.size() == 0)
                return true;
        }

        // Platform takeout orders ("平台外卖") get a number name tagged by source; for example, source
        // MEITUAN_WAIMAI with day sequence 12 becomes "美-12". Orders from any other source keep
        // their name.
        if (!TextUtils.isEmpty(kitchenOrderMo.getOrderType()) && kitchenOrderMo.getOrderType().equals("平台外卖") &&
                !TextUtils.isEmpty(kitchenOrderMo.getDaySeq())
                && !TextUtils.isEmpty(kitchenOrderMo.getOrderSource())) {
            switch (kitchenOrderMo.getOrderSource()) {
                case "BAIDU_WAIMAI":
                    kitchenOrderMo.setNumberName("百-" + kitchenOrderMo.getDaySeq());
                    break;
                case "MEITUAN_WAIMAI":
                    kitchenOrderMo.setNumberName("美-" + kitchenOrderMo.getDaySeq());
                    break;
                case "ELEME_WAIMAI":
                    kitchenOrderMo.setNumberName("饿-" + kitchenOrderMo.getDaySeq());
                    break;
                case "JDDJ_MIAOSONG":
                    kitchenOrderMo.setNumberName("京-" + kitchenOrderMo.getDaySeq());
                    break;
                default:
                    break;
            }
        }
        // Orders whose source is openApi (compared without case) and orders of type "自提网单" use the
        // bare day sequence as their number name, replacing any earlier value.
        if (!TextUtils.isEmpty(kitchenOrderMo.getDaySeq())) {
            if (kitchenOrderMo.getOrderSource() != null && kitchenOrderMo.getOrderSource().equalsIgnoreCase("openApi")) {
                kitchenOrderMo.setNumberName(kitchenOrderMo.getDaySeq());
            }
            if (kitchenOrderMo.getOrderType() != null && kitchenOrderMo.getOrderType().equals("自提网单")) {
                kitchenOrderMo.setNumberName(kitchenOrderMo.getDaySeq());
            }
        }

        // The prefix is added last and only under run type KDS; with prefix "A", the name "美-12"
        // becomes "A美-12".
        String prefix = KdsSettings.getKdsNumberNamePrefix();
        if (KdsSettings.getRunType().equals("KDS")) {
            if (!TextUtils.isEmpty(prefix)) {
                kitchenOrderMo.setNumberName(prefix + kitchenOrderMo.getNumberName());
            }
        }

        // Copies order-level fields onto each item. This comes after the number-name steps, so
        // every item carries the order's final number name.
        if (ListUtil.isNotEmpty(kitchenOrderMo.getProductItems())) {
            for (KitchenProductItem proItem : kitchenOrderMo.getProductItems()) {
                proItem.setNumberName(kitchenOrderMo.getNumberName());
                proItem.setOrderProductType(kitchenOrderMo.getOrderType());
                proItem.setCID(kitchenOrderMo.getCID());
                proItem.setEdition(kitchenOrderMo.getEdition());
                proItem.setOrderId(kitchenOrderMo.getOrderId());
                proItem.setOrderSource(kitchenOrderMo.getOrderSource());
                proItem.setOrderSn(kitchenOrderMo.getOrderSn());
                proItem.setWebOrderNo(kitchenOrderMo.getWebOrderNo());
                proItem.setMarkNo(kitchenOrderMo.getMarkNo());
                proItem.setAccount(kitchenOrderMo.getAccount());
                // Remarks are merged item first, then order. Item "no ice" and order "fast" give
                // "no ice;fast"; item only gives "no ice;"; order only gives "fast"; neither gives
                // "".
                String itemRemark = "";
                if (!TextUtils.isEmpty(proItem.getRemarks())) {
                    itemRemark += proItem.getRemarks() + ";";
                }
                if (!TextUtils.isEmpty(kitchenOrderMo.getRemarks())) {
                    itemRemark += kitchenOrderMo.getRemarks();
                }
                proItem.setRemarks(itemRemark);
                proItem.setIsDine(kitchenOrderMo.getIsDine());
                // Both start times are set to the time the order was received.
                proItem.setPickWorkStartTime(DateUtils.getCurrentDateStr());
                proItem.setTransferWorkStartTime(DateUtils.getCurrentDateStr());
                // Stored as JSON text, and only when settings exist; otherwise the item's field is
                // left as parsed.
                KdsProcessProduct kdsProcessProduct = buildProcessProduct(proItem);
                if (kdsProcessProduct != null)
                    proItem.setKdsProcessProductStr(JsonUtil.getGson().toJson(kdsProcessProduct, KdsProcessProduct.class));

                // For weighed products, the parsed quantity moves to scaleQty and qty becomes 1;
                // for example, qty 0.35 gives scaleQty 0.35 and qty 1.
                if (KdsRuntimeState.isDefaultEnabled) {
                    SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(proItem.getProductUid());
                    if (sdkProduct != null && sdkProduct.isWeighting()) {
                        proItem.setScaleQty(proItem.getQty());
                        proItem.setQty(BigDecimal.ONE);
                    }
                }
            }
        }
        // A missing pickup store name or picker phone falls back to the store name or the
        // reservation phone.
        if (TextUtils.isEmpty(kitchenOrderMo.getPickupStoreName())) {
            kitchenOrderMo.setPickupStoreName(kitchenOrderMo.getStoreName());
        }
        if (TextUtils.isEmpty(kitchenOrderMo.getPickerTel())) {
            kitchenOrderMo.setPickerTel(kitchenOrderMo.getReservationTel());
        }
        // Process types 3 and 4 set the order's initial V2 state to 4 and 10 respectively.
        if (KdsSettings.getProcessType() == 3) {
            kitchenOrderMo.setV2StateIncludeItem(4);
        }
        if (KdsSettings.getProcessType() == 4) {
            kitchenOrderMo.setV2StateIncludeItem(10);
        }
        // New normal orders are inserted. Everything else, including appointments in state 1 and
        // orders that match a stored one, is posted as message 1007 with the order object.
        if (!KitchenOrderDao.getInstance().hasMatchingOrder(kitchenOrderMo) && kitchenOrderMo.getOrderState() == 0) {
            Logger2.info("The normal documents added");
            // Each new order gets a freshly generated queuing number id.
            final long queuingNumberUid = AmountUtils.generateLongId();
            kitchenOrderMo.setQueuingNumberUid(queuingNumberUid);
            // Message 8881 with the order is posted only under run type KDS, in "整单模式", and when
            // the number name is not empty.
            if (KdsSettings.getRunType().equals("KDS") && KdsSettings.getOperateModelName().equals("整单模式") && !TextUtils.isEmpty(kitchenOrderMo.getNumberName())) {
                Message message2 = new Message();
                message2.what = 8881;
                message2.obj = kitchenOrderMo;
                KitchenGlobals.handler.sendMessageDelayed(message2, 100);
            }
            // The row id returned by the insert is posted as message 1002 after 100 ms. Message
            // 1006 is posted with a 30 ms delay, so it becomes due before 1002.
            long idx = KitchenOrderDao.getInstance().insertOrder(kitchenOrderMo);
            Message message = new Message();
            message.what = 1002;
            message.obj = idx;
            KitchenGlobals.handler.sendMessageDelayed(message, 100);
            KitchenGlobals.handler.sendEmptyMessageDelayed(1006, 30);
            String remark = "uniqueUid:" + idx + ",牌号：" + kitchenOrderMo.getNumberName() + ",接收时间：" + DateUtil.getNowDateTime() + ",单据时间：" + kitchenOrderMo.getDatetime() + "，菜品：" + kitchenOrderMo.getProductItemsNames();
            AppLogger.getInstance().logMessage(ctx.getString(R.string.log_new_kitchen_order_simple_desc, remark));
        } else {
            Message message = new Message();
            message.what = 1007;
            message.obj = kitchenOrderMo;
            KitchenGlobals.handler.sendMessageDelayed(message, 50);
        }

        return true;
    }

    /**
     * Sends whole orders to the control device, for process type 3 only. It first logs the action
     * description followed by each order's number name and product names, joined without
     * separators.
     */
    public static synchronized void sendOrderAction(List<KitchenOrderMo> kitchenOrderMos, int v2ActionState) {
        if (TextUtils.isEmpty(KdsSettings.getControlDevIp()) || KdsSettings.getProcessType() != 3)
            return;
        if (!ListUtil.isNotEmpty(kitchenOrderMos)) {
            return;
        }
        String logStr = Constance.getV2ActionStateDesc(v2ActionState);
        for (KitchenOrderMo kitchenOrderMo : kitchenOrderMos) {
            logStr += kitchenOrderMo.getNumberName() + "," + kitchenOrderMo.getProductItemsNames();
        }
        AppLogger.getInstance().logMessage(logStr);
        SocketProcessMo processMo = new SocketProcessMo(v2ActionState, null, kitchenOrderMos);
        pushToControlDev(processMo);
    }

    public static synchronized void sendItemAction(List<KitchenProductItem> proItems, int v2ActionState) {
        if (TextUtils.isEmpty(KdsSettings.getControlDevIp()) || KdsSettings.getProcessType() != 3)
            return;
        if (!ListUtil.isNotEmpty(proItems)) {
            return;
        }
        String logStr = Constance.getV2ActionStateDesc(v2ActionState);
        for (KitchenProductItem proItem : proItems) {
            // Each item is stamped with the action state before the list is logged and sent, which
            // changes the caller's objects.
            proItem.setV2ActionState(v2ActionState);
            logStr += proItem.getNumberName() + "," + proItem.getName() + "x" + proItem.getQty();
        }
        AppLogger.getInstance().logMessage(logStr);
        SocketProcessMo processMo = new SocketProcessMo(v2ActionState, proItems, null);
        pushToControlDev(processMo);
    }

    /**
     * Sends a payload with one blank item to the control device. The caller's callback is passed
     * straight to sendData, so nothing is resent unless that callback does it. When the control
     * device is not configured, nothing is sent and the callback is never called.
     */
    public static void sendProbe(int v2ActionState, ResultCallback resultCallback) {
        if (TextUtils.isEmpty(KdsSettings.getControlDevIp()) || KdsSettings.getProcessType() != 3)
            return;
        SocketProcessMo processMo = new SocketProcessMo(v2ActionState, Arrays.asList(new KitchenProductItem[]{new KitchenProductItem()}), null);
        Type listType1 = new TypeToken<SocketProcessMo>() {
        }.getType();
        String proData = JsonUtil.getGson().toJson(processMo, listType1);
        sendData(KdsSettings.getControlDevIp(), 8300, proData, resultCallback);
    }
}
