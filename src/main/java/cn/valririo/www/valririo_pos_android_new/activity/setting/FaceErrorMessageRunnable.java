/*
 * Ends the face test with the detector's identify message. Hides loading, deletes the test image,
 * then appends the message to the shared text and shows the whole text as a warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

class FaceErrorMessageRunnable implements Runnable {


    private final FaceDetectCallback detect;
    private final String message;

    FaceErrorMessageRunnable(FaceDetectCallback detect, String message) {
        this.detect = detect;
        this.message = message;
    }

    @Override
    public void run() {
        detect.imageProcess.listRunnable.aiFragment.hideLoading();
        if (detect.imageFile.exists()) {
            detect.imageFile.delete();
        }
        detect.recognitionBuffer.append(message);
        detect.imageProcess.listRunnable.aiFragment.showWarning(detect.recognitionBuffer.toString());
    }
}
