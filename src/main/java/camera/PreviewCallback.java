package camera;

import android.util.Size;

import java.util.List;

/** Events of a product camera's preview. */
public interface PreviewCallback {
    void onStartPreview();

    /** Preview frame in NV21 with the preview size. */
    void onPreviewFrame(byte[] data, Size previewSize);

    /** The picture has stopped changing. */
    void onPreviewStopped();

    void onSupportedSize(List<Size> sizes);

    void onError(String msg);
}
