/*
 * Plain holder of public fields, with no behavior or validation.
 */
package app.hostclient;

public class RouteSlot {
    public int index;
    public int flags;
    public long timestamp;
    public int size;
    public Object payload;
    public Object owner;

}
