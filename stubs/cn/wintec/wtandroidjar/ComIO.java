// Stand-in for the Wintec scale vendor SDK's serial port (cn.wintec.wtandroidjar.ComIO), whose
// native serial driver is not available here: the port never opens, so writes fail and reads get
// no data.
package cn.wintec.wtandroidjar;

import java.io.IOException;

public class ComIO {
    private final String devName;

    public ComIO(String devName) {
        this.devName = devName;
    }

    public void open(int baudRate) {
    }

    public void write(byte[] data) throws IOException {
        throw new IOException("serial port not open: " + devName);
    }

    /** Reads up to len bytes into buffer at offset, waiting at most timeoutMs; returns the count read. */
    public int read(byte[] buffer, int offset, int len, long timeoutMs) {
        return 0;
    }

    public void close() {
    }
}
