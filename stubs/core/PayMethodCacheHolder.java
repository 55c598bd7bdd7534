// Stand-in for the serial LED customer display handle (device code, not in the tree): only knows its
// serial port; no panel is attached.
package core;

public class PayMethodCacheHolder {

    final String port;

    PayMethodCacheHolder(String port) {
        this.port = port;
    }
}
