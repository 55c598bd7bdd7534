// Stand-in for the serial-port library fork's android_serialport_api.SerialPortInterface: the
// streams of an open serial port (native serial ports and USB-serial wrappers implement it).
package android_serialport_api;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerialPortInterface {
    InputStream getInputStream();

    OutputStream getOutputStream();

    void close();
}
