/*
 * Shows an upload error as a toast on the fragment it reaches through the counting callback;
 * CountingCallback posts it to the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

class NestedShowErrorRunnable implements Runnable {

    final CountingCallback countingCallback;
    final String message;

    NestedShowErrorRunnable(CountingCallback c, String msg) {
        countingCallback = c;
        message = msg;
    }

    @Override
    public void run() {
        countingCallback.batchCallback.fragment.showToast(message);
    }
}
