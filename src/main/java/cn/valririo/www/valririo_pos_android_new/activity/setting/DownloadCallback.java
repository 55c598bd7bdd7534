/*
 * Receives model updater events and forwards each to the fragment through runOnUi: success goes to
 * ShowResultRunnable, ready to CalculatingStatusRunnable, and error to ErrorHandlingRunnable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import ai.update.AiModelUpdater;

class DownloadCallback implements AiModelUpdater.UpdateCallback {


    final AI aiFragment;
    /**
     * The account the download was started for; ErrorHandlingRunnable compares it with the current
     * account.
     */
    final String account;

    DownloadCallback(AI aiFragment, String account) {
        this.aiFragment = aiFragment;
        this.account = account;
    }

    @Override
    public void onSuccess(String msg) {
        aiFragment.runOnUi(new ShowResultRunnable(this, msg));
    }

    @Override
    public void onReady() {
        aiFragment.runOnUi(new CalculatingStatusRunnable(this));
    }

    @Override
    public void error(String msg) {
        aiFragment.runOnUi(new ErrorHandlingRunnable(this, msg));
    }
}
