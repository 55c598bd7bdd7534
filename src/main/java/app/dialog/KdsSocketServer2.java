/*
 * Runs a TCP listener on port 8300 in one background thread that serves one client connection at a
 * time. Each connection carries a 4-byte length prefix and then that many bytes of JSON, which is
 * parsed into a SocketProcessMo. An order list with action state 23 or 24 updates stored orders
 * and their items, and a product item list with state 21 or 22 moves item children between states.
 * Unless the handled list had action state 6, messages 1006 and 1002 are posted to
 * KitchenGlobals.handler. start launches the thread, and stop clears the running flag and closes
 * the server socket; nothing is written back to the client.
 */
package app.dialog;

import android.content.Context;

import cn.valririo.www.mo.kds.SocketProcessMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import app.db.KitchenOrderDao;
import app.db.KitchenProductItemDao;
import app.kitchen.KitchenGlobals;
import app.log.AppLogger;
import log.Logger2;

public class KdsSocketServer2 {
    // A frame longer than this is not read: the kitchen messages are JSON far below it.
    private static final int MAX_DATA_LENGTH = 10 * 1024 * 1024;
    /**
     * Created by the listen thread whenever it is null, and closed and cleared by stop; closing it
     * makes a blocked accept throw so the thread can leave its loop.
     */
    private ServerSocket serverSocket;
    private Context context;

    public KdsSocketServer2(Context context) {
        this.context = context;
    }

    /**
     * Volatile so the listen thread sees the false written by stop from another thread.
     */
    private volatile boolean running = true;
    public void start() {
        // Each call creates and starts a new ListenThread.
        listenThread = new ListenThread();
        listenThread.start();
        running = true;
    }

    /**
     * Closing the socket makes accept throw an IOException, handleConnection returns false, and
     * the loop then reads running as false and ends.
     */
    public void stop() {
        running = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }

    private ListenThread listenThread;

