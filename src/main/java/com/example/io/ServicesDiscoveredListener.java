package com.example.io;

import android.bluetooth.BluetoothGatt;

import com.junkchen.blelib.BleListener;

/**
 * <p>Callback to discovered bluetooth service list</p>
 */
final class ServicesDiscoveredListener implements BleListener.OnServicesDiscoveredListener {

    /**
     * The owning ble connection.
     */
    private BleConnection owner;

    /**
     * Instantiates a new services discovered listener.
     *
     * @param bleConnection the ble connection
     */
    ServicesDiscoveredListener(BleConnection bleConnection) {
        owner = bleConnection;
    }

    /**
     * Handle service discovery method when found service.
     *
     * @param gatt
     * @param status
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }

}
