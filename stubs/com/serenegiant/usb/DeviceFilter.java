// Stand-in for UVCCamera's com.serenegiant.usb.DeviceFilter (saki4510t UVCCamera, native, not
// published): lists the attached USB video-class devices through the platform UsbManager.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
    private DeviceFilter() {
    }

    public static List<UsbDevice> getCameraDeviceList(Context context) {
        List<UsbDevice> result = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList() == null) {
            return result;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (isVideoDevice(device)) {
                result.add(device);
            }
        }
        return result;
    }

    private static boolean isVideoDevice(UsbDevice device) {
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }

    /** No camera model is recognised without the vendor driver. */
    public static boolean isS7Camera(UsbDevice device) {
        return false;
    }

    public static boolean contianS7Camera(Context context) {
        for (UsbDevice device : getCameraDeviceList(context)) {
            if (isS7Camera(device)) {
                return true;
            }
        }
        return false;
    }
}