    class ListenThread extends Thread {
        @Override
        public void run() {
            // Each pass makes sure a server socket exists, waits 300 ms and serves one connection.
            // If binding the port fails, serverSocket stays null, accept throws
            // NullPointerException, the generic catch returns false and the next pass tries to
            // bind again.
            while (running) {
                if (serverSocket == null) {
                    try {
                        serverSocket = new ServerSocket(8300);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The pause also spaces out retries when binding or accepting keeps failing,
                    // so the loop does not spin.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The result is only used for the return; the loop continues whether or not the
                // connection was handled.
                handleConnection();
                Logger2.debug("server reset");
            }
        }
    }

    // Accepts one client and reads a 4-byte length prefix followed by a JSON SocketProcessMo payload.
    private boolean handleConnection() {
        Socket socket = null;
        DataInputStream dataInputStream = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // accept blocks until a client connects; the 10 second read timeout makes a silent
            // client raise SocketTimeoutException instead of holding the single listener thread
            // forever.
            socket = serverSocket.accept();
            socket.setSoTimeout(10 * 1000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            dataInputStream = new DataInputStream(inputStream);

            byte[] dataLength = new byte[4];
            // readFully throws EOFException if the client closes before sending all 4 prefix
            // bytes.
            dataInputStream.readFully(dataLength);

            int isLength = ByteUtil.bytesToInt(dataLength);
            Logger2.debug("dataLength:" + isLength);
            // A length of zero, a negative length or one above MAX_DATA_LENGTH skips the body; the
            // method still returns true and the connection is closed unread.
            if (isLength > 0 && isLength <= MAX_DATA_LENGTH) {
                // The starting capacity is capped at 8192 so a large declared length does not
                // reserve its full size before any bytes arrive; the buffer grows as data is
                // written.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(isLength, 8192));
                byte[] chunk = new byte[8192];
                int remaining = isLength;
                // read can return fewer bytes than asked, so the loop repeats until the declared
                // length is met; a 20000-byte frame is taken as 8192, 8192 and 3616 bytes at most
                // per call. A stream that ends early throws EOFException.
                while (remaining > 0) {
                    int read = dataInputStream.read(chunk, 0, Math.min(chunk.length, remaining));
                    if (read < 0) {
                        throw new EOFException();
                    }
                    buffer.write(chunk, 0, read);
                    remaining -= read;
                }
                byte[] data = buffer.toByteArray();

                // Decoded with the platform default charset.
                String resultStr = new String(data);
                // Bodies of 20 characters or fewer are dropped without parsing or posting any
                // message.
                if (StringUtil.isStringNotNull(resultStr) && resultStr.length() > 20) {
                    Logger2.debug("resultStr:" + resultStr);
                    Gson gson = JsonUtil.getGson();
                    // Malformed JSON throws from Gson, and the generic catch below returns false
                    // with nothing updated.
                    SocketProcessMo socketProcessMo = gson.fromJson(resultStr, new TypeToken<SocketProcessMo>() {
                    }.getType());
                    boolean dealSuccess = false;
                    // An order list takes precedence; the product item list is looked at only when
                    // the order list is empty.
                    if (ListUtil.isNotEmpty(socketProcessMo.getOrderList())) {
                        for (KitchenOrderMo kitchenOrderMo : socketProcessMo.getOrderList()) {
                            // The action state is the same for every entry; state 6 only sets
                            // dealSuccess, and states not listed leave the entry untouched.
                            switch (socketProcessMo.getActionState()) {
                                case 6:
                                    dealSuccess = true;
                                    break;
                                case 23:
                                    updateOrder(kitchenOrderMo, false);
                                    break;
                                case 24:
                                    updateOrder(kitchenOrderMo, true);
                                    break;
                            }
                        }
                    } else if (ListUtil.isNotEmpty(socketProcessMo.getProductItemList())) {
                        for (KitchenProductItem kitchenProductItem : socketProcessMo.getProductItemList()) {
                            switch (socketProcessMo.getActionState()) {
                                case 6:
                                    dealSuccess = true;
                                    break;
                                case 21:
                                    updateProductItem(kitchenProductItem, false);
                                    break;
                                case 22:
                                    updateProductItem(kitchenProductItem, true);
                                    break;
                            }
                        }
                    }
                    // dealSuccess is also false when both lists are empty or the state was not 6,
                    // so those frames post the messages as well.
                    if (!dealSuccess) {
                        InetAddress inetAddress = socket.getInetAddress();
                        if (inetAddress != null) {
                            AppLogger.getInstance().logInfo("收到数据：" + inetAddress.getHostAddress());
                        }
                        // 1002 is queued for now and 1006 for 10 ms later, so 1002 normally
                        // reaches the handler first.
                        KitchenGlobals.handler.sendEmptyMessageDelayed(1006, 10);
                        KitchenGlobals.handler.sendEmptyMessage(1002);
                    }
                }
            }

            // Also returned when the frame was skipped for its length or for being too short.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream and then the socket is closed in its own try, so one failing close does
            // not stop the others.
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
    }

    /**
     * Looks up the stored order that matches the incoming one, sets state 10 when toCooking and 11
     * otherwise, saves it, then updates every product item of that order with its children. If no
     * stored order is found, the NullPointerException aborts the remaining entries and the handler
     * messages for this frame.
     */
    private void updateOrder(KitchenOrderMo searchOrder, boolean toCooking) {
        KitchenOrderMo orderMo = KitchenOrderDao.getInstance().findExisting(searchOrder);
        if (toCooking) {
            orderMo.setV2StateIncludeItem(10);
        } else {
            orderMo.setV2StateIncludeItem(11);
        }
        KitchenOrderDao.getInstance().update(orderMo);

        List<KitchenProductItem> products = orderMo.getProductItems();
        for (KitchenProductItem kitchenProductItem : products) {
            KitchenProductItemDao.getInstance().updateItemAndChildren(kitchenProductItem, true);
        }
    }

    private void updateProductItem(KitchenProductItem searchItem, boolean isUndo) {
        // Undo searches children in state 11, otherwise in state 10, and each chosen child is then
        // set to the other of the two states.
        List<KitchenProductItem> products = KitchenProductItemDao.getInstance().getChildrenByUidAndState(searchItem.getUid(), isUndo ? 11 : 10);
        if (ListUtil.isNotEmpty(products)) {
            // At most qty children change; with qty 2 and five matching children, only the first
            // two are set and refreshed. A qty of 0 changes none.
            products = products.subList(0, Math.min(products.size(), searchItem.getQty().intValue()));
            for (KitchenProductItem kitchenProductItem : products) {
                kitchenProductItem.setV2_state(isUndo ? 10 : 11);
                // Only the state field on the item object is set here; refreshParentState receives
                // the updated item.
                KitchenProductItemDao.getInstance().refreshParentState(kitchenProductItem);
            }
        }
    }
}
