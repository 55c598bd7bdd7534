/*
 * Reports a failed model extraction on the fragment by clearing the loading indicator and then
 * showing the extractor's error text as a warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

class InitErrorRunnable implements Runnable {
    private final InitResultCallback resultCallback;
    private final String message;

    InitErrorRunnable(InitResultCallback resultCallback, String message) {
        this.resultCallback = resultCallback;
        this.message = message;
    }

    @Override
    public void run() {
        // The loading message shown by FaceInitRunnable stays up until this point.
        resultCallback.faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment.hideLoading();
        resultCallback.faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment.showWarning(message);
    }
}
