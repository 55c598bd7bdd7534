// Stand-in for UVCCamera's com.serenegiant.usb.USBMonitor (saki4510t UVCCamera, native, not
// published): without the native UVC driver no camera is ever opened, so no device is reported.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public final class USBMonitor {

    public interface OnCameraDeviceConnectListener {
        void onAttach(UsbDevice device, UsbControlBlock ctrlBlock);

        void onDettach(UsbDevice device, UsbControlBlock ctrlBlock);
    }

    /** Holds an open connection to one USB device. */
    public static final class UsbControlBlock {
        private final UsbDevice device;

        public UsbControlBlock(UsbDevice device) {
            this.device = device;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public void close() {
        }
    }

    private OnCameraDeviceConnectListener listener;

    public USBMonitor(Context context, OnCameraDeviceConnectListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
