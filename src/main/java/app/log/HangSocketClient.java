/*
 * Sends queued hang jobs from this device to a host over TCP and reports each outcome on the event
 * bus. start reads the host and port from settings and launches a daemon thread that runs run.
 * That loop takes jobs from a static queue and passes each one to sendJob. sendJob opens a new
 * connection for each job, writes a 4-byte length prefix followed by UTF-8 JSON, and reads a reply
 * framed the same way. It then maps the reply's status to postReceiptEvent, postRespondEvent or
 * postHangEvent, and for some successful replies it builds and prints a ticket. stop clears the
 * loop flag and shuts down the socket that is currently open.
 */
package app.log;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketVallaDor;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import app.config.RamStatic;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.selling.SellingData;

import settings.AppSettings;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import app.db.CashierDao;

/**
 * 功能: Socket客户端
 */
public class HangSocketClient implements ClientService, Runnable {

    /**
     * Loaded from app resources when the class initialises. sendJob uses them as the message, or
     * as a prefix before an exception message, in posted failure events.
     */
    public static final String connectErrorMsg = ManagerApp.getInstance().getString(R.string.hang_connect_error);
    public static final String timeoutErrorMsg = ManagerApp.getInstance().getString(R.string.hang_timeout_error);
    public static final String returnErrorMsg = ManagerApp.getInstance().getString(R.string.hang_return_error);
    public static final String dataErrorMsg = ManagerApp.getInstance().getString(R.string.hang_data_error);
    public static final String otherErrorMsg = ManagerApp.getInstance().getString(R.string.hang_other_error);
    public static final String handlerOkMsg = ManagerApp.getInstance().getString(R.string.hang_handler_ok);
    /**
     * Volatile so that a stop() call on another thread is seen by the run loop at its next check.
     */
    private volatile boolean running = true;
    private final Gson gson = JsonUtil.getGson();
    private Context context;
    /**
     * Static, so every instance shares one queue. ArrayDeque is not thread-safe, so every access
     * goes through the static synchronized methods below, which share the class lock. hostIp is
     * also static: start sets it and offerJob logs it.
     */
    private static Queue<HangJob> hangJobQueue = new ArrayDeque<>();
    private static String hostIp;
    private int port;
    /**
     * Hold the last reply and the last request so that the post methods can include both in their
     * error log entries.
     */
    private String receivedJson, sentJson;

    public HangSocketClient(Context context) {
        this.context = context;
    }

    /**
     * Volatile so that stop() on another thread can read the socket that sendJob is currently
     * using.
     */
    volatile Socket socket = null;

    private Type orderListType = new TypeToken<List<SocketVallaDor>>() {
    }.getType();

