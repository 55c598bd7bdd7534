package app.scan;

/**
 * Source of raw tag data; read returns a byte array per read.
 */
public interface TagSource {
    boolean open();

    void close();

    byte[] read();

    boolean hasData();

    String getName();
}
