/*
 * Drives a serial card-payment terminal: the constructor opens the port, each payment is sent as a
 * hex frame (5A, sequence, 01, command, data length, amount, XOR checksum), and the reply is
 * parsed into a success or error callback. A pay call goes through startPay, which drops a
 * repeated amount, cancels or replaces a request in flight, or starts a background thread that
 * sends the frame and waits with no time limit for the reply. The polling flag, pendingAmount and
 * pollThread are shared between the caller's thread and that background thread. resetPayState
 * clears the first two whenever a request ends.
 */
package app.dallaro;

import android.app.Activity;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.util.PopupMenuHelper;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import app.log.SdkLogger;
import settings.AppSettings;
import log.Logger2;
import pendingRequests.SerialPortFactory;
import app.settings.OptionsStore;

public class SerialCardPayDevice extends DallaRoBase {
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread pollThread;
    private SerialPortInterface serialPort;
    /**
     * The constructor overwrites this with the stored option before the port is opened.
     */
    private String portPath = "/dev/COM1";
    private boolean running = true;
    private boolean connected;
    /**
     * Advanced only by nextSequenceHex and wrapped back to 0 after 0xFFFF.
     */
    private int sequence = 0; // 2字节序列号
    private String sequenceHex;
    /**
     * Set by startPollingPay and cleared by resetPayState; startPay reads it to decide between
     * starting, cancelling or replacing a request.
     */
    private boolean polling = false;
    /**
     * Amount of the request in flight. resetPayState sets it to 0, so startPay also drops an
     * amount of 0 while idle.
     */
    private int pendingAmount;

    public SerialCardPayDevice() {
        // openPort uses this path at 9600 baud; a failure there is only logged and leaves both
        // streams null.
        portPath = OptionsStore.getStringOrDefault("dallaRoPortPath", "");
        openPort();
    }

    /**
     * XORs every byte. Bytes are sign-extended to int, so a result can print as eight hex digits
     * and only the last two are kept; a single digit gets a leading zero. Example: 00 01 01 A2
     * gives 0xFFFFFFA2, printed "FFFFFFA2", returned as "A2".
     */
    public String xorChecksum(byte[] bytes) {
        int checksum = 0;
        for (int i = 0; i < bytes.length; i++) {
            checksum ^= bytes[i];
        }
        String xor = Integer.toHexString(checksum).toUpperCase();
        if (xor.length() > 2) {
            xor = xor.substring(xor.length() - 2, xor.length());
        }
        if (xor.length() == 1) {
            xor = "0" + xor;
        }
        return xor;
    }

    @Override
    public void pay(final Activity activity, Object data, final int amount, final AppSettings payId, final DbHelper callback) {
        BaseDao baseDao = (BaseDao) data;
        startPay(amount, payId, callback);
    }

    @Override
    public void onDeviceEvent(EvvoVelSearchProductItem event) {
        // openPort does nothing if both streams already exist, so this only reconnects after a
        // failed or missing open.
        openPort();
    }

    @Override
    public void close() {
        // The cancel goes out before the streams close so the device receives it. A failed cancel
        // does not stop the close; an exception in a later step skips the steps after it.
        connected = false;
        try {
            sendCancelCommand();
        } catch (Exception e) {
            SdkLogger.getInstance().debug("closeMachine error" + e.getMessage());
        }
        try {
            if (outputStream != null) outputStream.close();
            if (inputStream != null) inputStream.close();
            // An interrupt either trips the isInterrupted checks in sendAndAwaitResponse or throws
            // out of its sleep; both paths call resetPayState.
            if (pollThread != null) pollThread.interrupt();
        } catch (Exception e) {
            SdkLogger.getInstance().debug("closeMachine error" + e.getMessage());
        }
        SdkLogger.getInstance().debug("刷卡机已关闭");
    }

