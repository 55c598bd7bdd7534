/*
 * Sends buffered kitchen tickets to a network printer and records each job's progress.
 * printKitchenOrder clears the pending chunk list before handing the job to the parent, and
 * openOutput returns a BufferStream, so bytes written for a job collect in pendingData instead of
 * going to the socket. acceptsJob joins those chunks, exchanges 4-byte status replies with the
 * printer over the parent's real output and input streams, sends the joined data, and makes up to
 * three attempts. Progress, retries, success and failure go to PrintHistoryDao through sendStatus,
 * and connection and print errors are also posted on the event bus.
 */
package app.printer2;

import app.log.AppLogger;
import cn.valririo.www.hardware.printer.oject.OrderTicketPrinter;
import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.StringPrintJob;
import cn.valririo.www.hardware.printer.oject.TextTestPrint;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ClickGuard;
import app.net.ExecutorPools;
import log.Logger2;
import app.db.PrintHistoryDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import cn.valririo.www.util.EncodeUtil;

/**
 * @Description TCP/IP 类型的厨打打印机
 */
public class RemotePrinter extends KitchenNetPrinter {

    /**
     * Sent first in each attempt; the printer's reply to it is read as a 4-byte status.
     */
    private static final byte[]    queryStatusCmd = {};                    // 查询打印机状态的指令
    /**
     * Attempts run while printStatus is at most this value, so printStatus 0, 1 and 2 give three
     * attempts.
     */
    private final        int       maxRetries     = 2;                     // 0开始打印失败尝试打印的最大次数
    /**
     * Also copied into every history record by sendStatus; closePrinter sets it to 3, past
     * maxRetries, so no further attempt starts.
     */
    private              int       printStatus    = 0;                     // 尝试打印的次数, <=2表示允许重试,>2为完全打印失败
    /**
     * While true, onConnectError and onPrintFail report nothing; printKitchenOrder clears it and
     * closePrinter sets it.
     */
    private              boolean   closed         = false;
    /**
     * Chunks captured by BufferStream for the current job, kept in write order.
     */
    private              List<byte[]> pendingData;
    /**
     * Created fresh by initPrinter and handed out by openOutput.
     */
    private              BufferStream outputBuffer;

    public RemotePrinter(long id) {
        super(id);
    }

    /**
     * 打印Job开始前, 需要初始化一些必要数据
     *
     * @param template template
     */
    @Override
    protected boolean printKitchenOrder(BaseTicketJob template) throws Exception {
        // Resetting the list before super.printKitchenOrder runs keeps chunks from an earlier job
        // from being joined and sent again.
        pendingData = new ArrayList<>();
        closed = false;
        // An offline printer is only reported here; the job still goes on to the parent.
        if (!isOnline()) {
            // 未连接打印机
            onConnectError(template);
        }
        return super.printKitchenOrder(template);
    }

    /**
     * 关闭XPPrinter
     */
    @Override
    public synchronized void closePrinter() {
        AppLogger.getInstance().logMessage("XPPrinterByNet closePrinter");
        // 3 is above maxRetries, so the retry loop in acceptsJob ends, and sendStatus calls made
        // after this record 3.
        printStatus = 3;
        closed = true;
        super.closePrinter();
    }

