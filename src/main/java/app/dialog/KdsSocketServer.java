/*
 * Runs a TCP server on port 8200 that takes one connection at a time, reads one length-prefixed
 * JSON message from it and applies that message to the local kitchen order and item store.
 * AcceptThread loops while isStart is set: it creates the ServerSocket when none exists, pauses
 * 300 ms, then calls handleConnection. handleConnection reads a 4-byte length header and that many
 * bytes, parses them into a SocketProcessMo and dispatches on its action state, first over the
 * order list or, if that is empty, over the product item list. It then posts refresh messages to
 * KitchenGlobals.handler and copies the sender's display settings locally when they differ.
 * stopServer clears the flag and closes the socket so that a blocked accept ends.
 */
package app.dialog;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.valririo.www.mo.kds.SocketProcessMo;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.settings.KdsSettings;
import app.db.KitchenOrderDao;
import app.db.KitchenProductItemDao;
import app.kitchen.KitchenGlobals;
import log.Logger2;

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

public class KdsSocketServer {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static KdsSocketServer mKdsSocketServer;
    /**
     * Created on demand by the accept thread and closed and nulled by stopServer, so a later loop
     * pass opens a new one.
     */
    private ServerSocket serverSocket;
    private AcceptThread acceptThread;
    /**
     * Read by the accept loop on every pass; the loop ends once this is false.
     */
    private boolean isStart = true;
    private Context mContext;

    public KdsSocketServer(Context context) {
        mContext = context;
    }

    private static final int PORT = 8200;
    // A frame longer than this is not read: the kitchen messages are JSON far below it.
    private static final int MAX_DATA_LENGTH = 10 * 1024 * 1024;

    /**
     * Each call starts a new accept thread.
     */
    public void startServer() {
        acceptThread = new AcceptThread();
        acceptThread.start();
        isStart = true;
    }

