package com.example.io;

import android.bluetooth.BluetoothGatt;

import com.junkchen.blelib.BleListener;

/**
 * <p>callback when gatt read bluetooth device rssi(signal strength)</p>
 */
final class RssiListener implements BleListener.OnReadRemoteRssiListener {

    /**
     * The owning ble connection.
     */
    private BleConnection owner;

    /**
     * Instantiates a new rssi listener.
     *
     * @param bleConnection the ble connection
     */
    RssiListener(BleConnection bleConnection) {
        owner = bleConnection;
    }

    /**
     * Handle rssi data.
     *
     * @param gatt
     * @param rssi
     * @param status
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }
}
