// Stand-in for the Wintec scale vendor SDK's device (wintec.WintecDevice), whose native serial
// driver is not available here: the port never opens, so reads get no data and checks fail.
package wintec;

public class WintecDevice {
    private static final int NO_DATA = -1;

    private final String port;

    public WintecDevice(String port) {
        this.port = port;
    }

    /** Fills buffer with a reading; 0 means data was read, anything else that there was none. */
    public int read(byte[] buffer) {
        return NO_DATA;
    }

    /** The reading in buffer as text; nothing is ever read here. */
    public String decode(byte[] buffer, int length) {
        return "";
    }

    public boolean zero() {
        return false;
    }

    public boolean tare() {
        return false;
    }

    public void close() {
    }
}
