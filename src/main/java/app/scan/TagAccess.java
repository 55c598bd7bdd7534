package app.scan;

/**
 * Card reader access; readTrack takes a track number and returns its bytes.
 */
public interface TagAccess {
    void openDevice();

    boolean isInited();

    void closeDevice();

    void release();

    byte[] readTrack(int track);

    String getName();
}
