/*
 * Runs a TCP server on port 8200 that takes one connection at a time, reads a single
 * length-prefixed JSON frame and applies the kitchen orders or product items it carries to the
 * local kitchen tables. A background accept loop creates the server socket when needed and calls
 * handleClient again and again until stopServer clears the running flag and closes the socket,
 * which also unblocks a waiting accept. Each frame's actionState picks an insert, update or delete
 * for every entry. Afterwards fixed message codes go to the shared kitchen handler, and
 * applyRunMode copies the sender's display settings into AppSettings. Nothing is received until
 * startServer has been called.
 */
package app.kds.dialog;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.mo.kds.SocketProcessMo;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;

import log.Logger2;

import app.log.SdkLogger;

import app.prefs.AppSettings;

import app.db.KitchenProductDao;
import app.db.KitchenOrderDao;

import app.kitchen.KitchenGlobals;

public class KdsSocketServer {
    // A frame longer than this is not read: the kitchen messages are JSON far below it.
    private static final int MAX_DATA_LENGTH = 10 * 1024 * 1024;
    /**
     * Volatile because the accept thread reads it while stopServer writes it from another thread.
     */
    private volatile boolean running = true;
    /**
     * Shared with the accept thread; null tells the loop to open a new server socket on its next
     * pass.
     */
    private volatile ServerSocket serverSocket;
    private AcceptLoop loopThread;
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the context it was built with.
     */
    private static KdsSocketServer instance;
    private Context context;

    /**
     * After the first call the context argument is ignored and the stored instance is returned.
     */
    public static KdsSocketServer getInstance(Context context) {
        if (instance == null) {
            instance = new KdsSocketServer(context);
        }
        return instance;
    }

    public KdsSocketServer(Context context) {
        this.context = context;
    }

    /**
     * Setting running back to true before starting a new loop thread lets a stopped server be
     * started again.
     */
    public void startServer() {
        running = true;
        loopThread = new AcceptLoop();
        loopThread.start();
    }

