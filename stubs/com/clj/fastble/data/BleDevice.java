// Stand-in for FastBle's com.clj.fastble.data.BleDevice (not on the registry): a scanned Bluetooth
// device with its signal strength.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned device with its signal strength and scan record; unlike FastBle's class, it does not
 * implement Parcelable.
 */
public class BleDevice {
    private BluetoothDevice device;
    private byte[] scanRecord;
    private int rssi;
    private long timestampNanos;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public String getName() {
        return device != null ? device.getName() : null;
    }

    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    public String getKey() {
        return device != null ? device.getName() + device.getAddress() : "";
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }
}
