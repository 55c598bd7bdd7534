// Stand-in for the GG UHF RFID reader SDK's USB transport, which the app reaches under its
// minified name com.gg.reader.api.dal.communication.a_2 (device SDK, not on a registry): h() lists
// the GG readers attached over USB; with no driver for them here it finds none.
package com.gg.reader.api.dal.communication;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Told whether the connection to this reader was made. */
    public e_2 e;
    private final UsbDevice usbDevice;

    private a_2(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    public static List<a_2> h(Context context) {
        return new ArrayList<>();
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }
}