    /**
     * The flag is cleared before the socket is closed, so when a blocked accept fails and
     * handleConnection returns, the loop sees false and exits.
     */
    public void stopServer() {
        isStart = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked for, and returns the count actually
     * read. That count is below len only when the stream ends early: with len 4 and a stream that
     * ends after 3 bytes, it returns 3.
     */
    private static int readFully(InputStream in, byte[] b, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int r = in.read(b, n, len - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n;
    }

    /**
     * Drops every item whose v2_state is not 1, both from the order and from the item store. If a
     * stored order with the same uid exists, each remaining item that matches a stored item by uid
     * takes over the stored state and start time, so a resent order keeps its progress. Any start
     * time still empty is set to now.
     */
    private void handleOrder(KitchenOrderMo kitchenOrderMo) {
        Iterator<KitchenProductItem> iterator = kitchenOrderMo.getProductItems().iterator();
        while (iterator.hasNext()) {
            KitchenProductItem item = iterator.next();
            if (item.getV2_state() != 1) {
                iterator.remove();
                KitchenProductItemDao.getInstance().deleteItem(item);
            }
        }
        //处理整单的状态
        kitchenOrderMo.setV2StateIncludeItem(2);
        if (ListUtil.isNotEmpty(kitchenOrderMo.getProductItems())) {
            //刷选订单是否已经处理过
            KitchenOrderMo mo = KitchenOrderDao.getInstance().queryByUniqueUid(kitchenOrderMo.getUniqueUid());
            //更新制作时间
            if (mo != null) {
                for (KitchenProductItem item : kitchenOrderMo.getProductItems()) {
                    for (KitchenProductItem item1 : mo.getProductItems()) {
                        // Only the first stored item with a matching uid is copied.
                        if (item.getUniqueUid() == item1.getUniqueUid()) {
                            item.setV2_state(item1.getV2_state());
                            item.setMakeWorkStartTime(item1.getMakeWorkStartTime());
                            break;
                        }
                    }
                }
            }
        }
        for (KitchenProductItem item : kitchenOrderMo.getProductItems()) {
            //设置下预做开始的时间
            if (TextUtils.isEmpty(item.getMakeWorkStartTime())) {
                item.setMakeWorkStartTime(DateUtils.getCurrentDateStr());
            }
        }
        // Deleting before inserting replaces the stored order instead of adding a second copy.
        KitchenOrderDao.getInstance().deleteOrder(kitchenOrderMo);
        KitchenOrderDao.getInstance().insertOrder(kitchenOrderMo);
    }

    /**
     * Marks a single item as in progress (state 2), starting its time now, and writes it to the
     * item store.
     */
    private void markItemMaking(KitchenProductItem item) {
        item.setV2_state(2);
        item.setMakeWorkStartTime(DateUtils.getCurrentDateStr());
        KitchenProductItemDao.getInstance().insertItem(item);
    }

    /**
     * Posts message 99992 carrying the localized pick-test text to the global handler.
     */
    private void sendPickTestMessage() {
        Message message = new Message();
        message.what = 99992;
        message.obj = mContext.getString(R.string.receive_pick_test);
        KitchenGlobals.handler.sendMessage(message);
    }

    class AcceptThread extends Thread {
        @Override
        public void run() {
            while (isStart) {
                Logger2.debug("server start");
                // The socket is null on the first pass and after stopServer. If creating it fails,
                // it stays null and accept in handleConnection throws, which is caught there, so
                // the loop retries after the next pause.
                if (serverSocket == null) {
                    try {
                        Logger2.debug("server renew");
                        serverSocket = new ServerSocket(PORT);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Paces the loop so that repeated failures do not spin the thread.
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handleConnection();
                Logger2.debug("server reset");
            }
        }
    }

    /**
     * Handles exactly one connection per call. It returns false when any exception is caught and
     * true otherwise, but run ignores the result.
     */
    private boolean handleConnection() {
        Socket socket = null;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        InputStream inputStream = null;
        DataInputStream dataInputStream = null;
        try {
            socket = serverSocket.accept();
            //首先判断数据的长度
            socket.setSoTimeout(10000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            dataInputStream = new DataInputStream(inputStream);
            byte[] head = new byte[4];
            // The header is decoded by ByteUtil.bytesToInt. A header shorter than 4 bytes means
            // nothing is processed.
            if (readFully(dataInputStream, head, 4) == 4) {
                int length = ByteUtil.bytesToInt(head);
                Logger2.debug("dataLength:" + length);
                // A zero, negative or oversized length skips the body entirely; the connection is
                // closed and the call returns true.
                if (length > 0 && length <= MAX_DATA_LENGTH) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int readed = 0;
                    // Reads at most 8192 bytes at a time and never more than remain, so exactly
                    // length bytes are taken. For example, length 20000 is read as 8192, 8192 and
                    // 3616 bytes. An early end of stream throws EOFException, and the call returns
                    // false.
                    while (readed != length) {
                        int every = dataInputStream.read(chunk, 0, Math.min(chunk.length, length - readed));
                        if (every < 0) {
                            throw new EOFException();
                        }
                        buffer.write(chunk, 0, every);
                        readed += every;
                    }
                    byte[] data = buffer.toByteArray();
                    // Bytes are decoded with the platform default charset.
                    String resultStr = new String(data);
                    // A text of 20 characters or fewer is ignored, and no handler message is sent
                    // for it.
                    if ((StringUtil.isStringNotNull(resultStr)) && resultStr.length() > 20) {
                        Logger2.debug("resultStr:" + resultStr);
                        //解析Json
                        Gson gson = JsonUtil.getGson();
                        SocketProcessMo processMo = gson.fromJson(resultStr, new TypeToken<SocketProcessMo>() {
                        }.getType());
                        // Orders take priority: when the order list is non-empty, the item list is
                        // not looked at.
                        if (ListUtil.isNotEmpty(processMo.getOrderList())) {
                            for (KitchenOrderMo orderMo : processMo.getOrderList()) {
                                // States 2 and 4 delete the order, state 3 updates it only if it
                                // is already stored, and other values do nothing. State 5 posts
                                // the pick-test message once for each order in the list.
                                switch (processMo.getActionState()) {
                                    case 1:
                                        handleOrder(orderMo);
                                        break;
                                    case 2:
                                    case 4:
                                        KitchenOrderDao.getInstance().deleteOrder(orderMo);
                                        break;
                                    case 3:
                                        KitchenOrderMo mo = KitchenOrderDao.getInstance().queryByUniqueUid(orderMo.getUniqueUid());
                                        if (mo != null) {
                                            KitchenOrderDao.getInstance().update(orderMo);
                                        }
                                        break;
                                    case 5:
                                        sendPickTestMessage();
                                        break;
                                }
                            }
                        } else if (ListUtil.isNotEmpty(processMo.getProductItemList())) {
                            for (KitchenProductItem item : processMo.getProductItemList()) {
                                switch (processMo.getActionState()) {
                                    case 1:
                                        markItemMaking(item);
                                        break;
                                    case 2:
                                    case 4:
                                        KitchenProductItemDao.getInstance().deleteItem(item);
                                        break;
                                    case 3:
                                        KitchenProductItem mo = KitchenProductItemDao.getInstance().getItemByUniqueUid(item.getUniqueUid());
                                        if (mo != null) {
                                            // Only the state and quick flag are copied onto the
                                            // stored item, and state 6 also restarts its start
                                            // time.
                                            mo.setState(item.getState());
                                            mo.setQuickProduct(item.getIsQuickProduct());
                                            if (item.getState() == 6) {
                                                mo.setMakeWorkStartTime(DateUtils.getCurrentDateStr());
                                            }
                                            KitchenProductItemDao.getInstance().updateItem(mo);
                                        }
                                        break;
                                    case 5:
                                        sendPickTestMessage();
                                        break;
                                    // Returns at once, skipping the remaining items, the 99991
                                    // message, the refresh and the settings sync; the finally
                                    // block still closes the streams.
                                    case 6:
                                        // stops handling this message without any further notification
                                        return true;
                                }
                            }

                            // After all items are handled, action 4 posts the whole item list once
                            // as message 99991.
                            if (processMo.getActionState() == 4) {
                                Message message = new Message();
                                message.what = 99991;
                                message.obj = processMo.getProductItemList();
                                KitchenGlobals.handler.sendMessage(message);
                            }
                        }

                        // Posted for every parsed message that reaches this point, including one
                        // whose order and item lists are both empty.
                        KitchenGlobals.handler.sendEmptyMessageDelayed(1006, 10);
                        //判断是否需要切换模式
                        if (syncOperateSettings(processMo)) {
                            Logger2.debug("刷新厨打");
                            KitchenGlobals.handler.sendEmptyMessage(1002);
                        } else {
                            Logger2.debug("运行模式不一致，自动切换");
                            KitchenGlobals.handler.sendEmptyMessage(10021);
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
            // Each close has its own try block, so one failing close does not stop the later ones,
            // and the socket is closed last.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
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
     * check the operate settings
     *
     * @param processMo
     * @return whether the local settings already match
     */
    private boolean syncOperateSettings(SocketProcessMo processMo) {
        //比较两边的设置
        boolean equals = processMo.getOperateModel().equals(KdsSettings.getOperateModelName()) && processMo.getDishShowType() == KdsSettings.getDishShowType()
                && processMo.getDishFinishType() == KdsSettings.getDishFinishType() && processMo.getProductMergeInOrder() == KdsSettings.isProductMergeInOrder() &&
                processMo.getOrderShowType() == KdsSettings.getOrderShowType();

        // When any one of the five values differs, all five are rewritten, so afterwards the local
        // settings equal the message's. For example, if only dishShowType differs, the operate
        // model and the other values are still written again.
        if (!equals) {
            KdsSettings.setOperateModel(processMo.getOperateModel());
            KdsSettings.setDishShowType(processMo.getDishShowType());
            KdsSettings.setDishFinishType(processMo.getDishFinishType());
            KdsSettings.setProductMergeInOrder(processMo.getProductMergeInOrder());
            KdsSettings.setOrderShowType(processMo.getOrderShowType());
        }
        return equals;
    }

    /**
     * The first call creates the instance with the given context; later calls return that same
     * instance and ignore their argument.
     */
    public static KdsSocketServer getInstance(Context context) {
        if (mKdsSocketServer == null) {
            mKdsSocketServer = new KdsSocketServer(context);
        }
        return mKdsSocketServer;
    }
}
