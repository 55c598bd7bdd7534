/*
 * Sends printer data to a USB device over a serial-style link. initPrinter opens the device,
 * claims interface 0, sends the line state and line coding with the configured baud rate as class
 * control requests, and only then creates the UsbStream and sets opened. The inherited printing
 * code gets that stream from openOutput, and each array write goes out as one bulk transfer on the
 * first bulk OUT endpoint of interface 0. Before a successful initPrinter, openOutput returns null
 * and both readiness checks return false.
 */
package app.printer2;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import app.config.PrintConfig;
import app.resources.StringIds;
import cn.valririo.www.app.ManagerApp;
import log.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * @Description USB 打印
 */
public class UsbPrinter extends AbstractEscPrinter {
    /**
     * Read from the app's string resources when the class loads, so ManagerApp must be available
     * by then.
     */
    public static final String PRINTER_NAME         = ManagerApp.getInstance().getString(R.string.printer_name_usb_serial_receipt);
    private             UsbManager usbManager;
    private             UsbDevice  usbDevice;
    private             UsbDeviceConnection connection;
    private             UsbStream           outputStream;
    /**
     * Set only by a successful initPrinter and reported by checkConnection and checkPrinterReady.
     */
    private             boolean             opened    = false;

    public UsbPrinter(Context context, UsbDevice device) {
        // Opens nothing; the device is opened and configured by initPrinter.
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        usbDevice = device;
        maxLineLen = PrinterWidth.defaultLineLength();
        printMode = 2;
    }

    /**
     * 写入超时 毫秒
     */
    private final int timeoutMs2 = 10000;

    /**
     * 写入数据
     */
    class UsbStream extends OutputStream {
        // 找到打印机的端点
        UsbEndpoint ep = null;

        /**
         * Single bytes are ignored, so only array writes reach the printer.
         */
        public void write(int oneByte) {
            // 单字节流不写入
        }

        /**
         * Needs connection from initPrinter; the endpoint is cached once found, and null is
         * returned when the device has no interface, the claim fails or no bulk OUT endpoint
         * exists, in which case writes send nothing.
         */
        private UsbEndpoint findEndpoint() {
            if (ep != null) {
                return ep;
            }

            if (usbDevice.getInterfaceCount() == 0) {
                return null;
            }
            UsbInterface usbInterface = usbDevice.getInterface(0);
            if (!connection.claimInterface(usbInterface, true)) {
                return null;
            }

            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    ep = endpoint;
                    break;
                }
            }
            return ep;
        }

        public void write(byte[] buffer) throws IOException {
            Logger2.debug("XXXXX PrintEscByUsb2Serial write byte[]");
            if (buffer.length == 0) return;
            UsbEndpoint endpoint = findEndpoint();
            Logger2.debug("" + endpoint);
            if (endpoint != null) {
                // One bulkTransfer per call, bounded by timeoutMs2 of 10000 ms.
                connection.bulkTransfer(endpoint,
                        buffer, buffer.length, timeoutMs2);
            }
        }

        public void write(byte[] buffer, int offset, int count) throws IOException {
            if (buffer.length == 0) return;
            Logger2.debug("XXXXX PrintEscByUsb2Serial write byte[] count");
            // The range must lie inside buffer: length 10 allows offset 4 with count 6 (bytes
            // 4..9) but count 7 throws, and offset equal to the length is rejected even with count
            // 0.
            if (buffer.length > offset && buffer.length >= count && buffer.length >= offset + count) {
                byte[] tmp = new byte[count];
                // offset + count - offset equals count, so exactly the requested bytes are copied
                // into tmp.
                System.arraycopy(buffer, offset, tmp, 0, offset + count - offset);
                UsbEndpoint endpoint = findEndpoint();
                Logger2.debug("" + endpoint);
                if (endpoint != null) {
                    connection.bulkTransfer(endpoint,
                            tmp, tmp.length, timeoutMs2);
                }
            } else {
                throw new IOException("打印长度出错");
            }
        }
    }

    /**
     * Null until initPrinter succeeds.
     */
    @Override
    protected OutputStream openOutput() {
        return outputStream;
    }

    @Override
    protected void cutReceipt() {
        try {
            // Build.MODEL picks between the partial and full cut command; a write failure is only
            // printed.
            String model = Build.MODEL;
            if ("".equals(model) || "".equals(model) ||
                "".equals(model) || "".equals(model)) {
                outputStream.write(cutPartialBytes);
            } else if ("".equals(model)) {
                Logger2.debug("");
                outputStream.write(cutPartialBytes);
            } else {
                outputStream.write(cutFullBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closePrinter() {
        // UsbStream does not override close, so this runs the empty close of OutputStream; opened
        // and the device connection stay as they are.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断设备连接状态
     *
     * @return 可用true
     */
    @Override
    public boolean checkConnection() {
        // Reports opened only; the device is not queried.
        return opened;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public boolean hasUsbDevice() {
        return usbDevice != null;
    }

    /**
     * 判断打印机是否可用
     *
     * @return 可用true
     */
    @Override
    public boolean checkPrinterReady() {
        return opened;
    }

    @Override
    public void connect() {
        initPrinterTasks();
    }

    @Override
    public boolean initPrinter() {
        // Every failure below returns false before opened is set and before outputStream is
        // created, so openOutput stays null.
        if (!hasUsbDevice()) {
            return false;
        }

        Logger2.debug("XXXXX initPrinter start");
        connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            return false;
        }

        Logger2.debug("XXXXX initPrinter start 111");
        UsbInterface usbInterface;
        if (usbDevice.getInterfaceCount() != 0) {
            usbInterface = usbDevice.getInterface(0);
        } else {
            return false;
        }
        if (!connection.claimInterface(usbInterface, true)) {
            return false;
        }

        int k;
        // Sends the class request up to ten times with a 200 ms timeout each, stopping at the
        // first call that returns 0.
        for (k = 10; k > 0 && connection.controlTransfer(0x21, 0x22, 0, 0, null, 0, 200) != 0; k--) {
        }
        if (k < 0)
            return false;

        // Line coding: the baud rate from the printer settings (little-endian), 1 stop bit, no
        // parity, 8 data bits.
        int baudrate = PrintConfig.escPrinterBaudrate;
        // A baud rate of 9600 (0x2580) gives the first four bytes 0x80, 0x25, 0, 0.
        byte[] portware = new byte[]{(byte) baudrate, (byte) (baudrate >> 8), (byte) (baudrate >> 16), (byte) (baudrate >> 24), 0, 0, 8};

        // 设置波特率
        for (k = 10; k > 0 && connection.controlTransfer(0x21, 0x20, 0, 0, portware, 7, 200) != 0; k--) {
        }
        if (k < 0) {
            return false;
        }

        Logger2.debug("XXXXX initPrinter start 444");
        // Created only after every setup step has passed.
        outputStream = new UsbStream();
        opened = true;

        Logger2.debug("XXXXX initPrinter end");
        return true;
    }

    @Override
    public String getDeviceName() {
        return PRINTER_NAME;
    }
}
