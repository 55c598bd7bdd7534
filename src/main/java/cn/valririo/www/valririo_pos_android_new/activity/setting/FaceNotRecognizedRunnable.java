/*
 * Ends the face test when detection found no face. Hides loading, deletes the test image, appends
 * a failure note to the shared text and shows it as a warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

class FaceNotRecognizedRunnable implements Runnable {


    private final FaceDetectCallback detect;

    FaceNotRecognizedRunnable(FaceDetectCallback detect) {
        this.detect = detect;
    }

    @Override
    public void run() {
        detect.imageProcess.listRunnable.aiFragment.hideLoading();
        if (detect.imageFile.exists()) {
            detect.imageFile.delete();
        }
        detect.recognitionBuffer.append("识别失败");
        detect.imageProcess.listRunnable.aiFragment.showWarning(detect.recognitionBuffer.toString());
    }
}
