/*
 * Runs when the VIP package check reports normal status. Hides loading and reapplies the
 * recognition mode for the checked SN.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

class ReloadAfterCompleteRunnable implements Runnable {


    private final VipTypeCallback callback;

    ReloadAfterCompleteRunnable(VipTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activation.aiFragment.hideLoading();
        callback.activation.aiFragment.applyModeAfterSwitch(callback.activation.sn);
    }
}
