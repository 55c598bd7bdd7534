/*
 * Face-camera contract covering init, preview, detection, status and release, with a listener told
 * when detection ends or a photo is saved.
 */
package app.adapter;

public interface FaceCapturer {
    void init();

    void startDetection(boolean matchCustomer);

    void startPreview2();

    interface Listener {
        void onDetectionFinished();
        void onPhotoSaved(String pictureFilePath);
    }

    int getStatus();

    void setListener(Listener listener);

    void release();
}
