/*
 * Drives a Bluetooth serial printer: it opens an RFCOMM socket, converts a bitmap to packed
 * one-bit rows and streams it out in fixed-size chunks, optionally preceded by a hex tracking
 * number. A ConnectionThread is created on the first print; it owns the socket streams and reads
 * reply bytes one at a time. It appends each byte to responseBytes, which waitForReady polls to
 * pause sending, and it scans a frame buffer for replies carrying a UID and data, which go to the
 * ResultCallback. Call order matters: connect opens the socket, something outside this class must
 * set connected to true, and only then does printBitmap start the reader thread and send data.
 */
package printer.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import callback.RfidConnectListener;
import callback.ResultCallback;
import model.PrintResult;

public class PrinterClient {
    private final String tag = "BW_ClientService";
    /**
     * This class never sets this to true; BluetoothManager.onConnected does, and disconnect resets
     * it, so isConnected depends on that outside step.
     */
    public boolean connected = false;
    private BluetoothDevice device;
    private RfidConnectListener callback;
    private BluetoothSocket socket;
    private BluetoothAdapter adapter;
    // UUID 硬编码
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Created and started lazily by printBitmap, and cleared by disconnect, so the next print
     * after a reconnect builds a new thread on the new socket.
     */
    ConnectionThread connectionThread = null;
    /**
     * Volatile because the reader thread reads it in parseFrame while setResultCallback and
     * clearCallback change it from other threads.
     */
    private volatile ResultCallback resultCallback;
    // 读取连接返回数据的缓冲区
    private List<Integer> responseBytes = Collections.synchronizedList(new ArrayList<Integer>());
    // 用于存储当前正在构建的帧
    private List<Integer> frameBuffer = new ArrayList<>();
    // 记录连续的250 250 250的出现次数
    private int endMarkerCount = 0;

    public PrinterClient() {
    }

