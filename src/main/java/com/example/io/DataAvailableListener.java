package com.example.io;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.junkchen.blelib.BleListener;

/**
 * <p>callback when bluetooth gatt have data available event</p>
 */
final class DataAvailableListener implements BleListener.OnDataAvailableListener {

    /**
     * The owning ble connection.
     */
    private BleConnection owner;

    /**
     * Instantiates a new data available listener.
     *
     * @param bleConnection the ble connection
     */
    DataAvailableListener(BleConnection bleConnection) {
        owner = bleConnection;
    }

    /**
     * Callback when characteristic read.
     *
     * @param characteristic
     */
    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
    }

    /**
     * Callback when recevied data.
     *
     * @param gatt
     * @param characteristic
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }
}
