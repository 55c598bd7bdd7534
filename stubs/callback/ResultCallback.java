// Stand-in for the RFID read-result callback of a vendor Bluetooth/RFID label-printer SDK (not served).
package callback;

public interface ResultCallback {
    void onResult(String uid, String data, boolean success);
}
