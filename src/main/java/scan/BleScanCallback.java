package scan;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** Progress of a Bluetooth scan (bluetooth.BluetoothHelper.scan). */
public interface BleScanCallback {
    void onScanStarted(boolean success);

    /** A device seen for the first time in this scan. */
    void onScanning(BleDevice bleDevice);

    /** Every device seen, when the scan time is over. */
    void onScanFinished(List<BleDevice> scanResultList);
}
