// Stand-in for the connection-event interface of a vendor Bluetooth/RFID label-printer SDK (not served);
// only the events printer.bluetooth.BluetoothManager implements.
package callback;

import android.bluetooth.BluetoothDevice;

public interface BluetoothCallback {
    void onStart();

    void onDisconnect(BluetoothDevice device);

    void onStateChanged(int state);

    void onDeviceFound(BluetoothDevice device);

    void onConnected(BluetoothDevice device);
}
