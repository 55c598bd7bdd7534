/*
 * Plain mutable host fields; volatile state gives cross-thread visibility.
 */
package app.hostclient;

public class HostState {
    public int flags;
    public int port;
    public long timestamp;
    public int mode;
    public Object extra;
    public Object payload;
    public volatile int state = 0;
}
