package app.scan;

/**
 * Block-level tag access; readBlock takes a block index and returns its bytes.
 */
public interface TagAccess {
    void open();

    boolean isOpen();

    void close();

    boolean isWritable();

    byte[] readBlock(int index);

    String getName();
}
