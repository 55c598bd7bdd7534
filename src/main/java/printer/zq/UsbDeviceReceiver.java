package printer.zq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ZQPrinter for USB_DEVICE_ATTACHED: a newly attached device makes the printer query
 * its USB ports again.
 */
class UsbDeviceReceiver extends BroadcastReceiver {
    private final ZQPrinter printer;

    UsbDeviceReceiver(ZQPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        printer.initialize();
    }
}