    /**
     * Returns one bit per pixel, packed row by row into ceil(width/8) bytes per row, with the
     * leftmost pixel in the highest bit; a null bitmap gives null.
     */
    private byte[] packBitmap(Bitmap bit) {

        if (null != bit) {
            int width = bit.getWidth();
            int height = bit.getHeight();
            final int size = width * height;
            int[] pixels = new int[size];
            byte[] tmp = new byte[size];
            // Rounds bytes per row up, for example width 10 gives (9/8)+1 = 2 bytes, with the last
            // 6 bits of each row left clear.
            final int w = (width - 1) / 8 + 1;
            bit.getPixels(pixels, 0, width, 0, 0, width, height);
            Log.e(tag, " result:" + Integer.toString(pixels[0], 16));
            // 二值化转换 1 表示有像素，0 表示无像素
            binarize(tmp, pixels, width, height);
            final byte[] result = new byte[w * height];
            int i = 0;

            //do convert
            for (int r = 0; r < height; r++) {
                for (int c = 0; c < width; c++) {
                    i = r * width + c;
                    if (tmp[i] > 0) {
                        // Pixel c goes into byte c/8 of its row at mask 128>>(c%8); for c = 9 that
                        // is byte 1, mask 0x40.
                        result[r * w + c / 8] |= 128 >> c % 8;
                    } else {
                        // Clears the bit explicitly for non-printing pixels, although the new
                        // array starts at zero anyway.
                        result[r * w + c / 8] &= ~(128 >> c % 8);
                    }
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Blocks until the RFCOMM connection succeeds or fails; success neither sets connected nor
     * notifies the listener here.
     */
    private void connectSocket() {
        try {
            // Discovery is stopped first because an ongoing scan slows down a connection attempt.
            if (adapter.isDiscovering()) { // 停止搜索
                adapter.cancelDiscovery();
            }
            socket.connect();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException closeError) {
                Log.e(tag, closeError.toString());
            }
            // On failure the adapter and device are forgotten, so a later connect to the same
            // address tries again instead of reporting an immediate success.
            adapter = null;
            device = null;
            callback.onError(e);
        }
    }

    /**
     * 获取拆分后的数据
     *
     * @param index 分块索引
     * @param data  数据
     * @return 分块数据
     */
    private byte[] getChunk(int index, byte[] data) {
        // Chunk index i covers bytes [i*128, min((i+1)*128, length)); for a 300-byte image chunk 2
        // is bytes 256 to 299, 44 bytes.
        int st = index * 128;
        int ed = (index + 1) * 128;

        if (ed > data.length)
            ed = data.length;

        byte[] result = new byte[ed - st];
        int i = 0;
        for (int j = st; j < ed; j++) {
            result[i] = data[j];
            i++;
        }

        return result;
    }

    /**
     * 图片二值化
     *
     * @param data   用于接收二值化后数据
     * @param pixels 图片像素
     * @param width  图片宽度
     * @param height 图片高度
     */
    private void binarize(byte[] data, int[] pixels, int width, int height) {

        // Converts each ARGB pixel to a luma value between 16 and 235 with fixed-point weights,
        // then marks it as a dot when that value, read as a signed byte, is positive.
        int size = width * height;
        int[] pixels_src = new int[size];
        int[] pixels_dst = new int[size];
        int thr = width / 2;
        int idx = 0, src = 0;

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++, idx++) {
                src = pixels[idx];
                // 灰度化
                src = ((((src & 0xFF0000) >> 16) * 66 + ((src & 0x00FF00) >> 8) * 129
                        + (src & 0x0000FF) * 25 + 128) >> 8) + 16;
                // Worked values: black 0x000000 gives (128>>8)+16 = 16, a positive byte, so it
                // prints; white 0xFFFFFF gives (56228>>8)+16 = 235, which is -21 as a byte, so it
                // stays blank.
                src = src < 0 ? 0 : (src > 255 ? 255 : src);
                // 二值化：转为byte后大于0（灰度小于128）视为有像素
                data[idx] = ((byte) src > 0 ? (byte) 1 : (byte) 0);
            }
        }
    }

    //断开连接
    public void disconnect() {
        // Closes the reader thread (its streams and socket) before the socket field, then resets
        // adapter, device and connected; an IOException skips the rest of the reset.
        try {
            if (connectionThread != null) {
                connectionThread.close();
                connectionThread = null;
            }
            if (socket != null) {
                socket.close();
            }
            adapter = null;
            device = null;
            connected = false;
        } catch (IOException e) {
            Log.e(tag, e.getMessage());
        }
    }

    public void connect(BluetoothAdapter adapter,
                        BluetoothDevice device,
                        RfidConnectListener callback
    ) {
        // The listener is replaced on every call, so errors and the shortcut success below always
        // go to the latest caller.
        this.callback = callback;
        if (this.device != null) {
            // Same address as the stored device: the listener gets onConnected at once and no new
            // socket is opened.
            if (this.device.getAddress().equals(device.getAddress())) {
                this.callback.onConnected(this.device);
                return;
            }
            disconnect();
        }
        this.adapter = adapter;
        this.device = device;
        BluetoothSocket newSocket = null;
        try {
            // RFCOMM to the standard serial-port service UUID; if creation fails, the stored
            // device is cleared and the listener gets onError.
            newSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        } catch (IOException e) {
            this.adapter = null;
            this.device = null;
            this.callback.onError(e);
            return;
        }
        // Only a socket that was created successfully reaches connectSocket.
        socket = newSocket;
        connectSocket();
    }

    /**
     * 检查字符串是否为有效的十六进制数字（仅包含0-9和A-F/a-f）
     *
     * @param str 待检查的字符串
     * @return boolean 如果字符串为有效十六进制数字返回true，否则返回false
     */
    public boolean isHexString(String str) {
        if (str == null) {
            return false;
        }
        // The + quantifier needs at least one character, so an empty string is not hex.
        return str.matches("[0-9A-Fa-f]+"); // 正则匹配十六进制字符
    }

    public void waitForReady() {
        // Returns once the last received byte is not 255, or at once if nothing has been received
        // yet (lastByte stays 0); while it is 255 it sleeps 20 ms per check.
        int lastByte = 0;
        int condition = 0;
        do {
            if (responseBytes.size() > 0) {
                lastByte = responseBytes.get(responseBytes.size() - 1);
                if (lastByte == 255) {
                    condition++;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Caps the wait at 1001 checks, about 20 seconds of sleeping, even if the printer
                // keeps reporting 255.
                if (condition > 1000) {
                    break;
                }
            }
        } while (lastByte == 255);
    }

    /**
     * Sends a header, the optional tracking number as raw bytes, then the packed image in 128-byte
     * chunks, and returns NO_ERROR once everything has been written without interruption.
     */
    public PrintResult printBitmap(Bitmap bitmap, int x, int y, String pps) {

        Log.i(tag, "start printBitmap");
        if (!this.isConnected()) {
            return PrintResult.BLUE_NO_CONNECTED;
        }
        // The thread is built on the socket captured now, so a socket opened by a later connect
        // needs disconnect to clear this field first.
        if (connectionThread == null) {
            connectionThread = new ConnectionThread(socket);
        }
        if (connectionThread.getState() == Thread.State.NEW) {
            connectionThread.start();
            // Spins until the thread has opened both streams or has died, so the first write below
            // does not find a null output stream.
            while (connectionThread.isAlive() && !connectionThread.isReady()) {
                Thread.yield();
            }
        }
        // 位图
        int bw = 0;
        int bh = 0;
        bw = bitmap.getWidth();
        bh = bitmap.getHeight();
        // Draws onto a white ARGB canvas first, so transparent areas become white instead of
        // reading as black in the luma step.
        Bitmap bp = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        // 设置背景图色, 最好是白色, 解决透明图转成黑色的问题
        canvas.drawColor(Color.WHITE);
        // 把图片写入背景
        canvas.drawBitmap(bitmap, x, y, null);
        // 二值化转换
        byte[] bmp = packBitmap(bp);

        byte[] sendData = null;
        int w = 0;
        int h = 0;
        int m = 8;
        // Width in bytes, rounded up the same way as in packBitmap; width and height are each sent
        // as two bytes, low byte first, for example height 300 becomes 44, 1.
        w = (bw - 1) / 8 + 1;
        h = bh;

        // The fourth byte is a mode value: 8 for a plain image, changed below to 9 or 0x0c when a
        // tracking number is attached.
        byte[] pps_soft = new byte[]{
                0x1d, 0x76, 0x30, (byte) m,
                (byte) (w % 256),
                (byte) (w / 256),
                (byte) (h % 256),
                (byte) (h / 256),
        };
        Log.e(tag, "看看修改前的pps_soft:" + Arrays.toString(pps_soft));
        // 添加rfid
        boolean bit_pps = false;
        // Only non-empty hex strings are attached; anything else prints the image without a
        // tracking number.
        if (pps != null && !pps.equals("") && isHexString(pps)) {
            bit_pps = true;
            // A 24-character number keeps the 8-byte header and only changes the mode byte.
            if (pps.length() == 24) {
                Log.e(tag, "rfid长度为24");
                pps_soft[3] = (byte) 0x09;
            } else {
                Log.e(tag, "rfid长度并非24：" + pps.length());
                pps_soft[3] = (byte) 0x0c;
                // For other lengths the header gets one more byte: the hex length divided by 4
                // after zero-padding to a multiple of 4, for example "ABCDE" becomes "ABCDE000"
                // and the byte is 2.
                byte pps_total_size = (byte) (pps.length() / 4);
                if (pps.length() % 4 != 0) {
                    // 计算需要补充的长度
                    int paddingLength = 4 - (pps.length() % 4);
                    // 计算新的总长度
                    int newLength = pps.length() + paddingLength;
                    // 使用StringBuilder创建一个新的字符串，并初始时将原始字符串的内容复制进去
                    StringBuilder sb = new StringBuilder(newLength);
                    sb.append(pps);

                    // 在字符串末尾补0直到达到指定的新长度
                    while (sb.length() < newLength) {
                        sb.append('0');
                    }
                    // 将StringBuilder转换回字符串
                    pps = sb.toString();
                    pps_total_size = (byte) (newLength / 4);
                }
                pps_soft = Arrays.copyOf(pps_soft, pps_soft.length + 1);
                pps_soft[pps_soft.length - 1] = pps_total_size;
            }
            Log.e(tag, "看看修改后的pps_soft:" + Arrays.toString(pps_soft));
        }

        try {
            Log.e(tag,
                    "当前" + "connectState" + "的数据为:");
            // Clearing old replies makes waitForReady react only to bytes that arrive after this
            // print starts.
            responseBytes.clear();
            connectionThread.write(pps_soft);
            Thread.sleep(100);
            waitForReady();
            if (bit_pps) {
                Log.e(tag,
                        "修改前的" + "rfid值为:" + pps);
                List<Byte> resultList = new ArrayList<>();
                // Each pair of hex digits becomes one byte; both cases above give an even length,
                // for example 24 characters give 12 bytes.
                for (int i = 0; i < pps.length(); i += 2) {
                    String str = pps.substring(i, Math.min(i + 2, pps.length()));
                    Log.e(tag, "hexPair:" + str);
                    int value = Integer.parseInt(str, 16); // 将十六进制字符串转换为整数
                    Log.e(tag, "value:" + value);
                    resultList.add((byte) value); // 添加到结果字节列表中
                }
                // 创建一个新的字节数组用于发送
                byte[] pps_bit = new byte[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    pps_bit[i] = resultList.get(i); // 从之前生成的列表中复制值
                }
                Log.e(tag, "修改后的" + "rfid值为:" + Arrays.toString(pps_bit));

                connectionThread.write(pps_bit);
                Thread.sleep(100);
            }

            // Rounds the chunk count up, so a 300-byte image goes out as 3 chunks of 128, 128 and
            // 44 bytes.
            int pages = 0;
            pages = bmp.length / 128;
            if (bmp.length % 128 > 0) {
                pages += 1;
            }
            // After each chunk the sender pauses 6 ms and then waits while the printer's last
            // reply byte is 255, so it does not run ahead of the printer.
            for (int i = 0; i < pages; i++) {
                sendData = getChunk(i, bmp);
                connectionThread.write(sendData);
                Thread.sleep(6);
                waitForReady();
            }
            // Write errors inside the thread are only logged, so reaching this point does not
            // prove that every byte was delivered.
            connectionThread.flush();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.e(tag, e.toString());
            return PrintResult.PRINT_ERROR;
        }

        return PrintResult.NO_ERROR;
    }

    //检查是否已连接
    public boolean isConnected() {
        // Reports the flag only; it does not check the socket itself.
        return connected;
    }

    //连接线程对象
    private class ConnectionThread extends Thread {

        private BluetoothSocket socket;
        private volatile InputStream inputStream = null;
        private volatile OutputStream outputStream = null;
        /**
         * Set by close so the read loop ends after its current read; closing the input stream also
         * makes a blocked read fail.
         */
        private boolean stopped = false;

        @SuppressLint("MissingPermission")
        public ConnectionThread(BluetoothSocket socket) {
            this.socket = socket;
        }

        /**
         * Runs only on a buffer that ends with three bytes of 250, then scans backwards for the
         * nearest start sequence X, 254, 254, 82 and passes everything from X through the end
         * marker to parseFrame.
         */
        private void findFrame(List<Integer> buffer) {
            if (buffer.size() < 7) {
                return; // 还没有足够的字节来形成一个有效的帧
            }
            int endIndex = buffer.size() - 1;
            if (!(buffer.get(endIndex) == 250 && buffer.get(endIndex - 1) == 250 && buffer.get(endIndex - 2) == 250)) {
                return; // 结尾标志不正确
            }
            int startIndex = -1;
            for (int i = endIndex - 3; i >= 0; i--) {
                // Requiring i >= 3 keeps the byte before the two 254 values inside the buffer,
                // because the frame starts there.
                if (i >= 3 && buffer.get(i) == 82 && buffer.get(i - 1) == 254 && buffer.get(i - 2) == 254) {
                    startIndex = i - 3;
                    break;
                }
            }
            if (startIndex != -1) {
                // Works on a view of the copy made by run, so the reader thread can clear its own
                // buffer right after this call.
                List<Integer> data = buffer.subList(startIndex, endIndex + 1);
                // 在这里对 data 进行后续处理
                parseFrame(data);
            }
        }


        /**
         * 解析帧数据
         *
         * @param data 开始标志 + 数据 + 结束标志
         */
        private void parseFrame(List<Integer> data) {
            // Frames shorter than 6 bytes, and any frame when no callback is set, are dropped
            // without a callback.
            if (data.size() < 6) {
                return; // 数据长度不够，至少包含开始标志、指令、帧序列、数据长度和结束标志的基础字节
            }
            // Next, the byte at index 4 is a length field, and the frame must be exactly that plus
            // 8 bytes long, for example 10 gives an 18-byte frame; otherwise the callback gets a
            // failure.
            if (resultCallback == null) {
                return; // 未设置回调
            }

            // 检查帧是否完整
            if (data.get(7-3) + 8 != data.size()) {
                resultCallback.onResult("", "", false);
                return; // 数据长度与数据长度字段不匹配
            }

            // 检查是否是正确的结果返回
            if (data.get(8-3) == 1 && data.get(10-3) == 0) {

                // 提取UID
                if (data.get(11-3) != 2) {
                    resultCallback.onResult("", "", false);
                    return; // UID类型错误，应为0x02
                }
                // A success reply has 1 at index 5 and 0 at index 7, then type 2 at index 8, and
                // the UID length here at index 9.
                int uidLength = data.get(12-3); // UID长度
                StringBuilder uidBuilder = new StringBuilder();
                // UID bytes run from index 10 to 9+uidLength and become two uppercase hex digits
                // each; with uidLength 4 that is indexes 10 to 13.
                for (int i = 13-3; i < 13 + uidLength-3; i++) {
                    uidBuilder.append(String.format("%02X", data.get(i))); // 转换为十六进制字符串
                }
                String uid = uidBuilder.toString();

                // 提取快递单号
                if (data.get(13 + uidLength-3) != 3) {
                    resultCallback.onResult("", "", false);
                    return; // 快递单号类型错误，应为0x03
                }
                // After the UID comes type byte 3 and then this length byte; with uidLength 4 they
                // sit at indexes 14 and 15 and the data starts at 16.
                int expressDataLength = data.get(14 + uidLength-3); // 快递单号数据长度
                StringBuilder expressDataBuilder = new StringBuilder();
                for (int i = 15 + uidLength-3; i < 15 + uidLength + expressDataLength-3; i++) {
                    expressDataBuilder.append(String.format("%02X", data.get(i))); // 转换为十六进制字符串
                }
                String expressData = expressDataBuilder.toString();
                if (resultCallback != null) {
                    // Reports the UID and the data as hex strings; any failed check above reports
                    // two empty strings and false instead.
                    resultCallback.onResult(uid, expressData, true); // 成功读取，调用回调函数
                }
            } else {
                resultCallback.onResult("", "", false);
            }
        }


        //关闭连接
        public void close() {
            // Also used as the error path of run and write, so any stream failure leaves isReady
            // false and ends the read loop.
            try {
                stopped = true;
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                Log.e(tag, "Errr=" + e.toString());
            }
        }

        /**
         * Flush errors are only logged; the caller gets no signal.
         */
        public void flush() {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                }
                Log.i(tag, "connected发送数据！！！");
            } catch (IOException e) {
                Log.e(tag, "Errr=" + e.toString());
            }
        }

        //发送数据
        public void write(byte[] data) {
            Log.i(tag, "Write data to printer.");
            // Writing before run has opened the streams closes the whole thread instead of
            // waiting.
            if (null == outputStream) {
                Log.e(tag, "null == connectOutStream");
                close();
                return;
            }
            try {
                outputStream.write(data);
                Log.i(tag, "connected发送数据！！！");
            } catch (IOException e) {
                Log.e(tag, "Errr=" + e.toString());
                close();
            }
        }

        //运行线程
        @Override
        public void run() {
            // Checks the socket and opens both streams, which makes isReady true, then reads one
            // byte per call until the stream ends, an IOException occurs or close sets stopped.
            int readByte = 0;

            if (null == socket) {
                Log.e(tag, "null == mBluetoothDevice");
                close();
                return;
            }
            try {
                // connectSocket must have connected the socket first; otherwise the thread closes
                // and printBitmap stops waiting because the thread has died.
                if (!socket.isConnected()) {
                    Log.i(tag, "连接打印机失败.");
                    close();
                    return;
                }
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                Log.i(tag, "成功连接打印机.");
            } catch (IOException e) {
                Log.e(tag, "连接打印机失败.err=" + e.toString());
                close();
                return;
            }

            if (null == inputStream) {
                Log.e(tag, "连接打印机失败.input is null");
                close();
                return;
            } else if (null == outputStream) {
                Log.e(tag, "连接打印机失败.output is null");
                close();
                return;
            }

            while (!stopped) {
                if (null == inputStream) {
                    continue;
                }

                try {
                    readByte = inputStream.read();
                    if (readByte == -1) {
                        break;
                    }
                    Log.i(tag, "Server中蓝牙读取到的数据为"+readByte);
                    // Every byte goes to responseBytes for waitForReady, and also to frameBuffer
                    // for reply parsing.
                    responseBytes.add(readByte);
                    // 将新接收的字节添加到当前帧缓冲区
                    frameBuffer.add(readByte);
                    // Counts consecutive 250 bytes; any other byte resets the count, so only three
                    // in a row trigger a parse.
                    if (readByte == 250) {
                        endMarkerCount++;
                    } else {
                        endMarkerCount = 0; // 重置计数器如果当前字节不是250
                    }
                    // 当连续检测到三个250时，尝试解析帧
                    if (endMarkerCount == 3) {
                        // Passes a copy, then clears the buffer whether or not a frame was found,
                        // so bytes before an end marker never carry over into the next frame.
                        findFrame(new ArrayList<>(frameBuffer));
                        endMarkerCount = 0; // 重置计数器
                        frameBuffer.clear(); // 清空帧缓冲区
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }

        //检查连接状态
        public boolean isReady() {
            // Checked by printBitmap while it waits for the thread to start.
            return socket != null && inputStream != null && outputStream != null;
        }
    }

    /**
     * 清除回调方法
     */
    public void clearCallback() {
        // Replies parsed after this point are dropped without notice.
        resultCallback = null;
    }

    /**
     * 设置回调方法
     */
    public void setResultCallback(ResultCallback callback) {
        // Takes effect for the next frame the reader thread parses, because the field is volatile.
        resultCallback = callback;
    }
}
