/*
 * Shows a BatchUploadCallback failure message as a toast on its fragment, run on the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

class ShowErrorRunnable implements Runnable {

    final BatchUploadCallback batchCallback;
    final String message;

    ShowErrorRunnable(BatchUploadCallback cb, String msg) {
        batchCallback = cb;
        message = msg;
    }

    @Override
    public void run() {
        batchCallback.fragment.showToast(message);
    }
}