    /**
     * Runs the print exchange for the buffered job and returns true on success; both return paths
     * call closePrinter. If bit 6 of status byte 3 is set it waits until isStatusBusy clears, then
     * until bit 6 is clear and bit 5 is set, before sending the joined data. After the send it
     * reads status until an all-zero reply.
     */
    @Override
    protected boolean acceptsJob(BaseTicketJob job) {
        Logger2.debug("chlll >>>>KitchenOrder write");
        AppLogger.getInstance().logMessage("XPPrinterByNet completePrint");
        printStatus = 0;
        // Nothing was buffered, so the job fails at once; onPrintFail runs before closePrinter
        // because closed set to true would silence it.
        if (pendingData == null || pendingData.size() == 0) {
            onPrintFail(currentJob);
            closePrinter();
            return false;
        }

        byte[] data = joinPendingData();

        boolean res = false;
        // Each failed pass increments printStatus and jumps back here for a new status query.
        retry:
        while (printStatus <= maxRetries) {
            if (!writeRaw(queryStatusCmd)) {
                Logger2.debug("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                printStatus++;
                continue;
            }
            byte[] tmp = new byte[4];
            if (!readRaw(tmp)) {
                printStatus++;
                continue;
            }

            Logger2.debug("", EncodeUtil.toHexString(tmp));
            // The input stream is fetched once here and reused for the raw reads in the busy wait
            // and the 500 ms poll.
            InputStream i = getInputStream();

            // Assumes success; only the branches below clear res.
            res = true;
            boolean next = true;
            // The labeled block runs while next is true; after a successful send next becomes
            // false, so the following pass skips it and breaks on res.
            while (true) {
                step:
                if (next) {
                    Logger2.debug("", EncodeUtil.toHexString(tmp));
                    int retryReadTime = 6;  // 无新状态时最多再等待的次数, 每次500ms
                    // Bit 6 of status byte 3: a reply byte 0x40 makes it wait for the printer
                    // first, while 0x00 sends the data straight away.
                    if (((tmp[3] >> 6) & 0x01) == 1) {
                        Logger2.debug("", EncodeUtil.toHexString(tmp));
                        // 等待打印机返回非忙碌的状态
                        while (isStatusBusy(tmp) || Arrays.equals(tmp, new byte[4])) {
                            tmp = new byte[4];
                            try {
                                Logger2.debug("");
                                i.read(tmp);
                                Logger2.debug("", EncodeUtil.toHexString(tmp));
                            } catch (Exception e) {
                                Logger2.debug("", e.getMessage());
                                // While the parent still reports online the read is tried again;
                                // otherwise the job is reported as a connection error and
                                // printStatus 3 makes this the last attempt.
                                if (isOnline()) {
                                    continue;
                                }
                                // 连接不上打印机
                                onConnectError(currentJob);
                                printStatus = 3;
                                next = false;
                                break;
                            }
                        }
                        if (!next || !writeRaw(new byte[]{}) || !readRaw(tmp)) {
                            res = false;
                            break step;
                        }
                        Logger2.debug("", EncodeUtil.toHexString(tmp));
                        boolean isBlack = false;
                        // Reads again until bit 6 of byte 3 is clear and bit 5 is set; a failed
                        // read ends the wait and sets next false so the data is not sent.
                        while (!isBlack) {
                            if (((tmp[3] >> 6) & 0x01) == 0 && ((tmp[3] >> 5) & 0x01) == 1) {
                                isBlack = true;
                            } else if (!readRaw(tmp)) {
                                next = false;
                                break;
                            }
                        }
                        // Two more empty-command and status-read rounds must succeed before the
                        // data goes out; any failure fails this attempt.
                        if (!writeRaw(new byte[]{}) || !readRaw(tmp) || !writeRaw(new byte[]{}) || !readRaw(tmp)) {
                            res = false;
                            break step;
                        }
                    }
                    if (next && writeRaw(data)) {
                        tmp = new byte[4];
                        if (readRaw(tmp)) {
                            // Each non-zero reply either keeps the wait going with res true or
                            // fails the attempt with res false.
                            while (!Arrays.equals(tmp, new byte[4])) {
                                Logger2.debug("", EncodeUtil.toHexString(tmp));
                                // Bit 6 of byte 2 set: the job is reported as printing and another
                                // reply is read.
                                if (((tmp[2] >> 6) & 0x01) == 1) {
                                    onPrinting(currentJob);
                                    tmp = new byte[4];
                                    if (readRaw(tmp)) {
                                        res = false;
                                        continue;
                                    }
                                } else if (((tmp[2] >> 5) & 0x01) == 0) {
                                    try {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        Logger2.debug("chllll inputStream.available() ====", i.available());
                                        if (i.available() > 0) {
                                            i.read(tmp);
                                        }
                                        retryReadTime -= 1;
                                        Logger2.debug("chllll >> retryReadTime==", retryReadTime);
                                        if (retryReadTime == 0) {
                                            res = true;
                                            break;
                                        }
                                    } catch (IOException ioException) {
                                        ioException.printStackTrace();
                                        Logger2.debug("chlll available IOException");
                                        // A failed available() clears online but still counts as
                                        // waiting, so the loop goes on.
                                        online = false;
                                    }
                                    res = true;
                                    continue;
                                } else {
                                    Logger2.debug("");
                                }
                                res = false;
                                break;
                            }
                            Logger2.debug("", res);
                            // Clearing next makes the outer loop exit on its next pass instead of
                            // sending the data again.
                            if (res) {
                                next = false;
                            }
                            continue;
                        }
                    } else {
                        res = false;
                    }
                }
                if (res) {
                    break;
                }
                // A failed pass counts as one attempt and is reported through onRetryPrint before
                // starting over.
                printStatus++;
                onRetryPrint(currentJob);
                continue retry;
            }
            break;
        }
        if (res) {
            if (printStatus > maxRetries) {
                printStatus -= 1;
            }
            onPrintSuccess(currentJob);
        } else {
            // The failure record shows maxRetries as the attempt count when onPrintFail writes it.
            printStatus = maxRetries;
            onPrintFail(currentJob);
        }
        // closePrinter comes after the success or failure report, since its closed flag would
        // block onPrintFail.
        closePrinter();
        Logger2.debug("KitchenOrder write end");
        return res;
    }

    /**
     * 这里需要等待
     *
     * @return b
     */
    @Override
    public boolean initPrinter() {
        // 新建一个输出流用于缓存待打印的数据
        outputBuffer = new BufferStream();
        // Connects only for a non-empty address that ClickGuard.isValidIp accepts; the method then
        // sleeps timeoutMs in every case.
        if (!ipAddress.equals("") && ClickGuard.isValidIp(ipAddress)) {
            connectTo(ipAddress);
        }
        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true; // 返回固定值
    }

    /**
     * Returns the buffer, not a socket stream, so whatever the parent writes for a job lands in
     * pendingData; writeRaw reaches the socket through super.openOutput() instead.
     */
    @Override
    protected synchronized OutputStream openOutput() {
        return outputBuffer;
    }

    /**
     * 缓存待打印数据的OutputStream
     */
    class BufferStream extends OutputStream {
        /**
         * Single bytes are dropped; only array writes reach pendingData.
         */
        @Override
        public void write(int oneByte) throws IOException {

        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            Logger2.debug("", EncodeUtil.toHexString(buffer));
            // Copies just the given range: offset 2 with count 3 stores buffer[2..4] as a 3-byte
            // chunk.
            pendingData.add(Arrays.copyOfRange(buffer, offset, offset + count));
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            Logger2.debug("", EncodeUtil.toHexString(buffer));
            // Stores the caller's array itself, not a copy, so changes made to it afterwards
            // appear in the joined data.
            pendingData.add(buffer);
        }
    }

    /**
     * 向打印机写入数据
     *
     * @param data data
     */
    private boolean writeRaw(byte[] data) {

        Logger2.debug("chlll writeRaw: ", EncodeUtil.toHexString(data));
        // The parent's output stream, not outputBuffer, so these bytes go to the printer.
        OutputStream o = super.openOutput();
        getInputStream();
        if (o == null || data == null) {
            return false;
        }

        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.debug("chlll writeRaw IOException");
            // A write failure clears online before the call reports false.
            online = false;
            return false;
        }

        return true;
    }

