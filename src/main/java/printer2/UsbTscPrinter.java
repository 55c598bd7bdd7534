package printer2;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import app.printer2.UsbPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * USB label printer (saved USB record of protocol type 1) on the USB printer interface.
 */
public class UsbTscPrinter extends UsbPrinter {
    public static final String PRINTER_NAME = ManagerApp.getInstance().getString(R.string.printer_name_usb_label);

    public UsbTscPrinter(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String getDeviceName() {
        return PRINTER_NAME;
    }
}
