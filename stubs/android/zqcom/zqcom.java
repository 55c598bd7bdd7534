// Stand-in for the printer maker's native serial port class android.zqcom.zqcom (a JNI library,
// not on a JVM): opening fails as it does when no serial device answers.
package android.zqcom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class zqcom {
    public zqcom(File device, int baudrate, int parity) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no access to " + device);
        }
        throw new IOException("native serial port driver not available: " + device);
    }

    public InputStream getInputStream() {
        return null;
    }

    public OutputStream getOutputStream() {
        return null;
    }
}
