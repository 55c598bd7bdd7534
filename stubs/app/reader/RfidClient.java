// Stand-in for the GG UHF RFID reader SDK's client (device SDK, not on a registry; the app reaches
// it as app.reader.RfidClient): no reader driver is here, so openUsb reports the connection as
// failed and every command comes back with a non-zero result code.
package app.reader;

import app.reader.message.ReaderMessage;
import com.gg.reader.api.dal.communication.AndroidUsbHidClient;

public class RfidClient {
    /** Told about every tag the reader reports. */
    public TagListener tagListener;

    public void openUsb(AndroidUsbHidClient usbBase) {
        if (usbBase.deviceListener != null) {
            usbBase.deviceListener.onDeviceConnectFailed(usbBase);
        }
    }

    public void sendSync(ReaderMessage message) {
        message.setResult(-1, "RFID reader not available");
    }

    public void close() {
    }
}
