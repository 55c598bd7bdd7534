/*
 * Talks to a USB compute device that is matched by vendor and product id. Commands go out as a
 * text header plus an optional payload on a bulk OUT endpoint, and replies come back as a text
 * header plus a body on a bulk IN endpoint. The public command methods build the header and
 * payload through sendCommand or the file senders. sendRequest writes them on a pooled thread, and
 * a busy flag lets only one request be outstanding at a time. A receive thread started by connect
 * reads each reply header, clears busy, parses the command, status and length, reads the body, and
 * completes the single stored callback. Two header layouts exist, chosen by the mode that
 * AiImageManager reports.
 */
package app.ai.parse;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.ValririoCalculateRodsFaceApi;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils.LibUsbClassCode;
import cn.valririo.www.vo.ai.AiRespondData;

import app.beldavo.AiImageManager;
import app.beldavo.AiRegisterManager;
import app.callback.ResultCallback;
import config.AppSettings;
import app.config.RamStatic;
import app.log.AppLogger;
import app.net.ExecutorPools;
import app.resources.StringIds;
import app.settings.StoragePaths;
import log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * getInstance keeps one lazily created instance, though the constructor is also public. Requests
 * and the receive thread share responseCallback, busy and lastActivityTime.
 */
public class CalcRodsUsbClient {

    /**
     * Receives the outcome of one request. notifySuccess, notifyError and the sendRequest guards
     * all skip a null callback.
     */
    public interface ResponseCallback {
        void success(AiRespondData data);

        void error(String error);
    }

    /**
     * connected is true only after the interface was claimed. hasDevice is true whenever a
     * matching device was found, even while permission is still pending.
     */
    public interface ConnectionCallback {
        void onResult(boolean connected, boolean hasDevice);
    }

    /**
     * Used both in the receiver's IntentFilter and in the permission PendingIntent, so the
     * system's grant result comes back to UsbPermissionReceiver.
     */
    private static final String MANAGER_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Set by findEndpoints when a matching interface is found. disconnect and reconnectDevice
     * release the connection only when this is set.
     */
    private UsbDevice usbDevice = null;
    private UsbInterface usbInterface = null;
    private Context context;
    private UsbPermissionReceiver usbReceiver;

    /**
     * Replaced in openConnection only after the new connection has claimed the interface. Every
     * bulkTransfer call goes through this field.
     */
    private UsbDeviceConnection usbConnection;
    /**
     * Filled by findEndpoints according to endpoint type and direction. Only the bulk IN and OUT
     * pair carries traffic in this class.
     */
    private UsbEndpoint controlEndpoint, bulkInEndpoint, bulkOutEndpoint,
            interruptInEndpoint, interruptOutEndpoint;
    private ResponseCallback responseCallback;
    /**
     * Upper bound for each outgoing chunk and the size of the header receive buffer. The receive
     * paths also hard-code 16 * 1000, so the two values must stay equal.
     */
    private final int chunkSize = 16000;
    private final int sendTimeoutMs = 3000;
    /**
     * Time after the last activity before the receive loop fails the request with a timeout
     * message.
     */
    private final int responseTimeoutMs = 6000;
    /**
     * Window after connecting in which a failed header write is reported as the device still
     * starting, rather than triggering reconnectDevice.
     */
    private final int startupTimeoutMs = 40000;
    private final int headerLength = 48;
    /**
     * Changed only through setConnected. sendRequest refuses to write while this is false.
     */
    private boolean connected = false;
    /**
     * Time of the last setConnected(true) call, compared against startupTimeoutMs.
     */
    private long connectedAt = 0;
    /**
     * Set by sendRequest and cleared by clearBusy. That happens either when any reply header
     * arrives or through notifyError.
     */
    private boolean busy = false;
    /**
     * Zero means no reply timeout is being watched. File uploads set it to zero so long transfers
     * cannot time out, and data chunks refresh it.
     */
    private long lastActivityTime = 0;
    /**
     * Recorded only after the header was written. It feeds the busy error message and gives
     * get_images a longer reply window.
     */
    private String lastCommand;

    private static CalcRodsUsbClient instance;

    /**
     * Builds the instance on first use with the application object as context. disconnect sets
     * instance to null, so the next call creates a fresh client with cleared state.
     */
    public static CalcRodsUsbClient getInstance() {
        if (instance == null) {
            instance = new CalcRodsUsbClient(ManagerApp.getInstance());
        }
        return instance;
    }

    public CalcRodsUsbClient(Context context) {
        this.context = context;
    }


    /**
     * The three identifiers travel as text rows ahead of data. In mode 1, sendCommand drops the
     * rows and only data is sent.
     */
    public void modifyResult(String oldId, String oldBarcode, String newBarcode, byte[] data, ResponseCallback callback) {
        Logger2.debug("jcs---->oldId = " + oldId + "  oldBarcode = " + oldBarcode + "  newBarcode = " + newBarcode);
        sendCommand("modify_result", data, callback, oldId, oldBarcode, newBarcode);
    }

    /**
     * name is packed as a single text row in front of the photo bytes. The reply is parsed by the
     * register branch of the receive loop.
     */
    public void register(String name, byte[] photoData, ResponseCallback callback) {
        sendCommand("register", photoData, callback, name);
    }

    public void initializeFaceApi(ResponseCallback callback) {
        sendCommand("face_initial", null, callback);
    }

    /**
     * Wraps the caller's callback. On success the study list is cleared on a pooled thread before
     * the caller is told, with null data. Errors pass straight through.
     */
    public void initialize(ResponseCallback callback) {
        sendCommand("initial", null, new ResponseCallback() {
            @Override
            public void success(AiRespondData data) {
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AiRegisterManager.clearStudyList();
                        callback.success(null);
                    }
                });
            }

