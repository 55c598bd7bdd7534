/*
 * Network printer that records a job's bytes first and sends them in one write under a status
 * handshake. openConnection installs a BufferStream, so output the parent produces for the job
 * lands in the buffers list. completePrint then joins the chunks, polls the printer's four-byte
 * status, sends the joined bytes and reads progress replies, retrying while a counter allows.
 * Progress and failures are recorded as PrintHistoryItem entries, and errors are also posted as
 * PrintEvent, each gated by isActive. writeJob must run before output reaches BufferStream,
 * because it creates the buffers list.
 */
package printing;

import android.os.SystemClock;

import app.log.AppServices;
import cn.valririo.www.util.EncodeUtil;
import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.TestPagePrinter;
import cn.valririo.www.otto.PrintEvent;
import pendingSwitchUid.IpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 继承父类 并重写openConnection()、writeJob()、completePrint()、getOutputStream()、closePrinter()，先缓存打印数据，完成打印时统一发送
public class NetPrinter extends KitchenNetPrinter {
    /**
     * Chunks captured by BufferStream for the current job; recreated on each writeJob call and
     * joined by completePrint.
     */
    private List<byte[]> buffers;
    private static final byte[] EMPTY_BYTES = new byte[]{};
    private BufferStream outStream;
    private final int maxRetries = 2;
    /**
     * Attempt counter for completePrint's retry loop, which runs while it is 0, 1 or 2. It is also
     * recorded as retryCount in each history item, and closePrinter sets it to 3.
     */
    private int status = 0;
    /**
     * Set by closePrinter and cleared by writeJob; connection and failure errors are not reported
     * while it is true.
     */
    private boolean closed = false;

    public NetPrinter(long delayMillis) {
        super(delayMillis);
    }

    /**
     * Builds the message from getIpAddress() and port 9100, records it with state 3 and posts it
     * as an event.
     */
    private void notifyConnectError(BaseTicketJob pj) {
        AppServices.logger.debug("", "connectError>>>>>>>>>>>>>", pj.getUid());
        if (this.isActive(pj) && !this.closed) {
            String msg = "" + getIpAddress() + ":9100";
            this.sendPrintState(pj, 3, msg);
            this.postPrintEvent(pj, msg);
        }
    }

    /**
     * Works in two passes: it sums the chunk lengths to size the array exactly, then copies each
     * chunk at a running offset. For example, chunks of 3 and 5 bytes give an 8-byte array with
     * the second chunk starting at index 3.
     */
    private byte[] joinBuffers() {
        int total = 0;

        for(int i = 0; i < this.buffers.size(); ++i) {
            total += ((byte[])this.buffers.get(i)).length;
        }

        byte[] target = new byte[total];
        int offset = 0;

        for(int i = 0; i < this.buffers.size(); ++i) {
            byte[] src = (byte[])this.buffers.get(i);
            System.arraycopy(src, 0, target, offset, src.length);
            offset += src.length;
        }

        return target;
    }


    /**
     * Counts as an error when any of these is set: bit 5 of byte 0, bit 5 or bit 6 of byte 1, bits
     * 2 and 3 of byte 2 together, or bits 0 and 1 of byte 2 together. For example, byte 2 equal to
     * 0x0C is an error but 0x04 alone is not. Needs at least three bytes.
     */
    private boolean isStatusError(byte[] buffer) {
        if ((buffer[0] >> 5 & 1) == 1) {
            return true;
        } else if ((buffer[1] >> 5 & 1) == 1) {
            return true;
        } else if ((buffer[1] >> 6 & 1) == 1) {
            return true;
        } else if ((buffer[2] >> 2 & 1) == 1 && (buffer[2] >> 3 & 1) == 1) {
            return true;
        } else {
            return (buffer[2] >> 1 & 1) == 1 && (buffer[2] >> 0 & 1) == 1;
        }
    }

    private void notifyPrintFailed(BaseTicketJob pj) {
        if (this.isActive(pj) && !this.closed) {
            String str = "厨打失败, 打印过程中出错, 请检查打印机!";
            this.sendPrintState(pj, 3, str);
            this.postPrintEvent(pj, str);
        }
    }

