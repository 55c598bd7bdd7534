// Stand-in for the GG UHF RFID reader SDK's USB transport,
// com.gg.reader.api.dal.communication.AndroidUsbHidClient (device SDK, not on a registry):
// getUsbHidList() lists the GG readers attached over USB; with no driver for them here it finds none.
package com.gg.reader.api.dal.communication;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

public class AndroidUsbHidClient {
    /** Told whether the connection to this reader was made. */
    public OnUsbHidDeviceListener deviceListener;
    private final UsbDevice usbDevice;

    private AndroidUsbHidClient(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    public static List<AndroidUsbHidClient> getUsbHidList(Context context) {
        return new ArrayList<>();
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }
}
