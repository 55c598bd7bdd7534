/*
 * Holds a static socket port, 9605 by default, and an address; start and stop do nothing.
 */
package app.log;

public class DisplayConfig implements Service2 {
    /**
     * socket端口
     */
    public static int port = 9605;

    public static String address;

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
