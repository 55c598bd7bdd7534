// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialDriver.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A USB device with its serial ports.
 */
public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