    /**
     * Closes the wrapper streams, then the raw streams, then the socket, and nulls each field.
     * Calling it again does nothing, and a failed close is printed without stopping the closes
     * that follow.
     */
    private void closeStreams() {
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataInputStream = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (dataOutputStream != null) {
            try {
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataOutputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    private OutputStream outputStream = null;
    private DataOutputStream dataOutputStream = null;
    private InputStream inputStream = null;
    private DataInputStream dataInputStream = null;

    /**
     * contains relies on HangJob.equals, so a job equal to one that is still waiting is silently
     * dropped. Once pollJob has taken a job out, an equal job can be queued again.
     */
    public synchronized static void offerJob(HangJob hangJob) {
        if (!hangJobQueue.contains(hangJob)) {
            Logger2.debug("GGGGG offer");
            Logger2.debug("GGGGGG hostIp = " + hostIp);
            hangJobQueue.offer(hangJob);
        }
    }

    private static synchronized boolean isQueueEmpty() {
        return hangJobQueue.isEmpty();
    }

    private static synchronized HangJob pollJob() {
        return hangJobQueue.poll();
    }

    /**
     * pollJob has already removed the job by the time run calls this. It therefore only removes a
     * matching job that was offered again while this one was being sent.
     */
    private static synchronized void removeJob(HangJob hangJob) {
        hangJobQueue.remove(hangJob);
    }

    /**
     * Returns true when the job counts as handled. run removes the job whatever this returns, and
     * every event is posted here before returning.
     */
    private boolean sendJob(String hostIp, int port, HangJob hangJob) {

        //清除之前的连接
        try {
            // Clears any connection left over from an earlier job, so that the fields below refer
            // only to this job.
            closeStreams();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A job of type -9999 reports success without opening a connection.
        if (hangJob.getType() == -9999) {
            return true;
        }

        try {
            Logger2.debug("KKKKK hostIp = " + hostIp + ", port = " + port);
            socket = new Socket();
            if (socket == null) {
                throw new SocketException("本机连接出错");
            }
            InetSocketAddress inetSocketAddress = new InetSocketAddress(hostIp, port);
            // Both the connect timeout and the read timeout are 10000 ms. A read that waits longer
            // throws SocketTimeoutException, which is reported with timeoutErrorMsg.
            socket.connect(inetSocketAddress, 10000);
            socket.setSoTimeout(10000); // 设置超时时间
            outputStream = socket.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            inputStream = socket.getInputStream();
            dataInputStream = new DataInputStream(inputStream);
            sentJson = gson.toJson(hangJob);
            AppLogger.getInstance().logMessage("分机挂单发送：" + sentJson);
            // The prefix counts bytes, not characters. For example, a JSON string of 10 characters
            // that includes one 3-byte character is sent with a length of 12.
            byte[] sentData = sentJson.getBytes("UTF-8");
            // 先写入4字节长度，再写入数据
            dataOutputStream.write(ByteUtil.intToBytes(sentData.length));
            dataOutputStream.write(sentData);
            dataOutputStream.flush();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger2.debug("writeData OK");
            byte[] messageLenAddress = new byte[4];
            // The 4-byte length prefix may arrive in pieces, so reads repeat until it is complete
            // or the stream ends.
            int len = 0;
            while (len < messageLenAddress.length) {
                int r = dataInputStream.read(messageLenAddress, len, messageLenAddress.length - len);
                if (r < 0) {
                    break;
                }
                len += r;
            }
            Logger2.debug("len = " + len);
            for (int i = 0; i < len; i++) {
                Logger2.debug(messageLenAddress[i]);
            }
            // Only a full 4-byte prefix is decoded. When len is shorter, the else branch
            // posts dataErrorMsg.
            if (len == messageLenAddress.length) {
                Logger2.debug("ClientFun messageLenAddress = " + messageLenAddress);
                int dataLength = ByteUtil.bytesToInt(messageLenAddress);
                Logger2.debug("ClientFun dataLength = " + dataLength);
                // A body is read only when 0 < dataLength < 10485760 (10 * 1024 * 1024). A length
                // of 0, a negative length or 10485760 goes to the else branch, which only logs,
                // and the method returns false without posting an event.
                if (!(dataLength <= 0 || dataLength >= 10 * 1024 * 1024)) {
                    byte[] dataAddress = new byte[dataLength];
                    int readLenth = 0;
                    while (readLenth != dataLength) {
                        // A single read may return fewer bytes than asked, so this loops until the
                        // declared length is filled. If the stream ends early, read returns -1 and
                        // the job fails with an EOFException.
                        int rl = dataInputStream.read(dataAddress, readLenth, dataLength - readLenth);
                        if (rl < 0) {
                            throw new EOFException(dataErrorMsg);
                        }
                        readLenth += rl;
                    }
                    // 对得到的字节数组进行转换
                    receivedJson = new String(dataAddress);
                    AppLogger.getInstance().logMessage("分机挂单接收：" + receivedJson);

                    // JSONObject is used only to check status and errorCode, while Gson maps the
                    // whole reply. A reply without status throws a plain Exception, which the last
                    // catch reports as otherErrorMsg followed by returnErrorMsg.
                    JSONObject jsonObject = new JSONObject(receivedJson);
                    if (!jsonObject.has("status")) {
                        throw new Exception(returnErrorMsg);
                    }

                    String status = "";
                    SocketHangReceiptRespond receiptRespond;
                    status = jsonObject.optString("status");
                    receiptRespond = gson.fromJson(receivedJson, SocketHangReceiptRespond.class);
                    if (status.equals("success")) {
                        int type = hangJob.getType();
                        int versionType = hangJob.getVersionType();

                        // Successful replies for types 3 and 4 go to postReceiptEvent with sameId
                        // 0, and type 6 goes to postRespondEvent. In all three cases the method
                        // returns before the account check below.
                        if (type == 3) {
                            postReceiptEvent(receiptRespond, 0L);
                            return true;
                        } else if (type == 4) {
                            postReceiptEvent(receiptRespond, 0L);
                            return true;
                        } else if (type == 6) {
                            postRespondEvent(112233, receiptRespond);
                            return true;
                        }

                        // 添加数据
                        if (receiptRespond.getSameIdMap() == null) {
                            receiptRespond.setSameIdMap(new HashMap<>());
                        }
                        if (hangJob.getType() != receiptRespond.getType()) {
                            receiptRespond.setType(hangJob.getType());
                        }

                        // 判断是不主机的响应并找到相关的挂单
                        if (receiptRespond.getAccount().equalsIgnoreCase(RamStatic.valririoAccount.getAccount())) {
                            int result = 112233;
                            // This branch is reached only when status equals "success", so result
                            // normally stays 112233.
                            if (!receiptRespond.getStatus().equals("success")) {
                                result = 112255;
                            }

                            postRespondEvent(result, receiptRespond);

                            // Jobs of type 0 and 2 are cast to HangTicket. Tickets that are not
                            // splits are printed. Both kinds are then synced through
                            // OperateLogger.
                            if (hangJob.getType() == 0 || hangJob.getType() == 2) {
                                HangTicket hangTicket = (HangTicket) hangJob;
                                if (!hangTicket.isSplitAction()) {
                                    SocketVallaDor vallaDor = hangTicket.getSdkSocketOrder();
                                    SellingData sellingData = RamStatic.session.sellingData;

                                    SdkTicket sdkTicket = new SdkTicket(vallaDor.getUid());
                                    sdkTicket.setDatetime(vallaDor.getDatetime());
                                    SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
                                    // Starts with the logged-in cashier and replaces it with the
                                    // stored cashier whose uid matches the order's cashierUid, if
                                    // one is found.
                                    List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{vallaDor.getCashierUid() + ""});
                                    if (cashiers != null && cashiers.size() > 0) {
                                        cashier = cashiers.get(0);
                                    }
                                    sdkTicket.setSdkCashier(cashier);
                                    sdkTicket.setSdkCustomer(vallaDor.getSdkCustomer());
                                    // The total, tax, service fee, guider, reward points and
                                    // products come from the current session's sellingData, not
                                    // from the order that was sent.
                                    sdkTicket.setTotalAmount(sellingData.amount);
                                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
                                    sdkTicket.setPeopleNum(vallaDor.getCount());
                                    sdkTicket.setTaxFee(sellingData.discountResult.getTaxFee());
                                    sdkTicket.setServiceFee(sellingData.discountResult.getServiceFee());
                                    BigDecimal discount = ((HangTicket) hangJob).getSdkSocketOrder().getDiscount();
                                    // A null discount from the order is replaced by
                                    // AmountUtils.HUNDRED.
                                    sdkTicket.setDiscount(discount == null ? AmountUtils.HUNDRED : discount);
                                    Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
                                    ticket.setSdkRestaurantTables(vallaDor.getSdkRestaurantTables());
                                    ticket.setMarkNO(vallaDor.getMarkNO());
                                    ticket.setSameId(vallaDor.getSameId());
                                    ticket.setRemark(vallaDor.getRemark());
                                    ticket.setSdkGuider(sellingData.guider);
                                    ticket.setCustomerRewardPoint(sellingData.discountResult.getCustomerRewardPoint());
                                    ticket.setInStoreTime(vallaDor.getDatetime());

                                    TicketPrinter ticketPrinter = new TicketPrinter(ticket, sellingData.products);
                                    PrinterManager.getInstance().submitTask(ticketPrinter);
                                }

                                //进行操作同步
                                OperateLogger.syncSameHangReceipts(HangReceiptManager.socketOrderToReceipt(hangTicket.getSdkSocketOrder()));

                            }

                        } else {
                            // 不叶主机的就提示
                            postRespondEvent(112255, receiptRespond);
                            // A "repeat" message still posts the failure event above, but the
                            // method returns true.
                            if (receiptRespond.getMessage().equals("repeat")) {// 重复操作
                                return true;
                            }
                            return false;
                        }

                    } else {
                        // The non-success branch parses the reply again and normalises it in the
                        // same way as the success branch before reporting it.
                        receiptRespond = gson.fromJson(receivedJson, SocketHangReceiptRespond.class);

                        // 添加数据
                        if (receiptRespond.getSameIdMap() == null) {
                            receiptRespond.setSameIdMap(new HashMap<>());
                        }
                        if (hangJob.getType() != receiptRespond.getType()) {
                            receiptRespond.setType(hangJob.getType());
                        }

                        if (hangJob.getType() == 3) {
                            int versionType = hangJob.getVersionType();

                            // For type 3, errorCode 1001 posts a failure result whose message is
                            // handlerOkMsg. Any other error posts the reply's own message.
                            if (jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 1001) {
                                postHangEvent(hangJob.getType(), 112255, versionType, handlerOkMsg);
                            } else {
                                postHangEvent(hangJob.getType(), 112255, versionType, receiptRespond.getMessage());
                            }
                            return false;
                        } else {
                            postRespondEvent(112255, receiptRespond);

                            // Here a "repeat" message counts as handled only for type 0. Other
                            // types return false.
                            if (receiptRespond.getType() == 0) {
                                if (receiptRespond.getMessage().equals("repeat")) {// 重复操作
                                    return true;
                                }
                            }

                            return false;
                        }
                    }
                    // Reached after a successful reply whose account matched, once any printing
                    // and syncing is done.
                    return true;

                } else {
                    // Out-of-range length: only this debug line is written, and control falls
                    // through to return false.
                    Logger2.debug("writeData OK 22222");
                }
            } else {
                // Fewer than 4 prefix bytes arrived before the stream ended.
                postHangEvent(hangJob.getType(), 112255, hangJob.getVersionType(), dataErrorMsg);
            }
        } catch (SocketTimeoutException ex) {
            postHangEvent(hangJob.getType(), 112255, hangJob.getVersionType(), timeoutErrorMsg + ", " + ex.getMessage());
        } catch (IOException ex) {
            postHangEvent(hangJob.getType(), 112255, hangJob.getVersionType(), connectErrorMsg + ", " + ex.getMessage());
        } catch (JSONException | JsonParseException ex) {
            postHangEvent(hangJob.getType(), 112255, hangJob.getVersionType(), dataErrorMsg + ", " + ex.getMessage());
        } catch (Exception ex) {
            postHangEvent(hangJob.getType(), 112255, hangJob.getVersionType(), otherErrorMsg + ": " + ex.getMessage());
        } finally {
            // Runs on every exit path, including the early returns inside try, so each job's
            // connection is closed before the next job starts.
            Logger2.debug("writeData finally");
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
                dataInputStream = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
                inputStream = null;
            }
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
                dataOutputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
                socket = null;
            }

        }
        // Reached after a caught exception, a short prefix or an out-of-range length.
        return false;
    }

    /**
     * Posts a result that does not rely on a parsed reply. Code 112255 also writes the last
     * received and sent JSON to AppLogger.
     */
    private void postHangEvent(int type, int result, int versionType, String msg) {
        // The type and versionType come from the job because no usable reply exists at this point.
        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(versionType);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);

        if (result == 112255) {
            AppLogger.getInstance().logError("分机挂单操作失败，返回：" + receivedJson + "，错误：" + msg + "，发送：" + sentJson);
        }
    }

