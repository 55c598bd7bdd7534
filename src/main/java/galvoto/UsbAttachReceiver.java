/*
 * Each attach broadcast calls findAndOpenDevice on the GalvoToDevice given at construction; any
 * other action is ignored.
 */
package galvoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * Searches for the scale again when a USB device is attached.
 */
class UsbAttachReceiver extends BroadcastReceiver {
    private final GalvoToDevice device;

    UsbAttachReceiver(GalvoToDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Constant-first comparison also copes with an intent that has no action.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            device.findAndOpenDevice();
        }
    }
}
