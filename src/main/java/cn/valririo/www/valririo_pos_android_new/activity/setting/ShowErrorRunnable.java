/*
 * Runs when the VIP package has expired. Hides loading, toasts the reason and turns recognition
 * off, labelling the mode with the closed-mode string. The toast text is the reason passed to
 * VipTypeCallback.onExpired.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

class ShowErrorRunnable implements Runnable {


    private final VipTypeCallback callback;
    private final String message;

    ShowErrorRunnable(VipTypeCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activation.aiFragment.hideLoading();
        callback.activation.aiFragment.showToast(message);
        callback.activation.aiFragment.applyRecognitionMode(false, callback.activation.aiFragment.getString(R.string.recognition_mode_close));
    }
}
