// Stand-in for the serial LED customer display driver (device code, not in the tree): keeps the
// configured serial port; create hands back a display handle bound to that port, with no panel behind it.
package core;

public class ConnectionBase {

    protected static String port;

    protected static PayMethodCacheHolder create(String port) {
        return new PayMethodCacheHolder(port);
    }
}
