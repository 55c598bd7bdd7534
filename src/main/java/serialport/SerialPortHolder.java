/*
 * Holds at most one open serial port and returns the same instance until close() is called.
 * openPort picks a USB wrapper when the device path is a vendor/product id string and a
 * file-backed SerialPort otherwise.
 */
package serialport;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortInterface;
import android_serialport_api.UsbSerialPortWrap;

import cn.valririo.www.util.UsbUtils;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * 串口控制
 */
public class SerialPortHolder {
    private SerialPortInterface port = null;

    public void close() {
        if (port != null) {
            port.close();
            // Nulling the field lets the next openPort open a fresh port.
            port = null;
        }
    }

    /**
     * 打开串口
     *
     * @return serialPort串口对象
     */
    public SerialPortInterface openPort(String devPath, int baudRate) throws Exception {
        // Once a port is open, later calls return it and ignore devPath and baudRate even if they
        // differ.
        if (port == null) {
            /* Check parameters */
            if ((devPath.length() == 0) || (baudRate == -1)) {
                // Parameters are checked only on the first open; an empty path or a baud rate of
                // -1 is rejected.
                throw new InvalidParameterException();
            }

            if (UsbUtils.isVidPidString(devPath)) {
                port = new UsbSerialPortWrap(devPath, baudRate);
            } else {
                port = new SerialPort(new File(devPath), baudRate, 0);
            }
        }
        return port;
    }

}
