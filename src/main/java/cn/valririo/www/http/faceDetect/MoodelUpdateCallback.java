package cn.valririo.www.http.faceDetect;

/** Outcome of a face model download. */
public interface MoodelUpdateCallback {
    void success();

    void failure(String msg);

    /** Percent done, or -1 when the size is unknown. */
    void updateProgress(int progress);
}
