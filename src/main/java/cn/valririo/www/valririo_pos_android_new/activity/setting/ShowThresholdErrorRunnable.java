/*
 * Shows the threshold save error as a toast. boxThreshold and its text view stay unchanged, since
 * only ThresholdSavedRunnable writes them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

class ShowThresholdErrorRunnable implements Runnable {


    private final ThresholdSaveCallback callback;
    private final String message;

    ShowThresholdErrorRunnable(ThresholdSaveCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.aiFragment.showToast(message);
    }
}