    /**
     * Passes the reply to HangReceiptManager only for receipt type 1 or a failure result. The
     * event then carries the reply's type, version type, message and markNO.
     */
    private void postRespondEvent(int result, SocketHangReceiptRespond respond) {
        int receiptType = respond.getType();
        if (receiptType == 1 || result == 112255) {
            HangReceiptManager.applyHangReceiptRespond(respond);
        }

        HangEvent event = new HangEvent();
        event.setType(receiptType);
        event.setResult(result);
        event.setVersionType(respond.getVersionType());
        event.setMsg(respond.getMessage());
        event.setMarkNO(respond.getMarkNO());
        BusProvider.getInstance().post(event);

        if (result == 112255) {
            AppLogger.getInstance().logError("分机挂单操作失败，返回:" + receivedJson + "，发送：" + sentJson);
        }
    }

    /**
     * The result follows the reply's status. Types 3 and 4 also carry the order and item uids, and
     * type 5 carries the deleted receipt uids. Both callers shown pass sameId 0.
     */
    private void postReceiptEvent(SocketHangReceiptRespond respond, long sameId) {
        int receiptType = respond.getType();
        int result = 112233;
        if (!respond.getStatus().equals("success")) {
            result = 112255;
        }

        HangEvent hangEvent = new HangEvent();
        hangEvent.setType(receiptType);
        hangEvent.setResult(result);
        hangEvent.setVersionType(respond.getVersionType());
        hangEvent.setMsg(respond.getMessage());
        hangEvent.setMarkNO(respond.getMarkNO());
        if (receiptType == 3 || receiptType == 4) {
            hangEvent.setVallaDorUid(respond.getVallaDorUid());
            hangEvent.setVallaDorItemUid(respond.getVallaDorItemUid());
        } else if (receiptType == 5) {
            hangEvent.setDeleteReceiptUids(respond.getDeleteReceiptUids());
        }
        hangEvent.setSameId(sameId);

        Logger2.debug("event.getMarkNO() = " + hangEvent.getMarkNO());
        Logger2.debug("event.getSameId() = " + hangEvent.getSameId());
        Logger2.debug("event.getVallaDorUid() = " + hangEvent.getVallaDorUid());
        Logger2.debug("event.getVallaDorItemUid() = " + hangEvent.getVallaDorItemUid());
        Logger2.debug("event.getDeleteReceiptUids() = " + hangEvent.getDeleteReceiptUids());

        BusProvider.getInstance().post(hangEvent);
        if (result == 112255) {
            AppLogger.getInstance().logError("分机挂单操作失败，返回:" + receivedJson + "，发送：" + sentJson);
        }
    }

