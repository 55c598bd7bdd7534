/*
 * Scans for nearby Bluetooth devices by running classic discovery and an LE scan together for a
 * set number of seconds, keeping each device once by MAC and reporting to a BleScanCallback on the
 * main thread. scan cancels any earlier scan, registers the discovery receiver, starts both scans
 * and posts a timeout that calls stopScan. stopScan reports what was found, and cancelScan drops
 * it unreported. The callback field marks a scan as reporting: once it is cleared, late results
 * and the final report go nowhere.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import scan.BleScanCallback;

/**
 * Scans for Bluetooth devices (classic discovery and Bluetooth LE together) for a number of
 * seconds, and tells printers from other devices by their device class.
 */
@SuppressLint("MissingPermission")
public class BluetoothHelper {
    private static BluetoothHelper instance;

    private final Context context;
    /**
     * Null on a device without Bluetooth; each use of it checks for null.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> found = new ArrayList<>();
    /**
     * Receiver of the current scan; null means no scan is reporting, so onFound drops its results.
     */
    private BleScanCallback callback;
    /**
     * Lets stopScanning unregister only once, because unregistering a receiver that is not
     * registered throws.
     */
    private boolean receiverRegistered;

    private final Runnable timeout = this::stopScan;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Classic discovery results carry no scan record, and a missing RSSI reads as
                // Short.MIN_VALUE.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                onFound(new BleDevice(device, rssi, null, System.nanoTime()));
            }
        }
    };

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(new BleDevice(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos()));
        }
    };

    private BluetoothHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHelper(context);
        }
        return instance;
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter == null ? Collections.<BluetoothDevice>emptySet() : adapter.getBondedDevices();
    }

    /** Scans for the given number of seconds; results go to callback on the main thread. */
    public void scan(int seconds, BleScanCallback callback) {
        cancelScan();
        this.callback = callback;
        found.clear();
        // started is then set to startDiscovery's result, so a failed discovery counts as not
        // started even if the LE scan runs.
        boolean started = adapter != null && adapter.isEnabled();
        if (started) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            receiverRegistered = true;
            started = adapter.startDiscovery();
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null) {
                leScanner.startScan(leCallback);
            }
        }
        callback.onScanStarted(started);
        if (started) {
            // Converts to milliseconds in long arithmetic, so 10 seconds becomes 10000 ms.
            handler.postDelayed(timeout, seconds * 1000L);
        } else {
            // Undoes the receiver and any LE scan and clears the callback, then reports an empty
            // list at once. With Bluetooth off, the caller hears onScanStarted(false) and then
            // onScanFinished([]).
            stopScanning();
            this.callback = null;
            callback.onScanFinished(new ArrayList<>());
        }
    }

    private void onFound(BleDevice device) {
        // Results may arrive off the main thread; posting runs the duplicate check and the list
        // update on the main looper, together with the timeout and the reports.
        handler.post(() -> {
            if (callback == null || device.getDevice() == null) {
                return;
            }
            // A device seen again, by either scan, is matched by MAC and ignored, so the first
            // report wins.
            for (BleDevice d : found) {
                if (d.getMac().equals(device.getMac())) {
                    return;
                }
            }
            found.add(device);
            callback.onScanning(device);
        });
    }

    /** Ends the scan now and reports what it found. */
    public void stopScan() {
        handler.removeCallbacks(timeout);
        stopScanning();
        // The callback is cleared before it is called and receives a copy of found. A new scan
        // started from onScanFinished therefore keeps its callback, and its clearing of found does
        // not change this report.
        BleScanCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onScanFinished(new ArrayList<>(found));
        }
    }

    /** Ends the scan without a report. */
    public void cancelScan() {
        handler.removeCallbacks(timeout);
        stopScanning();
        callback = null;
    }

    public void release() {
        cancelScan();
        found.clear();
    }

    private void stopScanning() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (adapter != null && adapter.isEnabled()) {
            adapter.cancelDiscovery();
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null) {
                leScanner.stopScan(leCallback);
            }
        }
    }

    /** A printer reports the imaging major device class. */
    public static boolean isPrinterDevice(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device == null ? null : device.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;
    }
}