    // 构造请求指令
    private String buildPayCommand(int amount, boolean useNewSequence) {
        // Amount as uppercase hex, left-padded to 8 digits, which fills the 4-byte data field.
        // Example: 1250 gives 4E2 and then "000004E2".
        StringBuffer lengthHex = new StringBuffer(Integer.toHexString(amount).toUpperCase());
        int length = 8 - lengthHex.length();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                lengthHex.insert(0, "0");
            }
        }
        Logger2.info("cardpay---->amount = " + lengthHex);
        StringBuffer sb = new StringBuffer();

        // The body is sequence, 01, A2, length 0004 and the amount. The checksum covers only this
        // body, and 5A is prefixed afterwards. Example: sequence 1 and amount 1250 give the body
        // 0001 01 A2 0004 000004E2, XOR 40, and the frame 5A000101A20004000004E240.
        sb.append(nextSequenceHex(useNewSequence));   // 序列号
        sb.append("01");
        sb.append("A2");            // 请求支付
        sb.append("0004");//数据域长度为4
        sb.append(lengthHex);

        // 计算校验位
        byte[] bodyBytes = PopupMenuHelper.hexToBytes(sb.toString());
        String checkSum = xorChecksum(bodyBytes); // 校验位作为内容一部分
        Logger2.info("cardpay---->checkSum = " + checkSum);
        sb.append(checkSum);
        String command;
        command = "5A" + sb.toString();
        Logger2.info("cardpay---->发送指令 = " + PopupMenuHelper.formatHex(command.toUpperCase()));
        return command.toUpperCase();
    }

    private String nextSequenceHex(boolean useNewSequence) {
        // When false, the current number is reused, so a resent request keeps its sequence.
        if (useNewSequence) {
            sequence++;
            if (sequence > 0xFFFF) {
                sequence = 0;
            }
        }
        // toHexString gives lowercase letters; for example, 10 becomes "000a". The padded value is
        // also stored in sequenceHex.
        String sequenceReplace = Integer.toHexString(sequence);
        StringBuffer empty = new StringBuffer();
        int emptyInt = 4 - sequenceReplace.length();
        for (int i = 0; i < emptyInt; i++) {
            empty.append("0");
        }
        sequenceHex = empty.append(sequenceReplace).toString();
        return sequenceHex;
    }

    /**
     * 刷卡机返回码解析
     */
    private String resultMessage(String commendCode) {
        // Maps the result-code byte of a 52 reply to a message. Codes 00 and 06 are handled before
        // this is reached. Any code not listed returns the prefix followed by the raw code.
        switch (commendCode) {
            case "01":
                return "校验失败";
            case "02":
                return "帧序号错误(未决期间帧序号变)";
            case "03":
                return "不支持该命令";
            case "04":
                return "无卡";
            case "05":
                return "交易失败";
            case "06":
                return "交易未决";
            case "07":
                return "未决超时";
            case "08":
                return "卡号不一致(交易失败或未决时出现)";
            case "10":
                return "系统平台错误";
            case "20":
                return "POS错误1（POS未开通）";
            case "21":
                return "POS错误2（硬件问题）";
            case "31":
                return "读卡失败";
            case "32":
                return "卡限额";
            case "33":
                return "余额不足";
            case "34":
                return "卡失效";
            case "35":
                return "卡禁用";
            case "41":
                return "写交易控制信息失败";
            default:
                return "未知状态:" + commendCode;
        }
    }

    private void openPort() {
        // A port is opened only when a stream is missing. If the factory returns null, the streams
        // stay null, and a later payment fails with an exception that is reported through onError.
        if (inputStream == null || outputStream == null) {
            try {
                SerialPortInterface baseSerial = new SerialPortFactory().open(portPath, 9600);
                this.serialPort = baseSerial;
                if (baseSerial != null) {
                    inputStream = serialPort.getInputStream();
                    outputStream = serialPort.getOutputStream();
                    SdkLogger.getInstance().debug("串口连接成功:" + "path = " + portPath + ",baudrate = " + 9600);
                }
            } catch (Exception e) {
                Logger2.info("cardpay---->串口连接异常" + e.toString());
                SdkLogger.getInstance().debug("串口连接异常:" + e.toString() + " path = " + portPath + ",baudrate = " + 9600);
            }
        }
    }

    private void startPay(final int amount, final AppSettings payId, final DbHelper callback) {
        Logger2.info("cardpay---->发起支付接口: startPay");
        // A repeat of the amount already pending is ignored with no callback.
        if (pendingAmount == amount) {
            Logger2.info("cardpay---->两次金额一致不处理");
            return;
        }
        try {
            if (polling) {
                Logger2.info("cardpay---->取消上一笔订单");
                // Amount 0 while polling means cancel. polling stays set, so the running thread
                // receives the 54 reply, reports it and resets.
                if (amount == 0){
                    pendingAmount = amount;
                    sendCancelCommand();
                    return;
                }
                //取消上一笔订单
                if (pollThread != null && !pollThread.isInterrupted()) {
                    Logger2.info("cardpay---->发起打断轮询");
                    pollThread.interrupt();
                }
                long waitEnd = System.currentTimeMillis() + 2000;
                do {
                    if (System.currentTimeMillis() >= waitEnd) {
                        return;
                    }
                } while (polling);
                Logger2.info("cardpay---->打断轮询跳出");
                startPollingPay(true,amount, payId, callback);
            } else {
                // When idle there is nothing to cancel, so a 0 amount is not sent.
                if (amount == 0){
                    Logger2.info("cardpay---->金额为0发送");
                    return;
                }
                startPollingPay(true,amount, payId, callback);
            }
        } catch (Exception e) {
            SdkLogger.getInstance().debug("支付失败：" + e.toString());
            callback.onError("支付失败：" + e.toString());
            resetPayState();
        }
    }

    private void sendAndAwaitResponse(byte[] payBytes, AppSettings payId, DbHelper callback) {
        try {
            // 清空缓冲区
            if (inputStream.available() > 0) {
                inputStream.read(new byte[inputStream.available()]);
                outputStream.flush();
            }

            // 发送指令
            outputStream.write(payBytes);
            outputStream.flush();

            // 等待刷卡机响应
            while (true) {
                // The wait polls every 50 ms with no time limit. Only an interrupt, or arriving
                // bytes, ends it.
                if (pollThread.isInterrupted()) {
                    resetPayState();
                    return;
                }
                if (inputStream.available() > 0) {
                    break;
                }
                Thread.sleep(50);
            }
            if (pollThread.isInterrupted()) {
                resetPayState();
                return;
            }

            // Reads until the reply is long enough for the fixed offsets below.
            if (inputStream.available() > 0) {
                byte[] response = readFrame();
                String result = PopupMenuHelper.bytesToHex(response);
                Logger2.info("cardpay---->接收指令 result = " + result);
                Logger2.info("cardpay---->接收指令 = " + PopupMenuHelper.formatHex(result));
                SdkLogger.getInstance().debug("支付返回：" + result);
                if (result.startsWith("5A")) {
                    // The result is hex text, two characters per byte: 0-1 start, 2-5 sequence,
                    // 6-7 the 01 byte, 8-9 command code (frame byte 4, which readFrame checks),
                    // 10-13 data length, 14-15 result code.
                    String commendCode = result.substring(8, 10);
                    Logger2.info("cardpay----->commendCode = " + commendCode);
                    if ("52".equals(commendCode)) {
                        String dataFieldLength = result.substring(10, 14);
                        Logger2.info("cardpay----->dataFieldLength = " + dataFieldLength);
                        String resultCode = result.substring(14, 16);
                        Logger2.info("cardpay----->resultCode = " + resultCode);
                        int length = Integer.parseInt(dataFieldLength, 16);//将16进制的字符串类型转成10进制
                        Logger2.info("cardpay----->length = " + length);
                        // The data field starts at character 16 and spans length * 2 characters.
                        String dataField = result.substring(16, 16 + length * 2);
                        Logger2.info("cardpay----->dataField = " + dataField);
                        if ("00".equals(resultCode)) {
                            // On success, the first 10 bytes are the card number as one unsigned
                            // number in decimal, the next 4 are the amount, and the next 4 are the
                            // balance in hundredths. Example: 000004E2 gives 1250 / 100, printed
                            // "12.5".
                            String cardNum = new BigInteger(dataField.substring(0, 20), 16).toString();
                            String amount = new BigInteger(dataField.substring(20, 28), 16).toString();
                            String balance = "" + new BigInteger(dataField.substring(28, 36), 16).floatValue() / 100.0F;
                            Logger2.info("cardpay----->cardNum = " + cardNum);
                            Logger2.info("cardpay----->amount = " + amount);
                            Logger2.info("cardpay----->balance = " + balance);
                            SdkLogger.getInstance().debug("新开普串口刷卡机 支付成功");
                            // The recorded payment uses payId.amount rather than the amount parsed
                            // from the reply.
                            SdkTicketPayment sdkTicketPayment = SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009), payId.amount);
                            CashierManager api = new CashierManager(sdkTicketPayment, cardNum, "", balance, payId);
                            callback.onSuccess(api);
                            resetPayState();
                        } else if ("06".equals(resultCode)) {
                            Logger2.info("cardpay----->交易未决，重试");
                            SdkLogger.getInstance().debug("交易未决：" + result);
                            SdkLogger.getInstance().debug("交易未决重试");
                            // A pending result resends the same bytes, with the same sequence, by
                            // recursion. That call flushes the input and waits again, and each
                            // further 06 adds a stack frame.
                            sendAndAwaitResponse(payBytes, payId, callback);
                        } else {
                            String errorMessage = resultMessage(resultCode);
                            Logger2.info("cardpay----->" + errorMessage);
                            SdkLogger.getInstance().debug(errorMessage);
                            callback.onError(errorMessage);
                            resetPayState();
                        }
                    } else if ("54".equals(commendCode)) {
                        Logger2.info("cardpay---->取消交易成功");
                        String errorMessage = "已取消";
                        callback.onError(errorMessage);
                        resetPayState();
                    } else {
                        String errorMessage = "支付失败，返回码错误：" + commendCode;
                        SdkLogger.getInstance().debug(errorMessage);
                        callback.onError(errorMessage);
                        resetPayState();
                    }
                } else {
                    String errorMessage = "支付失败，返回起始字符错误" + result;
                    SdkLogger.getInstance().debug(errorMessage);
                    callback.onError(errorMessage);
                    resetPayState();
                }
            } else {
                SdkLogger.getInstance().debug("支付失败，超时无响应");
                callback.onError("支付失败，超时无响应");
                resetPayState();
            }
        } catch (InterruptedException e) {
            resetPayState();
        } catch (Exception e) {
            SdkLogger.getInstance().debug("支付失败：" + e.toString());
            callback.onError("支付失败：" + e.toString());
            resetPayState();
        }
    }

    /**
     * The cancel frame is 5A, a new sequence, 01, A4 and the checksum, with no length or data
     * field. Nothing is written if the output stream is null.
     */
    private void sendCancelCommand() throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(nextSequenceHex(true));
        sb.append("01");
        sb.append("A4");
        String noHex = sb.toString();
        String result = "5A" + sb.append(xorChecksum(PopupMenuHelper.hexToBytes(noHex))).toString();
        Logger2.info("cardpay---->发送取消订单 = " + PopupMenuHelper.formatHex(result));
        byte[] payBytes = PopupMenuHelper.hexToBytes(result);
        if (outputStream != null) {
            outputStream.write(payBytes);
            outputStream.flush();
        }
    }

    private void resetPayState() {
        // Clearing polling is what releases the wait loop in startPay.
        polling = false;
        pendingAmount = 0;
    }

    /**
     * Collects available bytes every 50 ms until a frame is complete, with no time limit. A first
     * byte other than 5A returns at once so the caller can report it.
     */
    private byte[] readFrame() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (true) {
            int available = inputStream.available();
            if (available > 0) {
                byte[] chunk = new byte[available];
                int read = inputStream.read(chunk);
                if (read > 0) buffer.write(chunk, 0, read);
            }
            byte[] data = buffer.toByteArray();
            if (data.length > 0 && data[0] != 0x5A) return data;
            int needed = 5;
            // A 52 reply needs 7 bytes to read its length, then 8 + length bytes in total; any
            // other reply needs 5. Example: length 00 13 (19) needs 27 bytes.
            if (data.length >= 5 && data[4] == 0x52) {
                needed = data.length >= 7 ? 8 + (((data[5] & 0xFF) << 8) | (data[6] & 0xFF)) : 7;
            }
            if (data.length >= needed) return data;
            Thread.sleep(50);
        }
    }

    private void startPollingPay(final boolean useNewSequence, final int amount, final AppSettings payId, final DbHelper callback) {
        // Both fields are set on the caller's thread before the thread starts, so a following
        // startPay sees the request as in flight immediately.
        polling = true;
        pendingAmount = amount;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pendingAmount = amount;
                // The sequence number advances here on the new thread, not on the caller's thread.
                String payCommand = buildPayCommand(amount, useNewSequence);
                SdkLogger.getInstance().debug("发起支付请求：" + payCommand);
                byte[] payBytes = PopupMenuHelper.hexToBytes(payCommand);
                sendAndAwaitResponse(payBytes, payId, callback);
            }
        });
        pollThread.start();
    }
}