    private void notifyPrintSuccess(BaseTicketJob pj) {
        if (this.isActive(pj)) {
            AppServices.logger.debug("", "printSuccess>>>>>>>>>>>>>", pj.getUid());
            this.sendPrintState(pj, 2, "");
        }
    }

    private void notifyPrinting(BaseTicketJob pj) {
        if (this.isActive(pj)) {
            AppServices.logger.debug("", "printing>>>>>>>>>>>>>", pj.getUid());
            this.sendPrintState(pj, 1, "");
        }
    }

    /**
     * Returns false only on an IOException, which also clears ioOk. A missing stream or null
     * buffer counts as success, and the byte count is only logged, so a short read leaves the rest
     * of the buffer unchanged.
     */
    private boolean readRaw(byte[] buffer) {
        AppServices.logger.debug("", EncodeUtil.toHexString(buffer));
        InputStream inputStream = getInputStream();
        if (inputStream != null && buffer != null) {
            try {
                int res = inputStream.read(buffer);
                AppServices.logger.debug("chlll readRaw res: ", res);
            } catch (IOException e) {
                e.printStackTrace();
                AppServices.logger.debug("chlll readRaw IOException");
                this.ioOk = false;
                return false;
            }
        }
        return true;
    }

    private void notifyRetryPrint(BaseTicketJob pj) {
        if (this.isActive(pj)) {
            AppServices.logger.debug("", "retryPrint>>>>>>>>>>>>>", pj.getUid());
            this.sendPrintState(pj, 4, "");
        }
    }

    /**
     * Posts a type 1, status 4 event through the app callback, carrying the job, its class and the
     * message.
     */
    private void postPrintEvent(BaseTicketJob pj, String errorMsg) {
        PrintEvent event = new PrintEvent();
        event.setType(1);
        event.setPrintJob(pj);
        event.setPrintErrorMsg(errorMsg);
        event.setStatus(4);
        event.setClazz(pj.getClass());
        AppServices.appCallback.post(event);
    }

    /**
     * Appends one entry to the shared print history with the current status as retry count. This
     * class's callers use 1 for printing, 2 for success, 3 for error and 4 for retry.
     */
    private void sendPrintState(BaseTicketJob pj, int nextState, String errorMsg) {
        PrintHistoryItem item = new PrintHistoryItem();
        item.setUid(pj.getUid());
        item.setRetryCount(this.status);
        item.setState(nextState);
        item.setErrorMsg(errorMsg);
        AppServices.printHistory.add(item);
    }

    /**
     * Writes to the parent's real stream via super.getOutputStream, bypassing the buffering
     * override, and flushes. Returns false when the stream or buffer is null, or on IOException,
     * which also clears ioOk.
     */
    private boolean writeRaw(byte[] buffer) {
        AppServices.logger.debug("chlll writeRaw: ", EncodeUtil.toHexString(buffer));
        OutputStream outputStream = super.getOutputStream();
        this.getInputStream();
        if (outputStream != null && buffer != null) {
            try {
                outputStream.write(buffer);
                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                AppServices.logger.debug("chlll writeRaw IOException");
                this.ioOk = false;
            }
        }

        return false;
    }

    /**
     * 打开连接
     */
    @Override
    public boolean openConnection() {
        // A new buffer stream per connection; the overridden getOutputStream returns it, so job
        // output is captured instead of sent.
        this.outStream = new BufferStream();
        // Connects only to a valid IP address. The method still sleeps for connectDelay and
        // returns true either way.
        if (!this.pendingContexts.equals("") && IpUtils.isValidIp(this.pendingContexts)) {
            this.connectTo(this.pendingContexts);
        }

        SystemClock.sleep(this.connectDelay);
        return true;
    }

    @Override
    protected boolean writeJob(BaseTicketJob pj) throws Exception {
        // Fresh buffers and a cleared closed flag for each job. The connection check only reports
        // an error; it does not stop super.writeJob from filling the buffers.
        this.buffers = new ArrayList();
        this.closed = false;
        PrinterConnection manager = getConnection();
        if (manager == null || !manager.isConnected()) {
            this.notifyConnectError(pj);
        }

        return super.writeJob(pj);
    }

    @Override
    public synchronized void closePrinter() {
        AppServices.logger.info("XPPrinterByNet closePrinter");
        // Status 3 ends completePrint's retry loop, which tests status <= 2.
        this.status = 3;
        this.closed = true;
        super.closePrinter();
    }

