// Stand-in for the UHF RFID reader API's rfid.uhfapi.Rs232Port (device SDK, not on a registry): a
// serial port given as "path,baud", opened through android-serialport-api, whose native driver is
// not there, so opening fails.
package rfid.uhfapi;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

public class Rs232Port {
    private final String path;
    private final int baudRate;
    private SerialPort port;

    public Rs232Port(String setting) {
        String[] parts = setting.split(",");
        this.path = parts[0].trim();
        this.baudRate = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 115200;
    }

    /** Opens the port; returns why it failed, or null once it is open. */
    public String open() {
        try {
            port = new SerialPort(new File(path), baudRate, 0);
            return null;
        } catch (IOException | SecurityException e) {
            return e.getMessage();
        }
    }

    public void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }
}