    /**
     * 读取打印机返回的数据
     */
    private boolean readRaw(byte[] data) {

        Logger2.debug("", EncodeUtil.toHexString(data));
        InputStream i = getInputStream();
        // With no stream nothing is read and the method still returns true; the count from read is
        // only logged, so a short read leaves the rest of data as it was.
        if (i != null && data != null) {
            try {
                Logger2.debug("chlll readRaw res: ", i.read(data));
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.debug("chlll readRaw IOException");
                online = false;
                return false;
            }
        }
        return true;
    }

    /** The socket's input, or null when the printer is not connected. */
    private InputStream getInputStream() {
        try {
            return openInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 组成数据
     */
    private byte[] joinPendingData() {
        // Two passes: sum the chunk lengths, then copy each chunk at the running offset, so chunks
        // of 3 and 5 bytes give an 8-byte array with the second chunk starting at index 3.
        int dataLen = 0;
        for (int i = 0; i < pendingData.size(); i++) {
            dataLen += pendingData.get(i).length;
        }
        byte[] data = new byte[dataLen];
        for (int i = 0, destPos = 0; i < pendingData.size(); i++) {
            byte[] tmp = pendingData.get(i);
            System.arraycopy(tmp, 0, data, destPos, tmp.length);
            destPos += tmp.length;
        }
        return data;
    }

    /**
     * 解析状态问题
     */
    private boolean isStatusBusy(byte[] statu) {
        // Busy if any flag is set: bit 5 of byte 0, bit 5 or 6 of byte 1, or in byte 2 bits 2 and
        // 3 together or bits 0 and 1 together; with the other bytes zero, byte 2 = 0x0C is busy
        // but 0x04 is not.
        if (((statu[0] >> 5) & 0x01) == 1) {
            return true;
        }
        if (((statu[1] >> 5) & 0x01) == 1) {
            return true;
        }
        if (((statu[1] >> 6) & 0x01) == 1) {
            return true;
        }
        if (((statu[2] >> 2) & 0x01) == 1 && ((statu[2] >> 3) & 0x01) == 1) {
            return true;
        }
        if (((statu[2] >> 1) & 0x01) == 1 && ((statu[2] >> 0) & 0x01) == 1) {
            return true;
        }

        return false;
    }

    /**
     * 更新打印失败信息
     *
     * @param job job
     */
    private void onConnectError(BaseTicketJob job) {
        Logger2.debug("", "connectError>>>>>>>>>>>>>", job.getUid());
        // Only order-ticket jobs are reported, and nothing after closePrinter has run; the message
        // is the printer's IP followed by port 9100.
        if (!isNetworkJob(job) || closed) {
            return;
        }
        String tipMessage = "" + getIp() + ":9100";
        sendStatus(job, 3, tipMessage);
        postPrintEvent(job, tipMessage);
    }

    /**
     * 重启打印Job
     *
     * @param job job
     */
    private void onRetryPrint(BaseTicketJob job) {

        // Status 4 with an empty remark; unlike the failure reports it ignores closed.
        if (!isNetworkJob(job)) {
            return;
        }
        Logger2.debug("", "retryPrint>>>>>>>>>>>>>", job.getUid());
        sendStatus(job, 4, "");
    }

    /**
     * 更新打印成功信息
     *
     * @param job job
     */
    private void onPrintSuccess(BaseTicketJob job) {
        // Status 2, recorded with the current printStatus as the attempt count.
        if (!isNetworkJob(job)) {
            return;
        }
        Logger2.debug("", "printSuccess>>>>>>>>>>>>>", job.getUid());
        sendStatus(job, 2, "");
    }

    /**
     * 更新未完成打印信息
     *
     * @param job job
     */
    private void onPrinting(BaseTicketJob job) {
        // Status 1; can be written several times while the printer keeps setting bit 6 of byte 2.
        if (!isNetworkJob(job)) {
            return;
        }
        Logger2.debug("", "printing>>>>>>>>>>>>>", job.getUid());
        sendStatus(job, 1, "");

    }

    /**
     * 更新打印失败信息
     *
     * @param job job
     */
    private void onPrintFail(BaseTicketJob job) {
        // Status 3 with a fixed message, also posted on the bus.
        if (!isNetworkJob(job) || closed) {
            return;
        }
        String errorMessage = "厨打失败, 打印过程中出错, 请检查打印机!";
        sendStatus(job, 3, errorMessage);
        postPrintEvent(job, errorMessage);
    }

    /**
     * 判断打印设备类型
     */
    private boolean isNetworkJob(BaseTicketJob job) {
        // True for OrderTicketPrinter jobs and for StringPrintJob wrappers whose clazz is
        // OrderTicketPrinter.class; other jobs get no history records or events from this class.
        return job instanceof OrderTicketPrinter ||
                (job instanceof StringPrintJob && ((StringPrintJob) job).getClazz() == OrderTicketPrinter.class);
    }

    /**
     * 记录打印信息
     */
    private void sendStatus(BaseTicketJob job, int status, String extra) {
        // Fills the item with the job's ticket uid, the attempt count in marginTop, the status
        // code in fontSize and the remark, then passes it to updateRecord.
        final PrintHistoryItem ps = new PrintHistoryItem();
        ps.setTicketUid(job.getUid());
        ps.setMarginTop(printStatus);
        ps.setFontSize(status);
        ps.setRemark(extra);

        PrintHistoryDao.getInstance().updateRecord(ps);
    }

    /**
     * 发送打印状态消息
     */
    private void postPrintEvent(BaseTicketJob job, String extra) {
        // Type 1 and status 4 are the same for every event from this class; the job and its class
        // tell subscribers which ticket failed.
        final PrintEvent printEvent = new PrintEvent();
        printEvent.setType(1);
        printEvent.setPrintJob(job);
        printEvent.setPrintErrorMsg(extra);
        printEvent.setStatus(4);
        printEvent.setClazz(job.getClass());
        BusProvider.getInstance().post(printEvent);
    }

    /**
     * 文字测试打印
     */
    public void connectInBackground() {
        // Runs a TextTestPrint through printJob on the bounded pool so the calling thread is not
        // held; exceptions are only printed.
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    printJob(new TextTestPrint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setPrinterAddress(String printerAddress) {
        // Takes effect at the next initPrinter, where the address is checked and connected.
        this.ipAddress = printerAddress;
    }

}
