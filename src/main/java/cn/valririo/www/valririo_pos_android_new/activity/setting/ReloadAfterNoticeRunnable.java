/*
 * Runs when the package is about to expire and performs the same two steps as
 * ReloadAfterCompleteRunnable: hide loading, then reapply the mode for the SN.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

class ReloadAfterNoticeRunnable implements Runnable {


    private final VipTypeCallback callback;

    ReloadAfterNoticeRunnable(VipTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activation.aiFragment.hideLoading();
        callback.activation.aiFragment.applyModeAfterSwitch(callback.activation.sn);
    }
}