    @Override
    public void run() {
        // Checks the flag once per pass, so stop takes effect after the current job or the current
        // 50 ms sleep ends.
        while (running) {

            if (isQueueEmpty()) {

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Logger2.error(e);
                }
            } else {
                HangJob hangJob = pollJob();

                // poll returns null on an empty ArrayDeque, so a null here is skipped.
                if (hangJob == null) {
                    continue;
                }

                // Both branches remove the job, so each job is attempted once and never retried,
                // whatever the result.
                if (sendJob(hostIp, port, hangJob)) {
                    removeJob(hangJob);
                } else {
                    removeJob(hangJob);
                }
            }
        }
    }

    @Override
    public void start() {
        running = true;
        // start re-reads the settings each time it is called. Each call with a non-empty host
        // starts a new thread, and all such threads drain the same static queue.
        hostIp = AppSettings.getServerIpInfo();
        String portInfo = AppSettings.getServerPortInfo();
        // An empty port setting falls back to 9315. A value that is not a number makes parseInt
        // throw out of start before any thread starts.
        if (!portInfo.equals("")) {
            port = Integer.parseInt(portInfo);
        } else {
            port = 9315;
        }

        if (hostIp != null && !hostIp.equals("")) {
            Thread t = new Thread(this);
            // Daemon, so this thread does not keep the process alive.
            t.setDaemon(true);
            t.start();
        }
    }

    @Override
    public void stop() {
        running = false;

        // Copies the field once, because sendJob can set socket to null at any time on its own
        // thread.
        Socket s = socket;
        if (s != null && !s.isClosed()) {
            try {
                // Shutting down the input and output ends a read or write that is blocked in
                // sendJob now, rather than after the 10-second timeout.
                s.shutdownInput();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                s.shutdownOutput();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                s.close();
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
    }
}
