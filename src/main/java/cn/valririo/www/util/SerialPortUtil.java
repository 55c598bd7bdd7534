package cn.valririo.www.util;

import android_serialport_api.SerialPortFinder;

import app.config.PrintConfig;

/**
 * The serial ports of the device, as handed to the printing code (PrintConfig.serialPorts).
 */
public class SerialPortUtil {

    /**
     * Lists the device's serial ports again when forced or when they were never listed.
     */
    public static void refresh(boolean force) {
        if (force || PrintConfig.serialPorts == null) {
            PrintConfig.serialPorts = new SerialPortFinder().getAllDevicesPath();
        }
    }
}
