/*
 * Commits a saved threshold. Toasts success, copies the requested value into the fragment's
 * boxThreshold and shows it in boxThresholdTv.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

class ThresholdSavedRunnable implements Runnable {


    private final ThresholdSaveCallback callback;

    ThresholdSavedRunnable(ThresholdSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.aiFragment.showToastRes(R.string.threshold_setting_success);
        // The field is set before the view so the text shows the new value.
        callback.aiFragment.boxThreshold = callback.threshold;
        callback.aiFragment.boxThresholdTv.setText(callback.aiFragment.boxThreshold);
    }
}
