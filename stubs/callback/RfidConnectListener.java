// Stand-in for the connect listener of a vendor Bluetooth/RFID label-printer SDK (not served);
// only the calls printer.bluetooth makes.
package callback;

import android.bluetooth.BluetoothDevice;

public interface RfidConnectListener {
    void onConnected(BluetoothDevice device);

    void onDisconnected();

    void onError(Exception e);
}
