package usb;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * USB devices added by hand as printers (UsbPrinterAddActivity) in this run of the app; nothing
 * reads the list yet.
 */
public class UsbDeviceStore {
    private static final UsbDeviceStore INSTANCE = new UsbDeviceStore();

    private final List<UsbDevice> devices = new ArrayList<>();

    public static UsbDeviceStore get() {
        return INSTANCE;
    }

    public void add(UsbDevice device) {
        devices.add(device);
    }
}