    public void setAddress(String address) {
        pendingContexts = address;
    }

    public void startConnect() {
        // Prints a test page on a background thread; exceptions are only printed.
        AppServices.appCallback.runInBackground(new Runnable() {
            public void run() {
                try {
                    NetPrinter.this.print(new TestPagePrinter());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 完成打印动作：查询打印机状态，发送缓存的数据并读取打印结果，失败时重试
     * @return 是否打印成功
     */
    @Override
    protected boolean completePrint() {
        AppServices.logger.debug("chlll >>>>KitchenOrder write");
        AppServices.logger.info("XPPrinterByNet completePrint");
        this.status = 0;
        // With nothing captured, the job is reported as failed and the printer is closed.
        if (this.buffers != null && this.buffers.size() != 0) {
            byte[] buffer = this.joinBuffers();
            boolean printWritablePrinter = false;

            // Status values 0, 1 and 2 each allow one attempt, so there are at most three
            // attempts. A failed query, read or pass increments status.
            retry:
            while (this.status <= 2) {
                // Each attempt starts by writing the query constant and reading a four-byte reply;
                // if either fails, that attempt is used up.
                if (!this.writeRaw(EMPTY_BYTES)) {
                    AppServices.logger.debug("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                    ++this.status;
                    continue;
                }
                byte[] inBytes = new byte[4];
                if (!this.readRaw(inBytes)) {
                    ++this.status;
                    continue;
                }
                AppServices.logger.debug("", EncodeUtil.toHexString(inBytes));
                PrinterConnection manager = this.getConnection();
                InputStream inputStream = this.getInputStream();
                // Decides the outcome after the loops. It becomes false on a printing reply or an
                // unexpected status, and true when the wait for replies runs out.
                printWritablePrinter = true;
                boolean checking = true;

                while (true) {
                    attempt:
                    {
                        if (checking) {
                            AppServices.logger.debug("", EncodeUtil.toHexString(inBytes));
                            // Reset on each pass through the block: six polls of 500 ms allow
                            // about three seconds of waiting.
                            int retryReadTime = 6;
                            // 第4个状态字节第6位置位时，先等待状态恢复再发送数据
                            if ((inBytes[3] >> 6 & 1) == 1) {
                                AppServices.logger.debug("", EncodeUtil.toHexString(inBytes));
                                // Keeps reading replies while the status is an error or all zeros.
                                // A read exception ends the wait only when the connection is gone,
                                // and then also sets status 3 and clears checking.
                                while (this.isStatusError(inBytes) || Arrays.equals(inBytes, new byte[4])) {
                                    inBytes = new byte[4];
                                    try {
                                        AppServices.logger.debug("");
                                        inputStream.read(inBytes);
                                        AppServices.logger.debug("", EncodeUtil.toHexString(inBytes));
                                    } catch (Exception e) {
                                        AppServices.logger.debug("", e.getMessage());
                                        if (manager == null || !manager.isConnected()) {
                                            this.notifyConnectError(this.currentJob);
                                            this.status = 3;
                                            checking = false;
                                            break;
                                        }
                                    }
                                }

                                // Any failure here leaves the block without sending; the bottom of
                                // the loop then acts on printWritablePrinter.
                                if (!checking || !this.writeRaw(new byte[]{}) || !this.readRaw(inBytes)) {
                                    break attempt;
                                }
                                AppServices.logger.debug("", EncodeUtil.toHexString(inBytes));

                                // Reads until bit 6 of byte 3 is clear and bit 5 is set. A failed
                                // read clears checking, which blocks the send below.
                                while ((inBytes[3] >> 6 & 1) != 0 || (inBytes[3] >> 5 & 1) != 1) {
                                    if (!this.readRaw(inBytes)) {
                                        checking = false;
                                        break;
                                    }
                                }

                                // Two more query-and-read rounds run before the job is sent; any
                                // failure leaves the block.
                                if (!this.writeRaw(new byte[]{}) || !this.readRaw(inBytes)
                                        || !this.writeRaw(new byte[]{}) || !this.readRaw(inBytes)) {
                                    break attempt;
                                }
                            }

                            // Sends the whole joined job in one write, then reads replies until
                            // one is four zero bytes. A fresh array also stays all zero when the
                            // read puts nothing into it.
                            if (checking && this.writeRaw(buffer)) {
                                inBytes = new byte[4];
                                if (this.readRaw(inBytes)) {
                                    while (!Arrays.equals(inBytes, new byte[4])) {
                                        AppServices.logger.debug("", EncodeUtil.toHexString(inBytes));
                                        // Bit 6 of byte 2 reports printing: record it and read the
                                        // next reply.
                                        if ((inBytes[2] >> 6 & 1) == 1) {
                                            this.notifyPrinting(this.currentJob);
                                            inBytes = new byte[4];
                                            if (this.readRaw(inBytes)) {
                                                printWritablePrinter = false;
                                                continue;
                                            }
                                        } else {
                                            // Bit 5 of byte 2 clear means keep waiting. Each poll
                                            // sleeps 500 ms and reads only bytes already
                                            // available; when the counter reaches zero, the loop
                                            // ends with printWritablePrinter true.
                                            if ((inBytes[2] >> 5 & 1) == 0) {
                                                try {
                                                    SystemClock.sleep(500L);
                                                    AppServices.logger.debug("chllll inputStream.available() ====", inputStream.available());
                                                    if (inputStream.available() > 0) {
                                                        inputStream.read(inBytes);
                                                    }
                                                    retryReadTime--;
                                                    AppServices.logger.debug("chllll >> retryReadTime==", retryReadTime);
                                                    if (retryReadTime == 0) {
                                                        printWritablePrinter = true;
                                                        break;
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    AppServices.logger.debug("chlll available IOException");
                                                    this.ioOk = false;
                                                }
                                                printWritablePrinter = true;
                                                continue;
                                            }

                                            AppServices.logger.debug("");
                                        }

                                        // Bit 5 set, or a failed read after a printing reply, ends
                                        // the reply loop with printWritablePrinter false.
                                        printWritablePrinter = false;
                                        break;
                                    }

                                    AppServices.logger.debug("", printWritablePrinter);
                                    if (printWritablePrinter) {
                                        // Clearing checking makes the next pass skip the block and
                                        // leave the retry loop. Otherwise the block runs again
                                        // with the same buffer.
                                        checking = false;
                                    }
                                    continue;
                                }
                            }
                        }
                    }

                    // Success leaves both loops; otherwise one attempt is used up and a retry
                    // state is recorded.
                    if (printWritablePrinter) {
                        break retry;
                    }
                    ++this.status;
                    this.notifyRetryPrint(this.currentJob);
                    continue retry;
                }
            }


            // On success, a status above 2 is lowered by one before it is recorded; on failure,
            // status is set to 2.
            if (printWritablePrinter) {
                if (this.status > 2) {
                    --this.status;
                }

                this.notifyPrintSuccess(this.currentJob);
            } else {
                this.status = 2;
                this.notifyPrintFailed(this.currentJob);
            }

            // Each path through completePrint ends with closePrinter, which sets status 3 and
            // closed.
            this.closePrinter();
            AppServices.logger.debug("KitchenOrder write end");
            return printWritablePrinter;
        } else {
            this.notifyPrintFailed(this.currentJob);
            this.closePrinter();
            return false;
        }
    }



    @Override
    protected synchronized OutputStream getOutputStream() {
        return this.outStream;
    }

    /**
     * 判断是否可用
     */
    private boolean isActive(BaseTicketJob pj) {
        return  false;
    }



    /**
     * Captures each array write as a separate chunk in the enclosing printer's buffers list.
     */
    class BufferStream extends OutputStream {

        @Override
        public void write(byte[] buffer, int off, int len) throws IOException {
            AppServices.logger.debug("", EncodeUtil.toHexString(buffer));
            // Copies only the given slice; for example, off 2 and len 3 keep bytes 2, 3 and 4.
            NetPrinter.this.buffers.add(Arrays.copyOfRange(buffer, off, off + len));
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            AppServices.logger.debug("", EncodeUtil.toHexString(buffer));
            // Stores the caller's array itself, so its contents must not change before
            // completePrint joins the chunks.
            NetPrinter.this.buffers.add(buffer);
        }

        @Override
        public void write(int oneByte) throws IOException {
        }
    }
}
