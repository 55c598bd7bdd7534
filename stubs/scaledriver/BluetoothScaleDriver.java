// Stand-in for the Bluetooth/serial scale vendor driver (scaledriver.BluetoothScaleDriver), which is
// not available here: no scale ever answers, so connect and the checks fail and reads report a port
// error.
package scaledriver;

import android.content.Context;

public class BluetoothScaleDriver {
    private static final int PORT_ERROR = -1;

    public int connect(String address, Context context) {
        return PORT_ERROR;
    }

    public int checkConnection() {
        return PORT_ERROR;
    }

    public int checkPort() {
        return PORT_ERROR;
    }

    /** Status, weight and tare; the status -1 means the port could not be read. */
    public String[] readWeight() {
        return new String[]{String.valueOf(PORT_ERROR), "", ""};
    }
}
