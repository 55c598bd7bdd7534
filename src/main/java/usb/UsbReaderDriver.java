/*
 * Opens the first attached USB device whose vendor and product ids both match, but only if the app
 * already holds permission for it. The connection and device are kept until close or the next
 * open. The returned file descriptor belongs to that connection, and getDevicePath reports the
 * name of the device that is currently open.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * 读卡器 USB 驱动：按 vid/pid 打开已授权的 USB 设备，返回文件描述符交给原生读卡库。
 */
public class UsbReaderDriver {
    private final UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbDevice device;

    public UsbReaderDriver(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * @return 设备文件描述符；设备不存在、未授权或打开失败时返回 -1
     */
    public int open(int vendorId, int productId) {
        // Any earlier connection is released first, so a failed open leaves nothing open and
        // getDevicePath then returns null.
        close();
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            if (usbDevice.getVendorId() == vendorId && usbDevice.getProductId() == productId) {
                if (!usbManager.hasPermission(usbDevice)) {
                    return -1;
                }
                connection = usbManager.openDevice(usbDevice);
                if (connection == null) {
                    return -1;
                }
                device = usbDevice;
                return connection.getFileDescriptor();
            }
        }
        return -1;
    }

    public String getDevicePath() {
        return device == null ? null : device.getDeviceName();
    }

    public void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        device = null;
    }
}