    /**
     * The field is cleared before closing so a loop that is still running opens a fresh socket.
     * Closing makes a blocked accept throw, handleClient returns false, and the loop then sees
     * running as false and ends.
     */
    public void stopServer() {
        running = false;
        ServerSocket ss = serverSocket;
        serverSocket = null;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class AcceptLoop extends Thread {
        @Override
        public void run() {
            while (running) {
                Logger2.info("server start");
                // If the port cannot be bound, serverSocket stays null, accept in handleClient
                // throws a NullPointerException that its generic catch absorbs, and the next pass
                // tries to bind again.
                if (serverSocket == null) {
                    try {
                        Logger2.info("server renew");
                        serverSocket = new ServerSocket(8200);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The 300 ms pause limits how fast the loop retries when binding or accepting
                // keeps failing.
                SystemClock.sleep(300);

                // The result is ignored; each pass serves exactly one connection, whatever the
                // outcome.
                handleClient();

                Logger2.info("server reset");
            }
        }
    }

    /**
     * Blocks until a client connects, reads one frame, applies it and closes the connection
     * without sending a reply. Returns false when any exception is thrown. Returns true otherwise,
     * including frames that are skipped and the early exit for action 6.
     */
    private boolean handleClient() {
        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        String resultStr;
        try {
            socket = serverSocket.accept();
            // With a 10 second read timeout, a client that connects but stays silent ends in a
            // SocketTimeoutException, an IOException, instead of holding the loop forever.
            socket.setSoTimeout(10 * 1000);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            dos = new DataOutputStream(out);
            dis = new DataInputStream(in);

            // 前4个字节为数据长度
            byte[] dataLengthBuffer = new byte[4];
            // readFully waits for all four header bytes and throws EOFException if the peer closes
            // first.
            dis.readFully(dataLengthBuffer, 0, 4);
            int tmpLenBufLen = 4;
            if (tmpLenBufLen == 4) {
                int dataLength = ByteUtil.bytesToInt(dataLengthBuffer);
                Logger2.info("dataLength:" + dataLength);
                // A length of zero, a negative length or one above the cap is skipped: the
                // connection is closed and nothing is read or applied.
                if (dataLength > 0 && dataLength <= MAX_DATA_LENGTH) {
                    ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int remaining = dataLength;
                    // read can return fewer bytes than asked for, so the loop keeps going until
                    // the declared length is collected. For example, a 20000-byte frame arrives in
                    // reads of at most 8192, 8192 and 3616 bytes.
                    while (remaining > 0) {
                        int readLen = dis.read(chunk, 0, Math.min(chunk.length, remaining));
                        if (readLen < 0) {
                            throw new EOFException();
                        }
                        dataStream.write(chunk, 0, readLen);
                        remaining -= readLen;
                    }
                    byte[] dataBuffer = dataStream.toByteArray();

                    // Decoded with the platform default charset.
                    resultStr = new String(dataBuffer);
                    if (StringUtil.isStringNotNull(resultStr)) {
                        // A payload of 20 characters or fewer is dropped without being parsed.
                        if (resultStr.length() > 20) {
                            Logger2.info("resultStr:" + resultStr);
                            // Malformed JSON throws here and is caught by the generic handler, so
                            // nothing below runs.
                            SocketProcessMo socketProcessMo = JsonUtil.getGson().fromJson(resultStr, new TypeToken<SocketProcessMo>() {
                            }.getType());
                            // When the order list is non-empty, any product item list in the same
                            // message is ignored.
                            if (ListUtil.isNotEmpty(socketProcessMo.getOrderList())) {
                                for (KitchenOrderMo orderMo : socketProcessMo.getOrderList()) {
                                    // One actionState applies to every entry. Action 1 stores the
                                    // order, 3 updates an order that is already stored, 2 and 4
                                    // delete it, and 5 sends the pick test message.
                                    switch (socketProcessMo.getActionState()) {
                                        case 1: {
                                            // 外卖订单制作屏拦截
                                            if (AppSettings.isMakeDevRejectTakeOut() && orderMo.isTakeOutOrderTypeV2()) {
                                                SdkLogger.getInstance().warn("制作屏拦截外卖订单, markNo=" + orderMo.getMarkNo()
                                                        + ", numberName=" + orderMo.getNumberName()
                                                        + ", orderSource=" + orderMo.getOrderSource());
                                                // This break leaves only the switch, so the loop
                                                // goes on to the next order.
                                                break;
                                            }
                                            storeOrder(orderMo);
                                            break;
                                        }
                                        case 3: {
                                            // An update for an order that is not stored locally is
                                            // dropped; it is never inserted.
                                            KitchenOrderMo dbCopy = KitchenOrderDao.getInstance().queryByUniqueUid(orderMo.getUniqueUid());
                                            if (dbCopy != null) {
                                                KitchenOrderDao.getInstance().update(orderMo);
                                            }
                                            break;
                                        }
                                        case 2:
                                        case 4: {
                                            KitchenOrderDao.getInstance().deleteOrder(orderMo);
                                            break;
                                        }
                                        // Because this runs inside the loop, a message with three
                                        // orders posts the pick test message three times.
                                        case 5: {
                                            sendPickTestMessage();
                                            break;
                                        }
                                    }
                                }
                            } else if (ListUtil.isNotEmpty(socketProcessMo.getProductItemList())) {
                                for (KitchenProductItem productItem : socketProcessMo.getProductItemList()) {
                                    // Action 1 starts making the item, 2 and 4 delete it, 3
                                    // updates a stored copy, 5 sends the pick test message and 6
                                    // ends processing.
                                    switch (socketProcessMo.getActionState()) {
                                        case 1: {
                                            // 外卖商品制作屏拦截
                                            if (AppSettings.isMakeDevRejectTakeOut() && productItem.isTakeOutOrderType()) {
                                                SdkLogger.getInstance().warn("制作屏拦截外卖菜品, name=" + productItem.getName()
                                                        + ", uniqueUid=" + productItem.getUniqueUid()
                                                        + ", orderSource=" + productItem.getOrderSource());
                                                break;
                                            }
                                            startMakingItem(productItem);
                                            break;
                                        }
                                        case 2: {
                                            KitchenProductDao.getInstance().deleteItem(productItem);
                                            break;
                                        }
                                        case 3: {
                                            KitchenProductItem dbCopy = KitchenProductDao.getInstance().findItemByUniqueUid(productItem.getUniqueUid());
                                            if (dbCopy != null) {
                                                // Only the state and the quick-product flag are
                                                // taken from the incoming item. All other fields of
                                                // the stored record are kept, and state 6 also
                                                // stamps the making start time as now.
                                                dbCopy.setState(productItem.getState());
                                                dbCopy.setQuickProduct(productItem.getIsQuickProduct());
                                                if (productItem.getState() == 6) {
                                                    dbCopy.setMakeWorkStartTime(DateUtils.getCurrentDateStr());
                                                }
                                                KitchenProductDao.getInstance().updateItem(dbCopy);
                                            }
                                            break;
                                        }
                                        case 4: {
                                            KitchenProductDao.getInstance().deleteItem(productItem);
                                            break;
                                        }
                                        // The early return skips the remaining items, the message
                                        // codes posted below and applyRunMode. The finally block
                                        // still closes the connection.
                                        case 6: {
                                            // 直接结束本次处理
                                            return true;
                                        }
                                        case 5: {
                                            sendPickTestMessage();
                                            break;
                                        }
                                    }
                                }

                                // After all deletions, the whole incoming item list is posted once
                                // under code 99991.
                                if (socketProcessMo.getActionState() == 4) {
                                    Message message = new Message();
                                    message.what = 99991;
                                    message.obj = socketProcessMo.getProductItemList();
                                    KitchenGlobals.handler.sendMessage(message);
                                }
                            }

                            // Posted for every frame that parses, even when both lists are empty,
                            // and only after the database writes above are done.
                            KitchenGlobals.handler.sendEmptyMessageDelayed(1006, 10);
                            // applyRunMode both compares the settings and overwrites them. Code
                            // 1002 is sent when the settings already matched, and 10021 when they
                            // were just changed.
                            if (applyRunMode(socketProcessMo)) {
                                // 刷新
                                Logger2.info("刷新厨打");
                                KitchenGlobals.handler.sendEmptyMessage(1002);
                            } else {
                                // 切换
                                Logger2.info("运行模式不一致，自动切换");
                                KitchenGlobals.handler.sendEmptyMessage(10021);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each wrapper, stream and the socket is closed in its own try, so one failing close
            // does not skip the rest.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Keeps only the items whose v2_state is 1 and deletes the others from the item table. It then
     * carries over the state and start time of items already stored under the same order and
     * replaces the stored order with this one.
     */
    private void storeOrder(KitchenOrderMo orderMo) {
        // 移除状态不为1的商品
        Iterator<KitchenProductItem> iter = orderMo.getProductItems().iterator();
        while (iter.hasNext()) {
            KitchenProductItem productItem = iter.next();
            if (productItem.getV2_state() != 1) {
                iter.remove();
                KitchenProductDao.getInstance().deleteItem(productItem);
            }
        }

        orderMo.setV2StateIncludeItem(2);

        // 沿用本地已存商品的状态和制作开始时间
        if (ListUtil.isNotEmpty(orderMo.getProductItems())) {
            KitchenOrderMo dbCopy = KitchenOrderDao.getInstance().queryByUniqueUid(orderMo.getUniqueUid());
            if (dbCopy != null) {
                for (KitchenProductItem productItem : orderMo.getProductItems()) {
                    for (KitchenProductItem dbProductItem : dbCopy.getProductItems()) {
                        // Items are matched by uniqueUid, and the first stored match is used.
                        if (productItem.getUniqueUid() == dbProductItem.getUniqueUid()) {
                            productItem.setV2_state(dbProductItem.getV2_state());
                            productItem.setMakeWorkStartTime(dbProductItem.getMakeWorkStartTime());
                            break;
                        }
                    }
                }
            }
        }

        // 如果没有制作开始时间，设置为当前时间
        for (KitchenProductItem kitchenProductItem : orderMo.getProductItems()) {
            if (TextUtils.isEmpty(kitchenProductItem.getMakeWorkStartTime())) {
                kitchenProductItem.setMakeWorkStartTime(DateUtils.getCurrentDateStr());
            }
        }

        orderMo.setDatetime(DateUtils.getCurrentDateStr());
        // Deleting before inserting replaces any stored copy of this order with the one just
        // built.
        KitchenOrderDao.getInstance().deleteOrder(orderMo);
        KitchenOrderDao.getInstance().insertOrder(orderMo);
    }

    private void startMakingItem(KitchenProductItem productItem) {
        // 记录制作开始时间并保存
        productItem.setV2_state(2);
        productItem.setMakeWorkStartTime(DateUtils.getCurrentDateStr());
        KitchenProductDao.getInstance().insertItem(productItem);
    }

    /**
     * Posts the localized pick test text to the kitchen handler under code 99992.
     */
    private void sendPickTestMessage() {
        Message message = new Message();
        message.what = 99992;
        message.obj = context.getString(R.string.receive_pick_test);
        KitchenGlobals.handler.sendMessage(message);
    }

    /**
     * Returns true only when all five settings in the message equal the stored ones. On any
     * difference, all five are overwritten with the message's values and false is returned.
     */
    private boolean applyRunMode(SocketProcessMo socketProcessMo) {
        boolean same = (socketProcessMo.getOperateModel().equals(AppSettings.getOperateModel()))
                && (socketProcessMo.getDishShowType() == AppSettings.getDishShowType())
                && (socketProcessMo.getDishFinishType() == AppSettings.getDishFinishType())
                && (socketProcessMo.getProductMergeInOrder() == AppSettings.isProductMergeInOrder())
                && (socketProcessMo.getOrderShowType() == AppSettings.getOrderShowType());
        if (!same) {
            AppSettings.setOperateModel(socketProcessMo.getOperateModel());
            AppSettings.setDishShowType(socketProcessMo.getDishShowType());
            AppSettings.setDishFinishType(socketProcessMo.getDishFinishType());
            AppSettings.setProductMergeInOrder(socketProcessMo.getProductMergeInOrder());
            AppSettings.setOrderShowType(socketProcessMo.getOrderShowType());
        }
        return same;
    }
}
