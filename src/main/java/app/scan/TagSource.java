package app.scan;

/**
 * Source of raw tag data; readData returns a byte array per read.
 */
public interface TagSource {
    void connect();

    boolean isConnected();

    byte[] readData();

    boolean hasData();

    String getName();
}
