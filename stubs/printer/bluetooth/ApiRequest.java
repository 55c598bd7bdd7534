// Stand-in for the Bluetooth discovery client of a vendor Bluetooth/RFID label-printer SDK (not served):
// it starts no discovery and reports no device or connection to its callback.
package printer.bluetooth;

import android.app.Application;

import callback.BluetoothCallback;

class ApiRequest {
    ApiRequest(Application application, BluetoothCallback callback) {
    }
}
