/*
 * Names a USB receipt printer. Construction goes to UsbPrinter unchanged, and getDeviceName
 * returns a label read once from the app's string resources.
 */
package printer2;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import app.printer2.UsbPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * ESC/POS receipt printer on a USB printer interface (bulk out endpoint).
 */
public class UsbEscPrinter extends UsbPrinter {
    /**
     * Read when the class loads, so ManagerApp.getInstance() must already return the app by then.
     */
    public static final String PRINTER_NAME = ManagerApp.getInstance().getString(R.string.printer_name_usb_receipt);

    public UsbEscPrinter(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String getDeviceName() {
        return PRINTER_NAME;
    }
}
