/*
 * Receives the USB client's reply to a threshold save and forwards it through runOnUi: to
 * ShowThresholdErrorRunnable on error, or ThresholdSavedRunnable on success.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.ai.parse.CalcRodsUsbClient;

import cn.valririo.www.vo.ai.AiRespondData;

class ThresholdSaveCallback implements CalcRodsUsbClient.ResponseCallback {


    final AI aiFragment;
    /**
     * The requested value is held until success, so a failed save leaves the fragment's old
     * threshold.
     */
    final String threshold;

    ThresholdSaveCallback(AI aiFragment, String threshold) {
        this.aiFragment = aiFragment;
        this.threshold = threshold;
    }

    @Override
    public void error(String message) {
        aiFragment.runOnUi(new ShowThresholdErrorRunnable(this, message));
    }

    @Override
    public void success(AiRespondData response) {
        aiFragment.runOnUi(new ThresholdSavedRunnable(this));
    }
}