            @Override
            public void error(String error) {
                callback.error(error);
            }
        });
    }


    /**
     * A not-found reply to any command starting with delete counts as success, so deleting an
     * already absent result still succeeds.
     */
    public void deleteResult(String oldId, String oldBarcode, byte[] data, ResponseCallback callback) {
        sendCommand("delete_result", data, callback, oldId, oldBarcode);
    }


    /**
     * 设置返回数量
     *
     * @param num
     */
    public void setReturnCount(String num) {
        // Sent with no callback, so the reply is read and dropped. If another request is running,
        // the busy check returns silently and nothing is sent.
        sendCommand("set_return_count", null, null, num);
    }

    public void detect(byte[] data, ResponseCallback callback) {
        sendCommand("detect", data, callback);
    }

    /**
     * 删除，文件名称需包含&，&之前的部分一并发送
     */
    public void delete(String fileName, ResponseCallback callback) {
        // Sends the full name and the part before the first ampersand as two rows; for example,
        // "12&a.jpg" gives the rows "12&a.jpg" and "12". Without an ampersand nothing is sent.
        if (fileName != null && fileName.contains("&")) {
            sendCommand("delete", null, callback, fileName, fileName.split("&")[0]);
        } else {
            if (callback != null) {
                callback.error("删除失败，文件名称不包含&");
            }
            Logger2.debug("jcs---->删除失败，文件名称不包含&");
        }
    }

    public void setDetectScore(String threshold, ResponseCallback callback) {
        sendCommand("set_detect_score", null, callback, threshold);
    }


    public void setAccount(String count, ResponseCallback callback) {
        sendCommand("set_account", null, callback, count);
    }

    public void getAccount(ResponseCallback callback) {
        sendCommand("get_account", null, callback);
    }

    /**
     * 同步当前日期时间
     */
    public void sendDateTime() {
        // The time text is the compact date, a space, then the time of day, in whatever format
        // DateUtil produces.
        String time = DateUtil.getTodayCompactDate() + " " + DateUtil.getCurrentTimeOfDay();
        Logger2.debug("jcs---->firstConnectSetData 时间：" + time);
        // No callback is attached. syncDateTimeIfPending calls this once after the first
        // successful reply of a connection.
        sendCommand("set_datetime", null, null, time);
    }

    public void getVersion(ResponseCallback callback) {
        sendCommand("version", null, callback);
    }

    /**
     * 获取日志
     */
    public void getLog(ResponseCallback callback) {
        Logger2.debug("jcs---->发起日志获取请求");
        sendCommand("log", null, callback);
    }

    /**
     * 获取人脸日志
     */
    public void getFaceLog(ResponseCallback callback) {
        sendCommand("face_log", null, callback);
    }

    /**
     * 获取人脸库最近更新时间
     */
    public void getFaceDbTime(ResponseCallback callback) {
        sendCommand("face_db_time", null, callback);
    }

    /**
     * 获取人脸库当前更新账户
     */
    public void getFaceAccount(ResponseCallback callback) {
        sendCommand("face_get_account", null, callback);
    }

    public void getIds(ResponseCallback callback) {
        // Unlike the other getters, this sends the command name itself as a 7-byte payload. With
        // no rows added, the header's length field reads 7 in either mode.
        sendCommand("get_ids", "get_ids".getBytes(), callback);
    }

    public void getImages(ResponseCallback callback) {
        sendCommand("get_images", null, callback);
    }

    /**
     * 设置人脸库当前更新账户
     */
    public void setFaceAccount(String account, ResponseCallback callback) {
        sendCommand("face_set_account", null, callback, account);
    }

    /**
     * 图片识别
     */
    public void recognize(byte[] data, ResponseCallback callback) {
        // In mode 2 the command depends on whether sale returns are enabled. In other modes the
        // image goes out as a plain detect.
        if (AiImageManager.isCalcRods2Mode()) {
            sendCommand(AppSettings.enableSaleReturn ? "recognition_pr" : "recognition", data, callback);
        } else {
            sendCommand("detect", data, callback);
        }
    }

    /**
     * 批量新增
     */
    public void batchRegister(File file, ResponseCallback callback) {
        // The file length goes into the 16-character length field after the command header. The
        // file itself is streamed by sendRequest once the header is written.
        Logger2.debug("jcs---->", " 文件大小 = " + file.length());
        String length = file.length() + "";
        String headerStr = buildHeader("batch_register");
        int num = 16;

        // The header serves as the format string, and %01$-16s appends the length padded on the
        // right to 16 characters; for 1234 bytes this adds "1234" plus 12 spaces.
        headerStr = String.format(headerStr + "%01$-" + num + "s", length);
        List<File> files = new ArrayList<>();
        files.add(file);
        sendFileRequest(headerStr, "batch_register", files, callback);
    }

    /**
     * 更新模型文件
     */
    public void updateModel(String file, ResponseCallback callback) {
        // rootPath is joined to file by plain concatenation, so it must end with a separator. A
        // missing file reports length 0, and opening it for streaming then throws, which ends as
        // an error callback.
        File file2 = new File(StoragePaths.rootPath + file);
        long length = file2.length();
        String headerStr = buildHeader("model");
        int num = 16;
        headerStr = String.format(headerStr + "%01$-" + num + "s", String.valueOf(length));
        List<File> files = new ArrayList<>();
        files.add(file2);
        sendFileRequest(headerStr, "model", files, callback);
    }

    /**
     * 更新模型文件
     */
    public void updateModelFiles(ResponseCallback callback) {
        File label_rknn = new File(StoragePaths.rootPath + "label_rknn.pbtxt");
        long label_rknn_length = label_rknn.length();
        File frozen_inference_graph_rknn = new File(StoragePaths.rootPath + "frozen_inference_graph.rknn");
        long frozen_inference_graph_rknn_length = frozen_inference_graph_rknn.length();

        String headerStr = buildHeader("model");
        int num = 16;
        // Both lengths share the one 16-character field, separated by a comma, as in
        // "120,5000000". The two files are then streamed back to back in this order, with nothing
        // between them.
        headerStr = String.format(headerStr + "%01$-" + num + "s", label_rknn_length + "," + frozen_inference_graph_rknn_length);
        List<File> files = new ArrayList<>();
        files.add(label_rknn);
        files.add(frozen_inference_graph_rknn);
        sendFileRequest(headerStr, "model", files, callback);
    }


    /**
     * 更新code.zip文件
     */
    public void updateCode(ResponseCallback callback) {
        // Same single-file layout as updateModel, but sent under the code command with a fixed
        // file name.
        File file2 = new File(StoragePaths.rootPath + "code.zip");
        long length = file2.length();
        String headerStr = buildHeader("code");
        int num = 16;
        headerStr = String.format(headerStr + "%01$-" + num + "s", String.valueOf(length));
        List<File> files = new ArrayList<>();
        files.add(file2);
        sendFileRequest(headerStr, "code", files, callback);
    }

    /**
     * 更新人脸库
     */
    public void updateFaceDb(File file, ResponseCallback callback) {
        // Same layout as batchRegister, sent under the face_update_db command.
        Logger2.debug("jcs---->", " 文件大小 = " + file.length());
        String length = file.length() + "";
        String headerStr = buildHeader("face_update_db");
        int num = 16;

        headerStr = String.format(headerStr + "%01$-" + num + "s", length);
        List<File> files = new ArrayList<>();
        files.add(file);

        sendFileRequest(headerStr, "face_update_db", files, callback);
    }

    /**
     * 更新pspl_libusb.zip
     */
    public void updateLibusb(ResponseCallback callback) {
        // Unlike the other updates, the zip is read whole into memory and sent as an ordinary code
        // command payload, split into 16000-byte chunks.
        byte[] current = FileUtils2.readFileBytes(new File(StoragePaths.rootPath + "pspl_libusb.zip"));
        sendCommand("code", current, callback);
    }


    /**
     * The guards run on the calling thread and the writes on a pooled thread. Being disconnected,
     * a face database update in progress, or a busy client each fail the callback immediately.
     * Otherwise busy is set and the callback stored before writing, so the receive thread can
     * answer it.
     */
    private void sendRequest(String head, String command, byte[] data, List<File> files, ResponseCallback callback) {
        if (!connected) {
            String disConnected_str = ManagerApp.getInstance().getString(StringIds.calculate_rods_is_disconnected);
            BusProvider.getInstance().post(new ToastEvent(disConnected_str));
            if (callback != null) {
                callback.error(disConnected_str);
            }
            // Besides failing the request, a disconnected state starts a connect attempt on the
            // singleton with no callback.
            CalcRodsUsbClient.getInstance().connect(null);
            return;
        }


        if (ValririoCalculateRodsFaceApi.isIsFaceDbUpdating()) {
            String facebUPDATING_str = "人脸库更新中，请稍候";
            BusProvider.getInstance().post(new ToastEvent(facebUPDATING_str));

            if (callback != null) {
                callback.error(facebUPDATING_str);
            }
            return;
        }

        // Only one request may be in flight, because every reply is delivered to the single
        // responseCallback.
        if (busy) {
            if (callback != null) {
                callback.error("计算棒正在执行任务：" + lastCommand);
            }
            return;
        }
        // These assignments happen before the executor runs. A second caller is refused at once,
        // and the timeout clock starts from the request.
        busy = true;
        lastActivityTime = System.currentTimeMillis();
        responseCallback = callback;

        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Logger2.debug("jcs---->准备发送数据头：" + head);
                    // A negative count means the header write failed. Within startupTimeoutMs of
                    // connecting, the message says the device is starting; later, the connection
                    // is rebuilt before the error is reported.
                    if (bulkTransfer(bulkOutEndpoint, head.getBytes(), 0, head.getBytes().length, sendTimeoutMs) < 0) {
                        String timeout_str = ManagerApp.getInstance().getString(StringIds.calculate_time_out);

                        if (System.currentTimeMillis() - connectedAt < startupTimeoutMs) {
                            timeout_str = ManagerApp.getInstance().getString(StringIds.calculate_starting);
                        } else {
                            reconnectDevice();
                        }

                        Logger2.debug("jcs---->" + timeout_str);
                        notifyError(timeout_str);
                        return;
                    }
                    // Set only after the header is accepted, so a failed header leaves the
                    // previous command name in place.
                    lastCommand = command;
                    Logger2.debug("jcs---->请求头数据发送成功：" + head.length());
                    // Files take precedence over data. sendFileRequest always passes null data.
                    if (ListUtil.isNotEmpty(files)) {
                        // Disables the reply timeout for the whole upload, since nothing updates
                        // the activity time while files stream.
                        lastActivityTime = 0;
                        for (File file : files) {
                            Logger2.debug("jcs---->传输文件给计算棒 = " + file.getName());
                            FileInputStream instream = new FileInputStream(file);
                            try {
                            int send = 0;
                            while (instream.available() > 0) {
                                // Each read takes the smaller of the available bytes and
                                // chunkSize; a 40000-byte file goes out as 16000, 16000 and 8000
                                // bytes.
                                int len = instream.available() < chunkSize ? instream.available() : chunkSize;
                                Logger2.debug("jcs---->len =  " + len);
                                byte[] files_buf = new byte[len];

                                instream.read(files_buf);
                                // A failed chunk aborts the whole upload, including any later
                                // files, and reports an error that clears busy.
                                if (bulkTransfer(bulkOutEndpoint, files_buf, 0, len, sendTimeoutMs) < 0) {
                                    notifyError("send error!!!");
                                    instream.close();
                                    Logger2.debug("jcs---->send error!!!");
                                    return;
                                }
                                send += len;
                                Logger2.debug("jcs---->发送成功：" + send);
                            }
                            } finally {
                                instream.close();
                            }
                        }
                    } else if (data != null) {
                        // Slices data by offset without copying. 40000 bytes become writes of
                        // 16000, 16000 and 8000 bytes at offsets 0, 16000 and 32000.
                        int count = 0;
                        int data_length = data.length;
                        while (count < data_length) {
                            int send_length;
                            if (data_length - count > chunkSize) {
                                send_length = chunkSize;
                            } else {
                                send_length = data_length - count;
                            }
                            Logger2.debug("jcs---->准备发送数据：" + send_length);

                            if (bulkTransfer(bulkOutEndpoint, data, count, send_length, sendTimeoutMs) >= 0) {
                                Logger2.debug("jcs---->发送成功：" + data_length);
                            } else {
                                Logger2.debug("jcs---->send error");
                                notifyError("send error");
                                return;
                            }
                            count += send_length;
                            // Refreshed after each chunk, so the reply timeout counts from the
                            // last chunk sent rather than from the start of the request.
                            lastActivityTime = System.currentTimeMillis();
                        }


                    }
                } catch (Exception e) {
                    // Any exception, including a failure to open a file, ends as an error through
                    // notifyError, which also clears busy.
                    notifyError(e.toString());
                }
            }
        });
    }

    /**
     * Does not clear busy; the receive loop already cleared it when the reply header arrived.
     */
    private void notifySuccess(AiRespondData data) {
        if (responseCallback != null) {
            responseCallback.success(data);
        }
    }

    /**
     * Clears busy before calling back, so the callback may start a new request straight away.
     */
    private void notifyError(String error) {
        clearBusy();
        if (responseCallback != null) {
            responseCallback.error(error);
        }
    }

    /**
     * Runs once per connection. setConnected raises the flag, and the first successful reply sends
     * the date and time.
     */
    private void syncDateTimeIfPending() {
        if (pendingFirstConnect) {
            pendingFirstConnect = false;
            Logger2.debug("jcs---->firstConnectSetData start");
            sendDateTime();
        }
    }

    /**
     * Status values found in the reply header's code field. The mode-2 receive loop branches on
     * them.
     */
    static final int AI_RESULT_SUCCESS = 0;
    static final int AI_RESULT_UNSUPPORTED = 1;
    static final int AI_RESULT_ACCOUNT_ERROR = 2;
    static final int AI_RESULT_IMAGE_ERROR = 3;
    static final int AI_RESULT_NOTFOUND = 4;

    /**
     * Ends the receive loop after its current read returns, which can take up to that read's
     * 5-second timeout, and drops the thread reference. Once running is false, startReceiveThread
     * can start a new thread.
     */
    public void resetState() {
        running = false;
        workerThread = null;

    }


    /**
     * 构建请求头
     */
    private String buildHeader(String command) {
        // In mode 1 the header is the command padded to 8 characters. Otherwise it is the command
        // padded to 16 plus a 32-character account digest. With the 16-character length field, the
        // full header is 64 characters in that layout and 24 in mode 1.
        String headerStr;
        if (!AiImageManager.isCalcRods1Mode()) {

            String account = RamStatic.valririoAccount.getAccount();

            // The digest is md5 of a string made of the md5 of the account's upper-cased first
            // character followed by the lower-cased account.
            String account_n1 = String.format("%-32s", CryptoUtil2.md5(CryptoUtil2.md5(String.valueOf(account.charAt(0)).toUpperCase()) + account.toLowerCase()));
            Logger2.debug("jcs---->accountMd5 = " + account_n1);
            headerStr = String.format("%-16s", command) + account_n1;

            Logger2.debug("jcs---->headerStr = " + headerStr);
        } else {
            headerStr = String.format("%-8s", command);
        }

        return headerStr;
    }

    /**
     * Left-justifies to 8 characters, so 12 becomes "12" followed by six spaces. Longer values are
     * not cut.
     */
    private String formatCount(int length) {
        return String.format("%-8s", length);
    }

    /**
     * 发送二进制文件
     */
    private void sendFileRequest(final String head, String command, List<File> files, ResponseCallback callback) {
        sendRequest(head, command, null, files, callback);
    }

    /**
     * Loop flag of the receive thread. startReceiveThread returns early while it is true, so a
     * second call does not start another loop.
     */
    boolean running = false;

    /**
     * Holds each reply header. It is the buffer dumped in hex to the log when parsing throws.
     */
    private byte[] receiveBuffer = new byte[chunkSize];
    private Thread workerThread;
    /**
     * Set by setConnected and consumed by syncDateTimeIfPending.
     */
    private boolean pendingFirstConnect = false;

    /**
     * One loop serves both modes. Each pass waits up to 5 seconds for a header, parses it, reads
     * the body the header announces and completes the stored callback. After each pass it checks
     * the reply timeout.
     */
    public void startReceiveThread() {
        if (running) {
            return;
        }
        running = true;
        workerThread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    try {
                        if (!AiImageManager.isCalcRods1Mode()) {
                            // Reads up to 16000 bytes with a 5-second timeout. A timeout gives a
                            // non-positive count, so the pass skips parsing and goes to the
                            // timeout check.
                            int result_bit_length = bulkTransfer(bulkInEndpoint, receiveBuffer, 0, 16 * 1000, 5 * 1000);

                            if (result_bit_length > 0) {

                                String str = HexCodec.toDefaultString(receiveBuffer);
                                Logger2.debug("jcs---->receiveBulkMessageToPoint: 接收到str =" + str);
                                // Any received header ends the busy state before its body is read.
                                clearBusy();
                                // Mode 2 reply layout: characters 0-16 hold the command name,
                                // 16-32 the status code and 32-48 the body length, each padded
                                // with spaces. "detect", "0" and "120", each padded, give start
                                // detect, code 0 and length 120.
                                String start = str.substring(0, 16).replace(" ", "");


                                int code = Integer.parseInt(str.substring(16, 32).replace(" ", ""));
                                int data_length = Integer.parseInt(str.substring(32, 48).replace(" ", ""));

                                Logger2.debug("jcs---->receiveBulkMessageToPoint: start = " + start + "  code = " + code + "  ret = " + data_length);

                                if (code == AI_RESULT_SUCCESS) {

                                    switch (start) {
                                        case "detect":
                                        case "recognition":
                                        case "recognition_pr":
                                        case "recognition_fr":
                                        case "face_recognition":
                                        case "register":
                                        case "modify_result":
                                            // Result commands carry a tensor-list body. An empty
                                            // body gives null, which is passed to the builders as
                                            // is.
                                            List<Object[]> resultList = data_length > 0 ? readResultList(data_length) : null;
                                            // register and modify_result share one builder.
                                            // detect, face_recognition and recognition_fr each
                                            // have their own.
                                            if (start.equals("register") || start.equals("modify_result")) {
                                                notifySuccess(new AiRespondData(AiResultParser.buildRegister(resultList)));
                                            } else {
                                                if (start.equals("detect")) {
                                                    notifySuccess(new AiRespondData(AiResultParser.buildDetectResults(resultList)));
                                                } else if (start.equals("face_recognition")) {
                                                    notifySuccess(new AiRespondData((Object) AiResultParser.buildFaceResults(resultList)));
                                                } else if (start.equals("recognition_fr")) {
                                                    notifySuccess(new AiRespondData((Object) AiResultParser.buildFreshResults(resultList)));

                                                } else {
                                                    // For recognition and recognition_pr, a list of
                                                    // exactly one row is reported as success with null
                                                    // data. Any other size goes through the detect
                                                    // builder.
                                                    if (resultList != null && resultList.size() == 1) {
                                                        notifySuccess(null);
                                                    } else {
                                                        notifySuccess(new AiRespondData(AiResultParser.buildDetectResults(resultList)));
                                                    }
                                                }

                                            }

                                            break;
                                        case "get_ids":

                                            Logger2.debug("jcs---->getids 成功");
                                            List<Object[]> temp1 = readResultList(data_length);
                                            // The body is a tensor list that getStringArray turns
                                            // into strings.
                                            notifySuccess(new AiRespondData(AiResultParser.getStringArray(temp1)));
                                            break;
                                        case "set_image_count":


                                        {
                                            Logger2.debug("jcs---->设置每类商品最多可存储数量 成功");
                                            // The caller is told first. The returned barcodes are
                                            // then passed to registerPictureList, whose outcome is
                                            // ignored.
                                            List<Object[]> temp = readResultList(data_length);

                                            String[] goodsBarcodes = AiResultParser.getStringArray(temp);

                                            notifySuccess(new AiRespondData(goodsBarcodes));
                                            if (goodsBarcodes != null && goodsBarcodes.length > 0) {
                                                List<String> list = new ArrayList<>(goodsBarcodes.length);
                                                Collections.addAll(list, goodsBarcodes);
                                                AiRegisterManager.registerPictureList(list, false, new ResultCallback() {
                                                    @Override
                                                    public void success() {

                                                    }

                                                    @Override
                                                    public void error(String error) {

                                                    }
                                                });
                                            }
                                        }
                                        break;
                                        case "get_images": {
                                            // The body is streamed straight into aiImages.zip,
                                            // overwriting any earlier file.
                                            saveReceivedFile(start, data_length, getLogFile(StoragePaths.rootPath, "aiImages.zip"));
                                            notifySuccess(null);
                                        }
                                        break;
                                        case "face_log":
                                        case "log":


                                            // The body is written to the log file before
                                            // uploading. The caller is answered by the upload
                                            // callback, not here.
                                            saveReceivedFile(start, data_length, getLogFile(StoragePaths.rootPath, "ValririoAILog.log"));
                                            // Captured now because responseCallback may be
                                            // replaced by a later request before the upload
                                            // finishes.
                                            final ResponseCallback logCallback = responseCallback;
                                            String filePath = StoragePaths.rootPath + "ValririoAILog.log";


                                            String savePath;
                                            // face_log and log go to different remote folders,
                                            // each keyed by the lower-cased account and the device
                                            // id.
                                            if (start.equals("face_log")) {

                                                savePath = "/home/face_log_files/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + ClickGuard.getDeviceId(context);

                                            } else {
                                                savePath = "/home/log_files/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + ClickGuard.getDeviceId(context);
                                            }

                                            AiImageManager.uploadLog("ValririoAILog.log", filePath, savePath, new AiImageManager.UploadCallback() {
                                                @Override
                                                public void onComplete(boolean success, String error) {
                                                    if (success) {

                                                        Logger2.debug("jcs---->log上传成功 savePath = " + savePath);
                                                        if (logCallback != null) {
                                                            logCallback.success(null);
                                                        }
                                                    } else {
                                                        Logger2.debug("jcs---->log上传失败 savePath = " + savePath);
                                                        if (logCallback != null) {
                                                            logCallback.error(error);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onProgress(long percentage) {

                                                }
                                            });

                                            break;
                                        default: {
                                            String result = readResultText(data_length);
                                            Logger2.debug("jcs---->执行成功 head = " + start + ",result =" + result);
                                            notifySuccess(new AiRespondData(result));
                                        }
                                    }
                                    // Only successful replies trigger the pending date sync, so it
                                    // waits until the device has answered once after connecting.
                                    syncDateTimeIfPending();
                                } else if (code == AI_RESULT_UNSUPPORTED) {
                                    //返回信息中带提示
                                    readResultText(data_length);
                                    // The body is read even though the text is unused, so its
                                    // bytes are taken off the endpoint before the next header
                                    // read.
                                    notifyError(ManagerApp.getInstance().getString(StringIds.calcualte_rods_unsupport));
                                } else if (code == AI_RESULT_ACCOUNT_ERROR) {
                                    readResultText(data_length);
                                    String account_check_error = ManagerApp.getInstance().getString(StringIds.account_check_error);
                                    // Unlike the other failure codes, an account error also raises
                                    // a toast.
                                    BusProvider.getInstance().post(new ToastEvent(account_check_error));
                                    notifyError(account_check_error);
                                } else if (code == AI_RESULT_IMAGE_ERROR) {
                                    //返回信息中带提示
                                    String result = ManagerApp.getInstance().getString(R.string.request_parameter_error) + readResultText(data_length);
                                    // Image errors that fall within ClickGuard's fast-click window
                                    // are not passed to the callback. busy was already cleared
                                    // when the header arrived.
                                    if (!ClickGuard.isFastClick("ERROR_CODE_3")) {

                                        notifyError(result);
                                    }
                                } else if (code == AI_RESULT_NOTFOUND) {

                                    String notFoundMsg = readResultText(data_length);
                                    // A not-found reply to any delete command is treated as
                                    // success.
                                    if (start.startsWith("delete")) {
                                        notifySuccess(null);
                                    } else {
                                        notifyError(notFoundMsg);
                                    }

                                } else {
                                    Logger2.debug("jcs---->返回未知code = " + code);
                                    notifyError(readResultText(data_length));
                                }
                            }

                        } else {
                            // Mode 1 reply layout: characters 0-8 hold the command name, and 8-24
                            // hold a data field that is either a body length or a status text.
                            int ret_t = bulkTransfer(bulkInEndpoint, receiveBuffer, 0, 16 * 1000, 5 * 1000);
                            if (ret_t > 0) {
                                String str = HexCodec.toDefaultString(receiveBuffer);
                                Logger2.debug("jcs---->receiveBulkMessageToPoint: 接收到str =" + str);
                                clearBusy();
                                String start = str.substring(0, 8).replace(" ", "");

                                String data = str.substring(8, 24).replace(" ", "");
                                Logger2.debug("jcs---->receiveBulkMessageToPoint: start = " + start + "   data = " + data);

                                // detect and classify put the body length in the data field, and a
                                // tensor-list body follows.
                                if (start.startsWith("detect") || start.startsWith("classify")) {
                                    //模式一：识别返回
                                    int len = Integer.parseInt(data);
                                    List<Object[]> resultList = readResultList(len);
                                    notifySuccess(new AiRespondData(AiResultParser.getDetectResults(resultList)));
                                } else if (start.startsWith("model") || start.startsWith("code")) {
                                    //模式二：code.zip或pspl_libusb.zip和参数文件更新
                                    if (data.contains("succeed")) {
                                        // model and code replies carry their outcome in the data
                                        // field. Text containing "succeed" means success; anything
                                        // else is passed on as the error.
                                        notifySuccess(null);
                                    } else {
                                        notifyError(data);
                                    }

                                } else if (start.startsWith("log")) {
                                    //模式三：日志获取返回
                                    int len = Integer.parseInt(data);
                                    // Captured before the upload for the same reason as in mode 2.
                                    // A zero length means no log, and the caller is answered with
                                    // success right away.
                                    final ResponseCallback logCallback = responseCallback;
                                    if (len > 0) {

                                        saveReceivedFile(start, len, getLogFile(StoragePaths.rootPath, "ValririoAILog.log"));

                                        String filePath = StoragePaths.rootPath + "ValririoAILog.log";
                                        // Unlike the mode-2 path, this remote path ends with the
                                        // file name.
                                        String savePath = "/home/log_files/" + RamStatic.valririoAccount.getAccount().toLowerCase() + "/" + ClickGuard.getDeviceId(context) + "/ValririoAILog.log";

                                        AiImageManager.uploadLog("ValririoAILog.log", filePath, savePath, new AiImageManager.UploadCallback() {
                                            @Override
                                            public void onComplete(boolean success, String error) {
                                                if (success) {

                                                    Logger2.debug("jcs---->log上传成功 savePath = " + savePath);
                                                    if (logCallback != null) {
                                                        logCallback.success(null);
                                                    }
                                                } else {
                                                    Logger2.debug("jcs---->log上传失败 savePath = " + savePath);
                                                    if (logCallback != null) {
                                                        logCallback.error(error);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onProgress(long percentage) {

                                            }
                                        });
                                    } else {
                                        notifySuccess(null);
                                    }
                                } else {
                                    //其他情况：返回错误
                                    notifyError(str);
                                    // The error is reported first, then ret_t more bytes are read
                                    // off the endpoint.
                                    readResultText(ret_t);
                                }


                            }
                        }

                    } catch (Exception e) {


                        // Exceptions from reading or parsing, such as a number format error in the
                        // header, are logged with the raw buffer in hex and then end the request.
                        AppLogger.getInstance().logMessage(e.toString());
                        AppLogger.getInstance().logMessage("异常解析串：", HexCodec.toHex(receiveBuffer));

                        notifyError(e.toString());
                        Logger2.debug("jcs---->receiveBulkMessageToPoint error: " + e.toString());
                    }
                    // A request times out once more than responseTimeoutMs has passed since the
                    // last activity; get_images may wait up to 180 seconds instead. notifyError
                    // resets lastActivityTime to zero, so the timeout fires once per request.
                    if (lastActivityTime != 0 && System.currentTimeMillis() - lastActivityTime > responseTimeoutMs) {
                        if (lastCommand != null && (Commands_GET_IMAGES.equals(lastCommand) && System.currentTimeMillis() - lastActivityTime < 180 * 1000)) {
                            // get_images 最长等待 180 秒
                        } else {
                            notifyError(ManagerApp.getInstance().getString(StringIds.calculate_time_out));
                        }

                    }
                }
                Logger2.debug("jcs---->receiveBulkMessageToPoint 已退出");
            }
        };
        workerThread.start();
    }

    /**
     * Compared with lastCommand to grant get_images its longer reply window.
     */
    private static final String Commands_GET_IMAGES = "get_images";

    /**
     * Resets both the busy gate and the timeout clock. Called on every reply header and through
     * every notifyError.
     */
    public void clearBusy() {
        lastActivityTime = 0;
        busy = false;
    }


    /**
     * Creates the parent folder with a single mkdir if it is absent, then joins parent and name by
     * plain concatenation, so parent must end with a separator.
     */
    private File getLogFile(String parent, String name) {

        File file = new File(parent);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(parent + name);
        return file;
    }

    /**
     * Streams ret bytes from the IN endpoint into file in blocks of up to 16000 bytes, each with a
     * 1-second timeout. A negative read stops early and leaves a shorter file. I/O failures
     * surface as IllegalStateException, which the receive loop turns into an error.
     */
    private void saveReceivedFile(String head, int ret, File file) {

        Logger2.debug("jcs---->accessFile  receiveBulkMessageToPoint: 即将接收数据长度 = " + ret);


        byte[] buffer = new byte[16 * 1000];
        int count = 0;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            while (count < ret) {
                int recLen = (ret - count);
                recLen = recLen > 16 * 1000 ? 16 * 1000 : recLen;
                Logger2.debug("jcs---->accessFile  run: count = " + count + "   recLen = " + recLen);
                int ret_t = bulkTransfer(bulkInEndpoint, buffer, 0, recLen, 1 * 1000);
                Logger2.debug("jcs---->accessFile  ret_t = " + ret_t);
                if (ret_t < 0) {
                    break;
                }
                fos.write(buffer, 0, ret_t);
                fos.flush();
                count += ret_t;
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a zero length. Otherwise it decodes only the first data_length bytes as
     * UTF-8, since receiveBulkData rounds its buffer up to whole 16000-byte blocks.
     */
    private String readResultText(int data_length) {
        if (data_length > 0) {
            byte[] buf = receiveBulkData(data_length);
            String dataMsg = HexCodec.toUtf8String(Arrays.copyOf(buf, data_length));
            Logger2.debug("jcs---->dataMsg = " + dataMsg);
            return dataMsg;
        }
        return null;
    }

    /**
     * Body layout: 8 bytes for the entry count, then count four-byte little-endian sizes, then the
     * entries back to back. Each entry goes through parseTensor, and null rows are dropped.
     */
    private List<Object[]> readResultList(int data_length) {


        byte[] buf = receiveBulkData(data_length);


        byte[] buf_long = new byte[8];
        System.arraycopy(buf, 0, buf_long, 0, 8);


        Logger2.debug("jcs---->receiveBulkMessageToPoint: " + HexCodec.toHex(buf_long));
        // The count bytes are turned into hex text, stripped of spaces and parsed as a decimal
        // number, so the text 0000000000000003 means 3. A parse failure leaves count at 0, which
        // returns null.
        String s = HexCodec.toHex(buf_long).replace(" ", "");
        Logger2.debug("jcs---->receiveBulkMessageToPoint: " + s);
        int count = 0;
        try {
            count = Integer.parseInt(s);
        } catch (Exception e) {
            Logger2.debug("jcs---->parseInt =" + e);
        }
        Logger2.debug("jcs---->count =" + count);

        // Rejects counts whose size table cannot fit. With data_length 40, at most (40 - 8) / 4 =
        // 8 entries are accepted.
        if (count <= 0 || count > (data_length - 8) / 4){
            return null;
        }

        // 前 8 字节为条目数，随后每条目 4 字节长度
        int index = 8;
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            Logger2.debug("jcs---->run:  i = " + i);
            byte[] buf_int = new byte[4];
            buf_int[0] = buf[index++];
            buf_int[1] = buf[index++];
            buf_int[2] = buf[index++];
            buf_int[3] = buf[index++];
            sizes[i] = HexCodec.readIntLittleEndian(buf_int);
            Logger2.debug("jcs---->receiveBulkMessageToPoint read: + buf[" + i + "] = " + sizes[i]);
        }


        // Entries start right after the size table, at 8 + 3 * 4 = 20 for three entries.
        index = 8 + count * 4;


        byte index_index = 0;
        List receiveList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int contenSize = sizes[i];
            // A single negative size, or one that runs past data_length, makes the whole result
            // null rather than a partial list.
            if (contenSize < 0 || contenSize > data_length - index) {
                return null;
            }
            byte[] barcodeBuffer = new byte[contenSize];
            System.arraycopy(buf, index, barcodeBuffer, index_index, contenSize);
            index += contenSize;
            Logger2.debug("jcs---->receiveBulkMessageToPoint receiveList: " + HexCodec.toHex(barcodeBuffer));
            receiveList.add(barcodeBuffer);
        }
        if (ListUtil.isEmpty(receiveList)) {
            return null;
        }
        List<Object[]> saleData = new ArrayList<Object[]>();

        for (int i = 0; i < receiveList.size(); i++) {
            Object[] row = AiResultParser.parseTensor((byte[]) receiveList.get(i), true);

            if (row != null) {
                saleData.add(row);
            }
        }
        return saleData;
    }


    private byte[] receiveBulkData(int data_length) {

        Logger2.debug("jcs---->receiveBulkMessageToPoint: 即将接收数据长度 = " + data_length);

        // 缓冲区按 16000 字节整块分配
        int c = 16 * 1000;
        // The buffer is a whole number of 16000-byte blocks: 40000 gives 16000 * (1 + 2) = 48000,
        // exactly 16000 gives 32000, and anything smaller stays at 16000.
        if (data_length >= 16 * 1000) {
            c *= 1 + data_length / (16 * 1000);
        }

        byte[] buf = new byte[c];
        int ret_t = 0;
        int count = 0;
        while (count < data_length) {
            int recLen = (data_length - count);
            recLen = recLen > 16 * 1000 ? 16 * 1000 : recLen;

            Logger2.debug("jcs---->run: count = " + count + "   recLen = " + recLen);
            // Reads land at offset count, so a short read advances count only by what arrived, and
            // the next read asks for the rest. A negative result stops the loop, and the partly
            // filled buffer is returned.
            ret_t = bulkTransfer(bulkInEndpoint, buf, count, recLen, 1 * 1000);


            Logger2.debug("jcs---->ret_t = " + ret_t);
            if (ret_t < 0) {
                break;
            }
            if (recLen != ret_t) {

                count += ret_t;
                continue;
            }


            count += recLen;
        }
        Logger2.debug("jcs---->buffer.length = " + buf.length + "   ret =" + data_length);
        Logger2.debug("jcs---->receiveBulkMessageToPoint: 收到数据 hex【" + HexCodec.toHexLimited(buf, data_length) + "】");
        return buf;
    }

    /**
     * Outside mode 1, text rows are packed ahead of data. The layout is an 8-character row count,
     * then one 8-character length per row, taken from String.length(), then the rows themselves.
     * Rows ("abc", "de") give "2", "3" and "2", each padded to 8, followed by "abcde", 29
     * characters in all. The header's length field then counts the final payload bytes.
     */
    public void sendCommand(String command, byte[] data, ResponseCallback callback, String... rowsText) {


        if (!AiImageManager.isCalcRods1Mode()) {
            StringBuffer rowsTextLength = new StringBuffer();
            if (rowsText != null && rowsText.length > 0) {
                int rowCount = rowsText.length;
                rowsTextLength.append(formatCount(rowCount));
                for (int i = 0; i < rowCount; i++) {
                    rowsTextLength.append(formatCount(rowsText[i].length()));
                }
                for (int i = 0; i < rowCount; i++) {
                    rowsTextLength.append(rowsText[i]);
                }
            }
            if (rowsTextLength.length() > 0) {

                if (data == null) {
                    data = rowsTextLength.toString().getBytes();
                } else {
                    data = FileUtils2.concatBytes(rowsTextLength.toString().getBytes(), data);
                }
            }
        }

        int data_length = data != null ? data.length : 0;

        String length = data_length + "";
        String headerStr = buildHeader(command);
        int num = 16;

        headerStr = String.format(headerStr + "%01$-" + num + "s", length);


        sendRequest(headerStr, command, data, null, callback);
    }

    /**
     * Returns the first attached device whose vendor id and product id both equal the constants
     * below, or null.
     */
    public UsbDevice findCalcRodsDevice() {
        HashMap<String, UsbDevice> deviceList = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        Logger2.debug("jcs---->计算棒vid = " + VID + "  pid = " + PID);
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();

            Logger2.debug("jcs---->检查到vid = " + device.getVendorId() + "  pid = " + device.getProductId());
            // 过滤计算棒
            if (device.getVendorId() == VID & device.getProductId() == PID) {
                return device;
            }
        }
        return null;
    }

    /**
     * Matched together with PID in both findCalcRodsDevice and isCalcRodsDevice.
     */
    private final static int VID = 0x2207;
    private final static int PID = 0x18;


    /**
     * Returns the number of bytes transferred, or a negative value on failure or timeout.
     * usbConnection must already be open; connect opens it before starting the receive thread.
     */
    @SuppressLint("NewApi")
    private int bulkTransfer(UsbEndpoint endpoint, byte[] buf, int pos, int len, int timeoutMillis) {

        return usbConnection.bulkTransfer(endpoint, buf, pos, len, timeoutMillis);
    }

    /**
     * The receiver is registered before permission is checked, so the grant broadcast is caught.
     * Without permission connect returns, and it runs again from the receiver once access is
     * granted. Only after the interface is claimed does it mark the client connected, start
     * receiving and load today's data.
     */
    public void connect(ConnectionCallback callback) {
        UsbDevice device = findCalcRodsDevice();
        if (device != null) {
            registerUsbReceiver();
            if (ensureUsbPermission(device)) {
                if (openConnection(device)) {
                    setConnected(true);
                    startReceiveThread();
                    AiImageManager.loadTodayMenuBarcodes();
                    AiImageManager.loadTodayNoteSells();
                    if (callback != null) {
                        callback.onResult(true, true);
                    }
                } else {
                    setConnected(false);
                    if (callback != null) {
                        callback.onResult(false, true);
                    }
                }
            } else {
                Logger2.debug("jcs---->需要授权");
                if (callback != null) {
                    callback.onResult(false, true);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, false);
            }
        }

    }

    private boolean isCalcRodsDevice(UsbDevice device) {
        if (device != null && device.getVendorId() == VID & device.getProductId() == PID) {
            return true;
        }
        return false;
    }

    /**
     * Unregisters any earlier receiver first, so repeated connect calls leave one registration.
     */
    private void registerUsbReceiver() {
        if (usbReceiver != null) {
            ManagerApp.getInstance().unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
        usbReceiver = new UsbPermissionReceiver();
        IntentFilter iF = new IntentFilter(MANAGER_PERMISSION);
        iF.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        iF.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        ManagerApp.getInstance().registerReceiver(usbReceiver, iF);

    }

    /**
     * Acts only on broadcasts for a matching device. A permission grant or an attach calls
     * connect. A detach marks the client disconnected without closing the connection or stopping
     * the receive thread.
     */
    class UsbPermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action2 = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            Logger2.debug("jcs---->" + action2);

            if (device != null && isCalcRodsDevice(device)) {
                if (MANAGER_PERMISSION.equals(action2)) {
                    synchronized (this) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            Logger2.debug("jcs---->计算棒USB授权成功");
                            connect(null);
                        } else {
                            Logger2.debug("jcs---->计算棒授权失败");
                            BusProvider.getInstance().post(new ToastEvent("计算棒授权失败，请重新授权"));
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action2)) {
                    connect(null);
                    Logger2.debug("jcs---->计算棒已插入");
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action2)) {
                    setConnected(false);
                    Logger2.debug("jcs---->计算棒已被拔出");
                }
            }
        }
    }

    /**
     * Each call also sets pendingFirstConnect to the same value. A new connection therefore syncs
     * the date once, and a disconnect cancels a pending sync.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
        pendingFirstConnect = connected;
        if (connected) {
            connectedAt = System.currentTimeMillis();
        }
    }

    /**
     * Returns true only when permission is already held. Otherwise it asks the system, whose
     * answer arrives later as a MANAGER_PERMISSION broadcast limited to this package.
     */
    private boolean ensureUsbPermission(UsbDevice device) {
        //获取USB管理类

        if (((UsbManager) context.getSystemService(Context.USB_SERVICE)).hasPermission(device)) {
            Logger2.debug("jcs---->openUsbDevice: 有权限");
            return true;
        }

        Logger2.debug("jcs---->openUsbDevice: 没有权限");

        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(MANAGER_PERMISSION).setPackage(context.getPackageName()),
                app.ipc.PendingIntentFlags.MUTABLE_FLAG);

        ((UsbManager) context.getSystemService(Context.USB_SERVICE)).requestPermission(device, permissionIntent);


        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Picks the first interface whose class code equals LIBUSB_CLASS_1808_NPU with subclass 8 and
     * protocol 2, and records its endpoints by type and direction. It returns true even when none
     * matches; openConnection then checks usbInterface.
     */
    private boolean findEndpoints(UsbDevice device) {

        boolean found = false;
        int interfaceCount = device.getInterfaceCount();//获取接口个数
        for (int i = 0; i < interfaceCount; i++) { // USB过滤
            UsbInterface usbInterface_ = device.getInterface(i);

            LibUsbClassCode usbClassCode = LibUsbClassCode.getCode(usbInterface_.getInterfaceClass());
            Logger2.debug("jcs---->usbClassCode = " + usbClassCode.getValue() + " InterfaceSubclass = " + usbInterface_.getInterfaceSubclass() + " InterfaceProtocol = " + usbInterface_.getInterfaceProtocol());


            if (usbClassCode.getValue() == LibUsbClassCode.LIBUSB_CLASS_1808_NPU.getValue() && usbInterface_.getInterfaceSubclass() == 8 && usbInterface_.getInterfaceProtocol() == 2) {
                usbDevice = device;
                usbInterface = device.getInterface(i);
                found = true;
                break;
            }
        }
        if (!found) {
            return true;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {

            UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
            switch (usbEndpoint.getType()) {

                //控制端点
                case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                    controlEndpoint = usbEndpoint;
                    Logger2.debug("jcs---->Find the ControlEndPoint:index:" + i + "," + controlEndpoint.getEndpointNumber());
                    break;

                //block传输的端点
                case UsbConstants.USB_ENDPOINT_XFER_BULK:

                    if (UsbConstants.USB_DIR_IN == usbEndpoint.getDirection()) {
                        bulkInEndpoint = usbEndpoint;
                        Logger2.debug("jcs---->Find the BulkEndpointIn:" + "\tindex:"
                                + i + ",\t" + "使用端点号：" + bulkInEndpoint.getEndpointNumber()
                                + ",\tAddress:" + usbEndpoint.getAddress());

                    } else {
                        bulkOutEndpoint = usbEndpoint;
                        Logger2.debug("jcs---->Find the BulkEndpointOut," + "\tindex:"
                                + i + ",\t" + "使用端点号：" + bulkOutEndpoint.getEndpointNumber()
                                + ",\tAddress:" + usbEndpoint.getAddress());

                    }

                    break;

                //中断传输的端点
                case UsbConstants.USB_ENDPOINT_XFER_INT:

                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        interruptOutEndpoint = usbEndpoint;
                        Logger2.debug("jcs---->Find the InterruptEndpointOut:index:" + i + "," + interruptOutEndpoint.getEndpointNumber());
                    }

                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        interruptInEndpoint = usbEndpoint;
                        Logger2.debug("jcs---->Find the InterruptEndpointIn:index:" + i + "," + interruptInEndpoint.getEndpointNumber());
                    }


                    break;

            }
        }
        return true;
    }

    /**
     * Opens the device and claims the chosen interface with force set. The old connection is
     * closed only after the new claim succeeds. A failed claim closes the new handle and raises a
     * toast.
     */
    private boolean openConnection(UsbDevice usbDevice) {
        if (findEndpoints(usbDevice)) {

            if (usbInterface != null) {
                UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                UsbDeviceConnection deviceConnection = manager.openDevice(usbDevice);
                if ((deviceConnection != null) && deviceConnection.claimInterface(usbInterface, true)) {
                    if (usbConnection != null) {
                        usbConnection.close();
                    }
                    usbConnection = deviceConnection;
                    return true;
                } else {
                    if (deviceConnection != null) {
                        deviceConnection.close();
                    }
                    BusProvider.getInstance().post(new ToastEvent(ManagerApp.getInstance().getString(StringIds.connection_channel_opened_failed)));
                    return false;
                }
            } else {

                BusProvider.getInstance().post(new ToastEvent(ManagerApp.getInstance().getString(StringIds.interface_can_not_found)));
            }

        }
        return false;
    }

    /**
     * Releases and closes the current connection, then finds the device again, checks permission
     * and reopens it. It leaves connected and the receive thread as they are. Missing permission
     * only starts a permission request.
     */
    private void reconnectDevice() {

        if (usbDevice != null) {
            if (usbInterface != null && usbConnection != null) {

                usbConnection.releaseInterface(usbInterface);
                usbConnection.close();
            }
        }

        UsbDevice device = findCalcRodsDevice();
        if (device != null) {

            if (ensureUsbPermission(device)) {

                openConnection(device);
            }
        }


    }

    /**
     * Releases the interface, ends the receive loop and clears the singleton only when an
     * interface was recorded. The receiver is unregistered in either case.
     */
    public synchronized void disconnect() {
        if (usbDevice != null && usbInterface != null) {
            if (usbConnection != null) {
                usbConnection.releaseInterface(usbInterface);
                usbConnection.close();
            }
            resetState();
            instance = null;
            Logger2.debug("jcs---->释放接口成功");
        }
        if (usbReceiver != null) {
            ManagerApp.getInstance().unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
    }
}
