// Stand-in for android-serialport-api's android_serialport_api.SerialPort, whose open() is native
// (libserial_port.so, not on a JVM): opening fails as it does when no serial device answers.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort implements SerialPortInterface {
    private InputStream inputStream;
    private OutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no access to " + device);
        }
        throw new IOException("native serial port driver not available: " + device);
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public void close() {
    }
}
